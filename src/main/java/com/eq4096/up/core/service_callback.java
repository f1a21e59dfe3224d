/*
 * Delivers a reply to a callback_interface when one is given; otherwise it only logs the code and
 * message, as when UP.req passes null.
 */
package com.eq4096.up.core;

import com.eq4096.up.debug.debug;

public class service_callback {
    public static void callback(Object reply, String msg, int code) {
        if (reply instanceof callback_interface) {
            ((callback_interface) reply).callback_fun(msg, code);
        } else {
            debug.out("reply " + code + ": " + msg);
        }
    }
}
