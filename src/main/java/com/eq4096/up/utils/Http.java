/*
 * UTF-8 text helpers for files and HTTP. read drains a stream into a String and closes it,
 * readFile and writeFile wrap it for files, and http_post sends a JSON body and reads the answer
 * through the same read.
 */
package com.eq4096.up.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
    static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Stops on -1 at end of stream, and also on a read of 0 bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding the whole body at once keeps a multibyte character intact even when it is
            // split across two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails, so callers hand over ownership of it.
            in.close();
        }
    }

    public static String readFile(File f) throws Exception {
        return read(new FileInputStream(f));
    }

    public static void writeFile(File f, String s) throws Exception {
        // FileOutputStream truncates an existing file, so the new text replaces the old content
        // entirely.
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(s.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static String http_post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The request body is closed before the answer is read; getInputStream throws an
            // IOException on an HTTP error status of 400 or above.
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return read(conn.getInputStream());
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            conn.disconnect();
        }
    }
}
