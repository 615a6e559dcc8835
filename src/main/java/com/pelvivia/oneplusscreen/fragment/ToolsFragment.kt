/*
 * Preference screen that applies device tweaks through root shell commands and a shortcut helper:
 * the quick-settings tile count, the system accent color, the shortcut switch and an accessibility
 * service. onCreate loads the XML screen and binds the color and count preferences, so it must run
 * before any other callback touches those lateinit fields. Saved changes arrive in
 * onSharedPreferenceChanged and go to updateTileCount or updateAccentColor, which run root
 * commands off the UI thread and set summaries back on it. When the master switch turns on,
 * onMasterSwitchChanged reads the current system state back into both preferences.
 */
package com.pelvivia.oneplusscreen.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.Preference
import android.provider.Settings
import com.pelvivia.oneplusscreen.Config
import com.pelvivia.oneplusscreen.OnePlusScreenApp
import com.pelvivia.oneplusscreen.R
import com.pelvivia.oneplusscreen.base.BasePreferenceFragment
import com.pelvivia.oneplusscreen.custom.ColorPickerPreference
import com.pelvivia.oneplusscreen.custom.GridPreference
import com.pelvivia.oneplusscreen.intent.ActivityLauncherKt
import com.pelvivia.oneplusscreen.intent.makeLongSnackbar
import com.pelvivia.oneplusscreen.intent.makeShortSnackbar
import com.pelvivia.oneplusscreen.intent.showShort
import com.pelvivia.oneplusscreen.intent.showWarn
import com.pelvivia.oneplusscreen.shell.RootFileManager
import com.pelvivia.oneplusscreen.shell.ShortcutUtils
import org.a.a.AsyncKt
import org.jetbrains.anko.longToast

class ToolsFragment : BasePreferenceFragment() {

    /**
     * Both lateinit fields are assigned only in onCreate.
     */
    private lateinit var quickCountList: GridPreference
    private lateinit var colorPickerPreference: ColorPickerPreference

    /**
     * System settings keys for the accent color, one per theme: mode 0 writes the white key and
     * mode 1 writes the black key.
     */
    private val whiteModeColorKey = "oem_white_mode_accent_color"
    private val blackModeColorKey = "oem_black_mode_accent_color"

    private val settingsPutPrefix = "settings put system"

    /**
     * A stored value of "normal" deletes the secure tile-count setting as root on a background
     * thread. Any other value is parsed and passed to setQuickCount, so "7" becomes 7, and text
     * that does not parse lands in the catch with a warning snackbar. The stored value defaults to
     * "5".
     */
    private fun updateTileCount() {
        val countKey = Config.quickCountKey()
        val quickCount = preferences.getString(countKey, "5")
        if (quickCount == "normal") {
            AsyncKt.doAsync(this, null) {
                RootFileManager.instance.runRootCommand("settings delete secure sysui_qqs_count")
                AsyncKt.uiThread(it) {
                    quickCountList.summary = quickCountList.currentEntry
                }
            }
            // Returning here keeps "normal" away from toInt, which would throw
            // NumberFormatException.
            return
        }
        try {
            val count = quickCount.toInt()
            if (!ShortcutUtils.instance.setQuickCount(context, count))
                makeShortSnackbar(contentView, "修改Tile个数失败").showWarn()
            else
                quickCountList.summary = quickCountList.currentEntry
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            makeShortSnackbar(contentView, "Tile个数只能为1~9个").showWarn()
        }
    }

    /**
     * The theme mode is read on the calling thread before the async block captures it.
     */
    private fun updateAccentColor() {
        val colorInt = preferences.getInt(Config.colorKey(), 0x2A8CFF)
        // The picker stays disabled until the commands finish or fail. Both paths enable it again,
        // and the error path only does so while an activity is still attached.
        colorPickerPreference.isEnabled = false
        // The uppercased hex is both written to settings and shown as the summary.
        val colorHex = colorPickerPreference.colorToHex(colorInt).toUpperCase()
        val mode = ShortcutUtils.instance.getColorMode(context)
        AsyncKt.doAsync(this, {
            it.printStackTrace()
            activity?.runOnUiThread { colorPickerPreference.isEnabled = true }
        }) {
            // Write the accent color for the current theme, then tell the system to reload it
            if (mode == 0) {
                // The "\\" puts a literal backslash before the hex value for the shell. The
                // broadcast that follows makes the system reload the color.
                RootFileManager.instance.runRootCommand("$settingsPutPrefix $whiteModeColorKey \\$colorHex")
                RootFileManager.instance.runRootCommand("am broadcast -a android.settings.OEM_COLOR_MODE -f 0x10000010")
            } else if (mode == 1) {
                RootFileManager.instance.runRootCommand("$settingsPutPrefix $blackModeColorKey \\$colorHex")
                RootFileManager.instance.runRootCommand("am broadcast -a android.settings.OEM_COLOR_MODE -f 0x10000010")
            }
            // For modes other than 0 or 1, no command runs. The block only enables the picker
            // again and keeps the old summary.
            AsyncKt.uiThread(it) {
                colorPickerPreference.isEnabled = true
                if (mode == 1 || mode == 0) {
                    colorPickerPreference.summary = colorHex
                }
            }
        }
    }

    override fun onMasterSwitchChanged(master: Any?) {
        // The shortcut state follows the stored enable flag, which defaults to true, whether the
        // master switch is on or off.
        ShortcutUtils.instance.setShortcutEnabled(context, preferences.getBoolean(Config.enableKey(), true))
        if (master as Boolean) {
            ShortcutUtils.instance.enableAccessibility(context)

            val mode = ShortcutUtils.instance.getColorMode(context)
            // Modes 2 and else yield message strings. The picker is then disabled, so the check
            // below skips them and they never become its summary.
            val colorHexString: String? = when (mode) {
                0 -> ShortcutUtils.instance.getWhiteModeColor(context)
                1 -> ShortcutUtils.instance.getBlackModeColor(context)
                2 -> "只能在白色或暗色主题下使用"
                else -> "读取主题失败"
            }

            colorPickerPreference.isEnabled = mode == 0 || mode == 1
            if (colorPickerPreference.isEnabled) {
                if (!colorHexString.isNullOrEmpty()) {
                    colorPickerPreference.summary = colorHexString
                    colorPickerPreference.setColorString(colorHexString.toString())
                }
            }

            quickCountList.isEnabled = true
            // A count of -1 maps to the "normal" entry. Any other count is selected by its string
            // form.
            val tileCount = ShortcutUtils.instance.getQuickCount(context)
            if (tileCount != -1)
                quickCountList.value = tileCount.toString()
            else
                quickCountList.value = "normal"
            quickCountList.summary = quickCountList.currentEntry
        }
    }

    /**
     * The three action preferences route their clicks to onPreferenceClick, while the color and
     * count preferences are only bound here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.tools)

        findPreference(Config.chainLaunchKey()).onPreferenceClickListener = this
        findPreference(Config.backgroundKey()).onPreferenceClickListener = this
        findPreference(Config.packagesKey()).onPreferenceClickListener = this

        colorPickerPreference = findPreference(Config.colorKey()) as ColorPickerPreference
        quickCountList = findPreference(Config.quickCountKey()) as GridPreference
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The first two keys open screens in another package, and a snackbar reports a failed launch
     * through the error callback. The packages key tries to enable accessibility if it is off, and
     * if that fails it shows a toast and opens system accessibility settings. The method always
     * returns true, so every click counts as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            Config.chainLaunchKey() ->
                ActivityLauncherKt.startActivity(this, "com.oneplus.security",
                        "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity",
                        object : ShortcutUtils.ErrorCallback {
                            override fun onError(e: Exception) {
                                makeLongSnackbar(contentView, "页面没有找到").showWarn()
                            }
                        })
            Config.backgroundKey() ->
                ActivityLauncherKt.startActivity(this, "com.oneplus.security",
                        "com.oneplus.security.cleanbackground.view.ManageBackgroundAppListActivity",
                        object : ShortcutUtils.ErrorCallback {
                            override fun onError(e: Exception) {
                                makeLongSnackbar(contentView, "页面没有找到").showWarn()
                            }
                        })
            Config.packagesKey() -> {
                val accessibilityEnabled = ShortcutUtils.instance.isAccessibilityEnabled(context)
                if (!accessibilityEnabled) {
                    val enableAccessibility = ShortcutUtils.instance.enableAccessibility(context)
                    if (!enableAccessibility) {
                        longToast("无障碍服务开启失败，请手动开启")
                        context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                    }
                }
            }
        }
        return true
    }

    /**
     * Values are read through this.preferences rather than the parameter.
     */
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        when (key) {
            Config.enableKey() -> {
                val enable = this.preferences.getBoolean(key, true)
                // The hint is shown before the change is applied.
                showShort(contentView, "若未生效请重启桌面")
                ShortcutUtils.instance.setShortcutEnabled(context, enable)
            }
            Config.colorKey() -> updateAccentColor()
            Config.quickCountKey() -> updateTileCount()
            Config.packagesKey() -> {
                val packageString = this.preferences.getString(key, "")
                OnePlusScreenApp.parsePackages(packageString)
                // The shortcut is refreshed only when the package list is blank, using the
                // shortcut flag, which defaults to false.
                if (packageString.isBlank()) {
                    val isEnable = this.preferences.getBoolean(Config.shortcutKey(), false)
                    ShortcutUtils.instance.refreshShortcut(context, isEnable)
                }
            }
        }
    }
}
