// Stand-in for the HMS SDK (Huawei sign-in and billing), which no registry here serves.
// Like the SDK, it answers later on the UI thread: each answer is posted to the main looper.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void connect(Activity act, ConnectHandler handler) {
        post(() -> handler.onConnect(0));
    }

    public static void checkUpdate(Activity act, CheckUpdateHandler handler) {
        post(() -> handler.onResult(0));
    }

    public static final class Game {
        /** The player signed in on this device, or null. */
        public static GameUserData player;
        public static boolean floatShown;
        static LoginHandler last;

        public static void login(LoginHandler handler, int forceLogin) {
            last = handler;
            GameUserData user = player;
            post(() -> handler.onResult(user == null ? -1 : 0, user));
        }

        /** For a test's own call alone: the player signs in with another account, and the last login hears of it. */
        public static void switchPlayer(GameUserData user) {
            player = user;
            post(() -> last.onChange());
        }

        public static void showFloatWindow(Activity act) {
            floatShown = true;
        }

        public static void hideFloatWindow(Activity act) {
            floatShown = false;
        }
    }

    public static final class Pay {
        static int code = 30000;
        static PayResultInfo payResult;
        static OrderResult orderResult;

        /** For a test's own call alone: what billing answers next. Unpaid (30000, no result) until then. */
        public static void answer(int retCode, PayResultInfo pay, OrderResult order) {
            code = retCode;
            payResult = pay;
            orderResult = order;
        }

        public static void pay(PayReq req, PayHandler handler) {
            int retCode = code;
            PayResultInfo result = payResult;
            post(() -> handler.onResult(retCode, result));
        }

        public static void getOrderDetail(OrderRequest req, GetOrderHandler handler) {
            int retCode = code;
            OrderResult result = orderResult;
            post(() -> handler.onResult(retCode, result));
        }
    }
}
