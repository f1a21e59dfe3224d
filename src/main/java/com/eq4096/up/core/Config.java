/*
 * Gives a file under the app's private files directory, creating its parent folders first.
 */
package com.eq4096.up.core;

import android.content.Context;

import java.io.File;

public class Config {
    public static File getFile(Context context, String name) {
        File f = new File(context.getFilesDir(), name);
        f.getParentFile().mkdirs();
        return f;
    }
}
