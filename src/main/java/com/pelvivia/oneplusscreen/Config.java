package com.pelvivia.oneplusscreen;

/**
 * Names the app shares: the screen-mode files and the commands that switch them, the shortcut
 * types and the preference keys.
 */
public final class Config {

    private Config() {
    }

    /**
     * Folder of the screen-mode files; each mode is on while its file holds "1".
     */
    public static String basePath = "/sys/class/graphics/fb0/";

    /**
     * Every key reads through this getter, so a changed basePath reaches each of them.
     */
    public static String getBasePath() {
        return basePath;
    }

    public static String getFirstType() {
        return "srgb";
    }

    public static String getSecondType() {
        return "dci_p3";
    }

    public static String getThirdType() {
        return "adobe_rgb";
    }

    /**
     * For example "/sys/class/graphics/fb0/srgb". The type names are also preference keys and
     * shortcut ids.
     */
    public static String getFirstTypeKey() {
        return getBasePath() + getFirstType();
    }

    public static String getSecondTypeKey() {
        return getBasePath() + getSecondType();
    }

    public static String getThirdTypeKey() {
        return getBasePath() + getThirdType();
    }

    // Followed by a mode file's path: turns that mode on
    public static String getRestoreCommand() {
        return "echo 1 > ";
    }

    // Followed by a mode file's path: turns that mode off
    public static String getBackupCommand() {
        return "echo 0 > ";
    }

    /**
     * Preference key and shortcut type of the monochrome mode.
     */
    public static String getToggleType() {
        return "electronic_ink";
    }

    public static String packagesKey() {
        return "packages";
    }

    public static String keyShowSample() {
        return "show_sample";
    }

    public static String quickCountKey() {
        return "quick_count";
    }

    public static String colorKey() {
        return "accent_color";
    }

    public static String enableKey() {
        return "show_icon";
    }

    public static String chainLaunchKey() {
        return "chain_launch";
    }

    public static String backgroundKey() {
        return "background_manager";
    }

    public static String shortcutKey() {
        return "shortcut";
    }
}
