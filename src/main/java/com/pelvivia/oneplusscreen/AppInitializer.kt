package com.pelvivia.oneplusscreen

import android.app.Application
import android.preference.PreferenceManager

/**
 * Work done once when the process starts, before anything reads the preferences.
 */
class AppInitializer private constructor() {

    /**
     * Both XML files are read here, since each applies only its own defaults to the shared
     * preferences.
     */
    fun init(application: Application) {
        // readAgain: with false only the first screen's defaults would be applied
        PreferenceManager.setDefaultValues(application, R.xml.setting, true)
        PreferenceManager.setDefaultValues(application, R.xml.tools, true)
    }

    companion object {
        /**
         * The constructor is private, so this shared instance is the only one.
         */
        val instance = AppInitializer()
    }
}
