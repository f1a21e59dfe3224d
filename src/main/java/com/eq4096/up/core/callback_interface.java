/*
 * Receives a plugin's reply as a message and an integer code.
 */
package com.eq4096.up.core;

public interface callback_interface {
    void callback_fun(Object msg, int code);
}
