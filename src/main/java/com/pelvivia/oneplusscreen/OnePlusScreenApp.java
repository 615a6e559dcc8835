package com.pelvivia.oneplusscreen;

import a.g.f;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.a.a.g;

/**
 * Application that loads the saved package list into a shared static list when the process starts.
 */
public final class OnePlusScreenApp extends Application {

    public OnePlusScreenApp() {

    }

    public static final OnePlusScreenApp.Companion Companion = new OnePlusScreenApp.Companion((a.c.b.a_2) null);

    /**
     * Process-wide list shared through the companion; parsePackages mutates this same instance in
     * place.
     */
    private static List<String> packages = (List) (new ArrayList());

    public static final List getPackages() {
        return packages;
    }

    public static final void setPackages(List list) {
        packages = list;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialization runs before the saved packages are read.
        AppInitializer.Companion.getInstance().init((Application) this);
        // Saved packages are stored as one ';'-separated string; blank entries are skipped
        String packagesString = g.a((Context) this).getString(Config.getPackagesKey(), "");
        Iterable parts = (Iterable) f.a((CharSequence) packagesString, new String[]{";"}, false, 0, 6, (Object) null);
        Collection nonBlank = (Collection) (new ArrayList());
        for (Object part : parts) {
            if (!f.a((CharSequence) (String) part)) {
                nonBlank.add(part);
            }
        }
        // Swaps in a new list object, so references taken earlier keep the old contents.
        Companion.setPackages(Companion, a.a.f.a((Collection) (List) nonBlank));
    }

    public static final class Companion {
        private Companion() {
        }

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
            // Blank input empties the current list in place instead of parsing.
            if (f.a((CharSequence) packagesStr)) {
                this.getPackagesInternal().clear();
            } else {
                Iterable parts = (Iterable) f.a((CharSequence) packagesStr, new String[]{";"}, false, 0, 6, (Object) null);
                Collection destination = (Collection) (new ArrayList());
                Iterator iterator = parts.iterator();

                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    String packageName = (String) element;
                    if ((f.a((CharSequence) packageName) ^ true)) {
                        destination.add(element);
                    }
                }

                // Clear then addAll keeps the same list object, so holders of getPackages see the
                // new entries.
                List packages = a.a.f.a((Collection) (List) destination);
                this.getPackagesInternal().clear();
                this.getPackagesInternal().addAll((Collection) packages);
            }

        }

        public Companion(a.c.b.a_2 marker) {
            this();
        }
    }
}
