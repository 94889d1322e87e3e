// Stand-in for the xUtils3 library's entry point (org.xutils.x), written from the app's calls.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;
import org.xutils.view.ViewInjector;

public final class x {

    private static final HttpManager HTTP = new HttpManager();
    private static final ViewInjector VIEW = new ViewInjector();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static final class Ext {
        private static Application app;
        private static volatile boolean debug;

        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }

        /** When on, each request and each failure is written to the Android log. */
        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }

        public static boolean isDebug() {
            return debug;
        }
    }
}
