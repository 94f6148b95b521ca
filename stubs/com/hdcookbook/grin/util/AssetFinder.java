/*
 * Stand-in for the GRIN show engine: finds the show's assets, first on the class path under each
 * application path, then under each file directory. The application's helper, set as an
 * AssetFinder subclass, is told of a fatal error.
 */
package com.hdcookbook.grin.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class AssetFinder {
    private static AssetFinder helper;
    private static String[] appPaths = {""};
    private static File[] filePaths;
    private static String[] imageMaps;

    public static synchronized void setHelper(AssetFinder newHelper) {
        helper = newHelper;
    }

    public static synchronized void setSearchPath(String[] newAppPaths, File[] newFilePaths) {
        appPaths = newAppPaths == null ? new String[0] : newAppPaths;
        filePaths = newFilePaths;
    }

    public static synchronized void setImageMap(String[] maps) {
        imageMaps = maps;
    }

    /** Null when the asset is nowhere on the search path. */
    public static synchronized URL tryURL(String name) {
        for (int i = 0; i < appPaths.length; i++) {
            URL url = AssetFinder.class.getResource("/" + appPaths[i] + name);
            if (url != null) return url;
        }
        for (int i = 0; filePaths != null && i < filePaths.length; i++) {
            File file = new File(filePaths[i], name);
            try {
                if (file.isFile()) return file.toURI().toURL();
            } catch (MalformedURLException e) {
                Debug.printStackTrace(e);
            }
        }
        return null;
    }

    /** Like tryURL, but a missing asset is a failed assertion. */
    public static URL getURL(String name) {
        URL url = tryURL(name);
        if (url == null) Debug.assertFail("asset " + name + " not found");
        return url;
    }

    /** A fatal error: the helper, if one is set, aborts the application. */
    public static void abort() {
        AssetFinder current;
        synchronized (AssetFinder.class) {
            current = helper;
        }
        if (current != null) current.abortApplication();
    }

    protected void abortApplication() {
    }
}
