package com.pelvivia.oneplusscreen.shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads whether a screen-mode file is switched on.
 */
public final class Toggler {
    private Toggler() {
        instance = this;
    }

    /**
     * Assigned by the constructor that the static block calls.
     */
    public static Toggler instance;

    static {
        new Toggler();
    }

    /**
     * True when the file at key exists, is readable and its first line, trimmed, is "1".
     */
    public final boolean isEnabled(String key) {
        File file = new File(key);
        // A missing or unreadable file counts as off rather than as an error.
        if (!file.exists() || !file.canRead()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // Only the first line counts: " 1" passes, while "10" and an empty file do not.
            return line != null && "1".equals(line.trim());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
