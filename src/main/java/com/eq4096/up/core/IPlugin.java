/*
 * Contract for a platform plugin: requests and host lifecycle events arrive with a source string
 * and an untyped reply or message.
 */
package com.eq4096.up.core;

public interface IPlugin {
    String getInfo();

    void exec(String src, Object reply);

    void onNewIntent(String src, Object msg);

    void onActivityResult(String src, Object msg);

    void onDestroy(String src, Object msg);

    void onPause(String src, Object msg);

    void onResume(String src, Object msg);
}
