package com.pelvivia.oneplusscreen;

/**
 * Attribute sets that the custom preferences read; an attribute's index here is its index in the
 * TypedArray.
 */
public final class AppRes {

    private AppRes() {
    }

    public static final class styleable {

        private styleable() {
        }

        /**
         * The order is fixed: defaultValue is index 0, entries is 1 and entryValues is 2 in the
         * TypedArray.
         */
        public static final int[] gridPreference = {
                android.R.attr.defaultValue, android.R.attr.entries, android.R.attr.entryValues};

        public static final int[] imagePreference = {android.R.attr.src};

        /**
         * Holds a single attribute, so the accent colour is at index 0.
         */
        public static final int[] colorPreference = {android.R.attr.colorAccent};
    }
}
