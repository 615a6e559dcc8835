/*
 * Stand-in for anko's AnkoInternals, which no registry here serves: starts an activity by class,
 * with the given pairs as extras.
 */
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {

    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>,
                              params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            // Unlike anko, Parcelables and Bundles throw here.
            intent.putExtra(key, value as Serializable?)
        }
        ctx.startActivity(intent)
    }
}
