/*
 * Keeps a process-wide, mutable list of package name strings in one static field. onCreate first
 * runs AppInitializer, then loads the list from the default shared preferences entry under
 * Config.packagesKey(). The Companion's parsePackages applies the same ';' splitting to a new
 * string at any later time. Both the static accessors and the Companion read and write that same
 * field, so every caller sees one shared list.
 */
package com.pelvivia.oneplusscreen;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.a.a.ContextUtilsKt;

public final class OnePlusScreenApp extends Application {

    public OnePlusScreenApp() {

    }

    public static final OnePlusScreenApp.Companion Companion = new OnePlusScreenApp.Companion(null);

    /**
     * Starts as an empty list, so parsePackages called before onCreate still has a list to clear
     * and fill.
     */
    private static List<String> packages = (List) (new ArrayList());

    public static final List getPackages() {
        return packages;
    }

    public static final void setPackages(List list) {
        packages = list;
    }

    public static final void parsePackages(String packagesStr) {
        Companion.parsePackages(packagesStr);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.Companion.getInstance().init(this);
        // Saved packages are stored as one ';'-separated string; blank entries are skipped
        String packagesString = ContextUtilsKt.getDefaultSharedPreferences(this).getString(Config.packagesKey(), "");
        // Limit 0 means no limit on the number of parts, and ignoreCase is false. For example,
        // "a;;b; " splits to "a", "", "b", " ", and the loop below keeps only "a" and "b".
        Iterable parts = StringsKt.split(packagesString, new String[]{";"}, false, 0);
        Collection nonBlank = (Collection) (new ArrayList());
        for (Object part : parts) {
            if (!StringsKt.isBlank((String) part)) {
                nonBlank.add(part);
            }
        }
        // Installs a new list object, so a reference obtained earlier through getPackages no
        // longer points at the live list after this runs.
        Companion.setPackages(Companion, CollectionsKt.toMutableList(nonBlank));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Static bridge that takes the companion explicitly and forwards to the private setter.
         */
        public static final void setPackages(OnePlusScreenApp.Companion companion, List list) {
            companion.setPackagesInternal(list);
        }

        private final void setPackagesInternal(List<String> packagesInternal) {
            OnePlusScreenApp.setPackages(packagesInternal);
        }

        private final List<String> getPackagesInternal() {
            return OnePlusScreenApp.getPackages();
        }

        public final List<String> getPackages() {
            return this.getPackagesInternal();
        }

        public final void parsePackages(String packagesStr) {
            // A blank input empties the current list in place rather than installing a new one.
            if (StringsKt.isBlank(packagesStr)) {
                this.getPackagesInternal().clear();
            } else {
                Iterable parts = StringsKt.split(packagesStr, new String[]{";"}, false, 0);
                Collection destination = (Collection) (new ArrayList());
                Iterator iterator = parts.iterator();

                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    String packageName = (String) element;
                    if (!StringsKt.isBlank(packageName)) {
                        destination.add(element);
                    }
                }

                List packages = CollectionsKt.toMutableList(destination);
                // Clearing and refilling the existing list keeps its identity, so anyone holding
                // the list from getPackages sees the new contents.
                this.getPackagesInternal().clear();
                this.getPackagesInternal().addAll((Collection) packages);
            }

        }

        /**
         * Delegates to the private constructor and is used only to build the single static
         * Companion.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
