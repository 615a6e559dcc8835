/*
 * Builds the screen-mode page from R.xml.setting and acts on switch flips: each flip stores a
 * boolean, and onSharedPreferenceChanged, called while the page is started, reads it back by key.
 * Screen modes go to RootFileManager, and turning one on turns the other two off. Monochrome and
 * shortcuts go to ShortcutUtils, and the sample image is added or removed at run time, its state
 * kept under keyShowSample.
 */
package com.pelvivia.oneplusscreen.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.Preference
import android.preference.SwitchPreference
import android.support.v4.content.ContextCompat
import android.widget.ListView
import com.pelvivia.oneplusscreen.Config
import com.pelvivia.oneplusscreen.R
import com.pelvivia.oneplusscreen.base.BasePreferenceFragment
import com.pelvivia.oneplusscreen.custom.ImagePreference
import com.pelvivia.oneplusscreen.intent.makeShortSnackbar
import com.pelvivia.oneplusscreen.intent.showWarn
import com.pelvivia.oneplusscreen.shell.RootFileManager
import com.pelvivia.oneplusscreen.shell.ShortcutUtils

/**
 * The screen-mode page: each screen mode, the monochrome mode and the launcher shortcuts have a
 * switch, and a sample image shows what the mode looks like.
 */
class SettingFragment : BasePreferenceFragment() {

    private lateinit var sampleImage: ImagePreference

    /**
     * Each type is both the preference key of a switch and the name of its mode file; the when
     * below matches keys against this array.
     */
    private val types = arrayOf(Config.getFirstType(), Config.getSecondType(), Config.getThirdType())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.setting)

        // Kept even while removed from the screen, so setSampleImageVisible can add the same
        // preference back.
        sampleImage = findPreference("sample_image") as ImagePreference
        // A tap on the image hides it until the drawer icon is tapped twice
        sampleImage.setOnImageClickListener {
            preferences.edit().putBoolean(Config.keyShowSample(), false).apply()
            setSampleImageVisible(false)
        }
        // Default true: the image shows until a tap hides it.
        if (!preferences.getBoolean(Config.keyShowSample(), true)) {
            preferenceScreen.removePreference(sampleImage)
        }
    }

    fun setSampleImageVisible(visible: Boolean) {
        if (visible) {
            sampleImage.setImage(ContextCompat.getDrawable(activity, R.drawable.img_test_bg), true)
            preferenceScreen.addPreference(sampleImage)
            // The list keeps its first row in place once it has taken the image; then scroll up
            val list = contentView.findViewById<ListView>(android.R.id.list)
            list.post { list.setSelection(0) }
        } else {
            sampleImage.concealImage(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removal waits for the conceal animation to end, so the image stays on screen
                    // while it animates out.
                    preferenceScreen.removePreference(sampleImage)
                }
            })
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean = false

    /**
     * Also runs for the puts this method makes itself; a null key matches no branch.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            in types -> {
                val enable = preferences.getBoolean(key, false)
                RootFileManager.instance.switchFile(enable, key!!)
                // Only one mode can be on
                if (enable) {
                    val editor = preferences.edit()
                    for (type in types) {
                        if (type != key) editor.putBoolean(type, false)
                    }
                    editor.apply()
                }
                (findPreference(key) as SwitchPreference).isChecked = enable
            }
            // A refused write leaves the stored value as it is and shows the exception's message,
            // or its text when it has none, as a warning snackbar.
            Config.getToggleType() ->
                ShortcutUtils.instance.toggle(activity, preferences.getBoolean(key, false),
                        object : ShortcutUtils.ErrorCallback {
                            override fun onError(e: Exception) {
                                makeShortSnackbar(contentView, e.message ?: e.toString()).showWarn()
                            }
                        })
            // On, publishes one shortcut for each mode and one for the monochrome type; off,
            // removes all dynamic shortcuts.
            Config.shortcutKey() ->
                ShortcutUtils.instance.refreshShortcut(activity, preferences.getBoolean(key, false))
        }
    }
}
