package com.pelvivia.oneplusscreen.base

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.view.View
import org.a.a.ContextUtilsKt

/**
 * Base of the settings pages: listens to preference changes while started and is told whether
 * root is available once the activity has checked.
 */
abstract class BasePreferenceFragment : PreferenceFragment(),
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    lateinit var preferences: SharedPreferences

    lateinit var contentView: View

    // The root check can end before the pager has added this page; its result then waits for
    // onStart
    private var pendingRoot: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs after attach, so the activity is already set here.
        preferences = ContextUtilsKt.getDefaultSharedPreferences(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so changes made while stopped are never delivered.
        preferences.registerOnSharedPreferenceChangeListener(this)
        pendingRoot?.let { onRootChecked(it) }
    }

    override fun onStop() {
        preferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onStop()
    }

    fun onRootChecked(root: Boolean) {
        // view is null before the view is created and after it is destroyed. The result is then
        // kept for onStart.
        if (view == null) {
            pendingRoot = root
        } else {
            pendingRoot = null
            onMasterSwitchChanged(root)
        }
    }

    /**
     * Called with the root check result. By default it does nothing.
     */
    open fun onMasterSwitchChanged(master: Any?) {
    }
}
