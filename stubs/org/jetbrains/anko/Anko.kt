/*
 * Stand-in for the parts of the anko library that the app calls, which no registry here serves:
 * opening an address in a browser and a long toast from a fragment.
 */
package org.jetbrains.anko

import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Opens the address with ACTION_VIEW; false when no app can open it.
 */
fun Context.browse(url: String, newTask: Boolean = false): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (newTask) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return try {
        startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        false
    }
}

fun Fragment.longToast(text: CharSequence) {
    Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
}
