/*
 * Holds one static JSON config object, which plugins read and tests replace.
 */
package com.eq4096.up.core;

import org.json.JSONObject;

public class service {
    public static JSONObject config = new JSONObject();
}
