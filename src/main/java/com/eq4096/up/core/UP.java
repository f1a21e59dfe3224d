/*
 * Holds process-wide static state: the current activity, the app context and the registered
 * plugins; req sends one request to every plugin, with no reply object.
 */
package com.eq4096.up.core;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UP {
    public static Activity act;
    public static Context app;
    public static List<IPlugin> plugins = new ArrayList<IPlugin>();

    public static void req(String src) {
        for (IPlugin plugin : plugins) {
            plugin.exec(src, null);
        }
    }
}
