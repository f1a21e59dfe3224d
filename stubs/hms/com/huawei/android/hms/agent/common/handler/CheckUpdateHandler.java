// Stand-in for the HMS SDK (Huawei sign-in and billing), which no registry here serves.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int result);
}
