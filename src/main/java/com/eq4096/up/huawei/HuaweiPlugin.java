/*
 * Connects a JSON request interface to the HMS agent SDK for login, payment and user lookup.
 * Construction schedules SDK setup on the UI thread, and setup records its progress as huawei_init
 * in service.config. exec parses each request, picks a branch by its "method", and answers through
 * service_callback with a copy of the request plus "ret" and data; pay and get_user_info first run
 * a nested login when no user is cached. Login sends the HMS player data to a backend at api_url +
 * "HUAWEI/login" on a worker thread and caches the user it returns. Payments whose outcome is
 * unconfirmed are saved under "huaweiorder" in service.config, written to disk, and queried again
 * by a background thread after a later login.
 */
package com.eq4096.up.huawei;

import android.app.Activity;

import com.eq4096.up.core.Config;
import com.eq4096.up.core.IPlugin;
import com.eq4096.up.core.UP;
import com.eq4096.up.core.callback_interface;
import com.eq4096.up.core.service;
import com.eq4096.up.core.service_callback;
import com.eq4096.up.debug.debug;
import com.eq4096.up.utils.Http;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plugin state lives in instance fields shared by the UI-thread request handling, SDK callbacks,
 * the login worker thread and the order-check thread.
 */
public class HuaweiPlugin implements IPlugin {
    /**
     * Last JSON string built by getInfo; it is returned as is if a later build fails.
     */
    String info;
    /**
     * Reply target of the most recent exec call; checkPay callbacks also answer through it, so
     * recovered payments go to whoever called exec last.
     */
    public Object reply;
    /**
     * Parsed form of the most recent request handled by exec.
     */
    public JSONObject src;
    /**
     * 0 until init_sdk has issued its calls, then 1; the value is mirrored into service.config as
     * huawei_init, and onResume runs init again while it is 0.
     */
    int setup_ok=0;
    /**
     * Parsed from service.config's huawei_params string by init_sdk; pay, checkPay and the float
     * calls read payid, appid, name, rsakey, rsakey_public and option flags from it, so it is null
     * until setup runs.
     */
    JSONObject config=null;
    /**
     * HMS player data from the last successful HMS login; the pay branch only checks this field,
     * while login and get_user_info need it and eq_user together.
     */
    JSONObject huawei_user=null;
    /**
     * Backend user record from the last successful HUAWEI/login call; cleared along with
     * huawei_user when HMS reports an account change.
     */
    JSONObject eq_user=null;
    /**
     * Pending-order map most recently passed to start_checkorder; write_huaweiorder saves this
     * one.
     */
    JSONObject huawei_order=null;
    /**
     * The single order-check thread, or null when none is running; it also serves as the monitor
     * for wait and notify between start_checkorder and the thread.
     */
    Thread check_order_thread=null;
    /**
     * Setup is started at construction, but it only takes effect if UP.act is already set;
     * otherwise onResume retries it.
     */
    public HuaweiPlugin() {
         init();
    }

    /**
     * huawei_init is set to 0 before parsing, so if huawei_params is missing or not JSON the
     * exception leaves it at 0 and init's handler records that again. Connect and update results
     * are only logged.
     */
    void init_sdk(Activity act) throws Exception {
        String config_s=service.config.getString("huawei_params");
        setup_ok=0;
        service.config.put("huawei_init",setup_ok);
        config=new JSONObject(config_s);
        HMSAgent.connect(act, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                debug.out("huawei connect end:" + rst);
            }
        });
        // Update check runs only when auto_checkupdate is true; it defaults to false.
        if (config.optBoolean("auto_checkupdate", false)) {
            HMSAgent.checkUpdate(act, new CheckUpdateHandler() {
                @Override
                public void onResult(int result) {
                    debug.out("checkup code:" + result);
                }
            });
        }
        // With auto_login set, a request {"method":"login","action":""} is handed to UP.req, not
        // to exec directly.
        if (config.optBoolean("auto_login",false)){
            JSONObject req = new JSONObject();
            req.put("method","login");
            req.put("action","");
            UP.req(req.toString());
        }
        // Set as soon as the calls are issued, without waiting for the onConnect callback.
        setup_ok=1;
        service.config.put("huawei_init",setup_ok);
    }
    /**
     * Does nothing when UP.act is null; setup_ok then stays 0, so the next onResume calls init
     * again.
     */
    public void init() {
        try {
            setup_ok=0;
            if (UP.act != null) {
                UP.act.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            init_sdk(UP.act);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setup_ok=0;
                            try {
                                service.config.put("huawei_init",setup_ok);
                            } catch (Exception e2) {

                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    public void onNewIntent(String src, Object msg) {

    }

    /**
     * Produces {"name":"HUAWEI","support":["login","pay","get_user_info"]}; if building it throws,
     * the previous info is returned, which is null on the first call.
     */
    public String getInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("name", "HUAWEI");
            JSONArray array=new JSONArray();
            array.put("login");
            array.put("pay");
            array.put("get_user_info");
            json.put("support",array);

            info = json.toString();
            debug.out("huawei getinfo");
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * Saves the whole of service.config to the file eq4096/config, so pending orders kept under
     * huaweiorder survive a restart.
     */
    public void write_config()throws Exception{
        Http.writeFile(Config.getFile(UP.app, "eq4096/config"),service.config.toString());
    }
    /**
     * All work runs on the UI thread; src_s must be JSON with a "method" field, and a method other
     * than pay, login or get_user_info gets no reply.
     */
    public void exec(String src_s,Object reply) {
        UP.act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject src=new JSONObject(src_s);
                    //历史数据
                    HuaweiPlugin.this.src=src;
                    // The nested login runs exec again, which overwrites src and reply with its
                    // own request and callback until the outer request is re-run.
                    HuaweiPlugin.this.reply=reply;
                    String method = src.getString("method");
                    debug.out("huawei exec=" + src_s);
                    if ("pay".equals(method)) {
                        // Without a cached HMS user, pay first runs a login request; on code 0 it
                        // re-runs the same pay request, which then finds huawei_user set; any
                        // other code answers pay_result with ret -2 and error "login_erro".
                        if (huawei_user == null){
                            JSONObject req = new JSONObject();
                            req.put("method", "login");

                            exec(req.toString(), new callback_interface() {
                                @Override
                                public void callback_fun(Object msg, int code) {
                                    try {
                                        if (code == 0) {
                                            exec(src_s, reply);
                                        } else {
                                            JSONObject ret = new JSONObject(src_s);
                                            String method = ret.getString("method");
                                            if ("pay".equals(method)) {
                                                ret.put("method", "pay_result");
                                            }
                                            ret.put("ret", -2);
                                            ret.put("error", "login_erro");
                                            service_callback.callback(reply, ret.toString(), -2);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }else {
                            // data must hold orderId, price, item_name and item_desc; a missing
                            // field throws, and the outer catch answers with ret -2.
                            JSONObject data = src.getJSONObject("data");
                            PayReq payReq = new PayReq();
                            // The caller's orderId is sent as both requestId and extReserved, and
                            // it is also the key under which the order is saved if its result is
                            // unconfirmed.
                            String requestId = data.getString("orderId");
                            String amount = data.getString("price");
                            payReq.productName = data.getString("item_name");
                            payReq.productDesc = data.getString("item_desc");//商品描述
                            payReq.merchantId = config.getString("payid");
                            payReq.applicationID = config.getString("appid");
                            payReq.amount = amount;
                            payReq.requestId = requestId;
                            payReq.country = "CN";
                            payReq.currency = "CNY";
                            payReq.sdkChannel = 3;
                            payReq.urlVer = "2";
                            payReq.merchantName = config.getString("name");
                            payReq.serviceCatalog = "X6";
                            payReq.extReserved = data.getString("orderId");
                            // notifyurl is optional; an empty or missing value leaves payReq.url
                            // unset.
                            String notifyurl = data.optString("notifyurl", "");
                            if (!"".equals(notifyurl)) {
                                payReq.url = notifyurl;//商户订单回调地址
                            }
                            // The signature is computed from the filled-in payReq with the private
                            // rsakey, so every field has to be set before this call.
                            payReq.sign = PaySignUtil.calculateSignString(payReq, config.getString("rsakey"));
                            HMSAgent.Pay.pay(payReq, new PayHandler() {
                                @Override
                                public void onResult(int retCode, PayResultInfo payInfo) {
                                    try {
                                        // The reply is the original request with method changed to
                                        // pay_result; s stays -2 unless the paths below set it to
                                        // 0.
                                        JSONObject ret = new JSONObject(src_s);
                                        ret.put("method","pay_result");
                                        int s=-2;
                                        if (retCode == 0 && payInfo != null) {
                                            //当retCode为0且payInfo非空时表示支付成功
                                            //支付成功之后必须进行签名校验，如果校验失败则无法断定该支付是否真的成功
                                            boolean checkRst = PaySignUtil.checkSign(payInfo, config.getString("rsakey_public"));
                                            debug.out("game pay: onResult: pay success and checksign=" + checkRst);
                                            // On a failed signature check, the original request is
                                            // stored under requestId in service.config's
                                            // huaweiorder map and written to disk, and nothing is
                                            // answered now; the result is delivered by checkPay
                                            // after a later login starts or wakes the checker.
                                            if (!checkRst) {
                                                //验签不通过，保存订单稍后重新查询
                                                try {
                                                    JSONObject config=service.config;
                                                    JSONObject huaweiorder=config.optJSONObject("huaweiorder");
                                                    if (huaweiorder==null){
                                                        huaweiorder=new JSONObject();
                                                    }
                                                    huaweiorder.put(requestId,src);
                                                    config.put("huaweiorder",huaweiorder);
                                                    write_config();
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                return;
                                            }
                                            // Only a non-null payInfo with retCode 0 and a valid
                                            // signature reaches ret 0.
                                            s=0;
                                        } else if (retCode == -1005) {
                                            // 支付过程中，由于用户切换账号或游戏切换到后台运行导致游戏退到登录界面时，无论游戏登录成功与否，都会收到该返回码
                                            try {
                                                // Same save-and-defer handling as a failed
                                                // signature: the order is kept under its requestId,
                                                // with no reply.
                                                JSONObject config=service.config;
                                                JSONObject huaweiorder=config.optJSONObject("huaweiorder");
                                                if (huaweiorder==null){
                                                    huaweiorder=new JSONObject();
                                                }
                                                huaweiorder.put(requestId,src);
                                                config.put("huaweiorder",huaweiorder);
                                                write_config();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            return;
                                        } else {
                                            // Codes 30002 and 30005 are also saved for a later
                                            // check, with no reply.
                                            if (retCode==30002 || retCode==30005) {
                                                //华为支付结果在申请后期获取了。之前不能支付。延时检查结果
                                                try {
                                                    JSONObject config=service.config;
                                                    JSONObject huaweiorder=config.optJSONObject("huaweiorder");
                                                    if (huaweiorder==null){
                                                        huaweiorder=new JSONObject();
                                                    }
                                                    huaweiorder.put(requestId,src);
                                                    config.put("huaweiorder",huaweiorder);
                                                    write_config();
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                return;
                                            }
                                            // Only 30000 and 30001 are answered, with ret -2; any
                                            // other code is logged and the caller gets no reply,
                                            // for example retCode 12345.
                                            if (retCode == 30000 || retCode == 30001) {
                                                debug.out("game pay: onResult: pay fail=" + retCode);
                                            }else {
                                                debug.out("game pay: other error: pay fail=" + retCode);
                                                return;
                                            }
                                        }
                                        ret.put("ret",s);
                                        service_callback.callback(reply, ret.toString(), s);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }

                    }else if (("login").equals(method)) {
                        // Both users cached: answer at once with ret 0. userId is eq_user's uid,
                        // or its id as text, so {"id":42} gives "42". getInt("id") runs even when
                        // uid exists, so a record without a numeric id throws into the outer
                        // catch.
                        if (eq_user != null && huawei_user !=null ){
                            JSONObject ret=new JSONObject(src_s);
                            ret.put("ret", 0);
                            ret.put("userId", eq_user.optString("uid", "" + eq_user.getInt("id")));
                            debug.out("====set userId");
                            ret.put("data", eq_user);
                            service_callback.callback(reply,ret.toString(),0);
                        }else{
                            // forcelogin comes from huawei_params and defaults to 0; it is passed
                            // as is to the HMS login.
                            int forcelogin=config.optInt("forcelogin",0);
                            HMSAgent.Game.login(new LoginHandler() {
                                @Override
                                public void onResult(int retCode, GameUserData userData) {
                                    try {
                                        if (retCode == 0 && userData != null) {
                                            debug.out("game login: onResult: retCode=" + retCode + "  user=" + userData.getDisplayName() + "|" + userData.getPlayerId() + "|" + userData.getIsAuth());
                                            // On success the float window is shown, if enabled,
                                            // before the backend is contacted.
                                            showfloat();
                                            JSONObject data = new JSONObject();
                                            data.put("playerId", userData.getPlayerId());
                                            data.put("isAuth", userData.getIsAuth());
                                            data.put("displayName", userData.getDisplayName());
                                            JSONObject ret = new JSONObject(src_s);
                                            ret.put("op", "huawei_login");
                                            // huawei_user is cached as soon as HMS login succeeds,
                                            // whatever the backend later answers; only eq_user
                                            // depends on the backend.
                                            huawei_user = data;
                                            ret.put("data", data);
                                            // The backend request carries the original request
                                            // plus op "huawei_login", the player data and the
                                            // whole of service.config.
                                            ret.put("config", service.config);
                                            // Http.http_post returns the response body directly,
                                            // so the call runs on its own thread and not on the
                                            // thread of this callback.
                                            Thread t = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        JSONObject config = service.config;
                                                        String url = config.getString("api_url") + "HUAWEI/login";
                                                        debug.out("put==" + url);
                                                        String ret_s = Http.http_post(url, ret.toString());
                                                        JSONObject ret_j = new JSONObject(ret_s);
                                                        // The backend reply must carry an integer "ret". On
                                                        // 0 its data object becomes the reply's data and
                                                        // userId and is cached as eq_user; otherwise its
                                                        // "error" object is copied, and a non-object error
                                                        // leaves the key out.
                                                        int s = ret_j.getInt("ret");
                                                        // op and the HMS data are removed so the reply
                                                        // carries only the backend's result; the config
                                                        // entry stays in it.
                                                        ret.remove("op");
                                                        ret.remove("data");
                                                        ret.put("ret", s);
                                                        if (s == 0) {
                                                            JSONObject data = ret_j.optJSONObject("data");
                                                            ret.put("userId", data.optString("uid", "" + data.getInt("id")));
                                                            ret.put("data", ret_j.optJSONObject("data"));
                                                            eq_user = data;
                                                        } else {
                                                            ret.put("error", ret_j.optJSONObject("error"));
                                                        }
                                                        ret.remove("op");
                                                        service_callback.callback(reply, ret.toString(), s);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        try {
                                                            JSONObject ret_e = new JSONObject(src_s);
                                                            ret_e.put("ret", -2);
                                                            ret_e.put("error", e.toString());
                                                            service_callback.callback(reply, ret_e.toString(), -2);
                                                        } catch (Exception e2) {
                                                        }
                                                    }
                                                }
                                            });
                                            t.start();
                                            //检查未完成的订单
                                            JSONObject huaweiorder=service.config.optJSONObject("huaweiorder");
                                            if (huaweiorder!=null){
                                                start_checkorder(huaweiorder);
                                            }
                                        } else {
                                            debug.out("game login: onResult: retCode=" + retCode);
                                            // For 7001 the same request and reply are run again,
                                            // so the login repeats for as long as HMS keeps
                                            // returning that code.
                                            if (retCode==7001){
                                                //为匿名登录，返回的user信息为null，重新登录
                                                exec(src_s,reply);
                                            }else {
                                                //其他错误码，返回失败
                                                JSONObject ret = new JSONObject(src_s);
                                                ret.put("ret", -2);
                                                ret.put("error", "" + retCode);
                                                service_callback.callback(reply, ret.toString(), -2);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onChange() {
                                    try {
                                        debug.out("game login: login changed!");
                                        eq_user = null;
                                        huawei_user = null;
                                        exec(src_s, reply);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, forcelogin);
                        }
                    } else if (("get_user_info").equals(method)) {
                        // A cached user is returned as data with ret 0; unlike login, no userId
                        // field is added.
                        if (eq_user != null && huawei_user != null){
                            JSONObject ret=new JSONObject(src_s);
                            ret.put("ret", 0);
                            ret.put("data", eq_user);
                            service_callback.callback(reply,ret.toString(),0);
                        }else{
                            JSONObject req = new JSONObject();
                            req.put("method", "login");
                            // On failure, msg is parsed as JSON, which holds for the login failure
                            // replies built above; the answer takes the login's code as ret and
                            // nests the whole login reply under error, so a login ret of -2 gives
                            // ret -2 here.
                            exec(req.toString(), new callback_interface() {
                                @Override
                                public void callback_fun(Object msg, int code) {
                                    try {
                                        if (code == 0) {
                                            exec(src_s, reply);
                                        } else {
                                            JSONObject ret = new JSONObject(src_s);
                                            ret.put("ret", code);
                                            String s = (String) msg;
                                            ret.put("error", new JSONObject(s));
                                            service_callback.callback(reply, ret.toString(), code);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                   // This is reached from any exception in the dispatch above. If src_s itself is
                   // not valid JSON, building this reply throws again and the caller gets no
                   // answer.
                   try{
                       e.printStackTrace();
                       JSONObject ret=new JSONObject(src_s);
                       String method = ret.getString("method");
                       if ("pay".equals(method)) {
                           ret.put("method", "pay_result");
                       }
                       ret.put("ret", -2);
                       ret.put("error",e.toString());
                       service_callback.callback(reply,ret.toString(),-2);
                   }catch (Exception e2){
                   }
                }
            }
        });

    }
    /**
     * The first call creates and starts the checker; later calls store the map in the field and
     * wake the thread if it is waiting.
     */
    void start_checkorder(JSONObject huawei_order){
        this.huawei_order=huawei_order;
        if (check_order_thread==null){
            check_order_thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // One cycle is a 5 s sleep, one checkPay pass and a wait of up to 60 s, so
                    // checks run about every 65 s unless notify cuts the wait short.
                    while(true){
                        try {
                            try{
                                Thread.sleep(5000);
                                checkPay(huawei_order);
                            }catch (Exception e2){
                                e2.printStackTrace();
                            }
                            if (huawei_order==null){
                                break;
                            }
                            // wait must hold the thread object's monitor, or Java throws
                            // IllegalMonitorStateException; the same object is locked in
                            // start_checkorder before notify.
                            synchronized (check_order_thread){
                                check_order_thread.wait(60000);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Clearing the field lets the next start_checkorder create a new thread.
                    check_order_thread=null;
                }
            });
            check_order_thread.start();
            return;
        }
        synchronized (check_order_thread){
            // notify is sent only while the thread waits; if it is sleeping, the signal is skipped
            // and the next check still follows the sleep.
            if (Thread.State.TIMED_WAITING==check_order_thread.getState() || Thread.State.WAITING==check_order_thread.getState()){
                check_order_thread.notify();
            }
        }
    }
    /**
     * Each saved order gets its own signed detail query. The queries are asynchronous, so the loop
     * ends and the file is written before the results arrive; removals made by the callbacks are
     * saved on a later pass.
     */
    void checkPay(JSONObject huawei_order) throws Exception{
        Iterator<String> keys = huawei_order.keys();
        while (keys.hasNext()) {
            String orderId = keys.next();
            //要从服务器上获取支付结果的订单数据，赋值orderRequest中的requestId即为支付时传给HMS的requestId
            final OrderRequest or = new OrderRequest();
            debug.out("game checkPay: begin=" + orderId);
            or.setRequestId(orderId);
            // The current time in milliseconds goes into the signed request, so each query is
            // signed again.
            or.setTime(String.valueOf(System.currentTimeMillis()));
            //传1时返回的PMS订单数据，传0时为CP订单数据
            or.setKeyType("1");
            or.setMerchantId(config.getString("payid"));
            // As in pay, the signature covers the fields set above, so it must stay after them.
            or.sign = PaySignUtil.calculateSignString(or, config.getString("rsakey"));
            HMSAgent.Pay.getOrderDetail(or, new GetOrderHandler() {
                @Override
                public void onResult(int retCode, OrderResult checkPayResult) {
                    try {
                        // The saved request is the base of the reply. A valid signed result
                        // answers ret 0 and removes the order. A bad signature, -1005, 30002 or
                        // 30005 keeps it silently. Any other code answers ret -2 and still keeps
                        // it, so it is queried and answered again next cycle.
                        JSONObject ret=huawei_order.getJSONObject(orderId);
                        ret.put("method", "pay_result");
                        int s=-2;
                        if (retCode == 0 && checkPayResult != null) {
                            boolean checkRst = PaySignUtil.checkSign(checkPayResult, config.getString("rsakey_public"));
                            debug.out("game pay: onResult: pay success and checksign="+checkRst);
                            if (!checkRst) {
                                // 验签不通过，订单保留等待下次查询
                                return;
                            }
                            s=0;
                            // huawei_order is the map object taken from service.config at login,
                            // so this removal changes service.config directly and the next
                            // write_config saves it.
                            huawei_order.remove(orderId);
                        } else if (retCode == -1005) {
                            // 支付过程中，由于用户切换账号或游戏切换到后台运行导致游戏退到登录界面时，无论游戏登录成功与否，都会收到该返回码
                             return;
                        } else {
                            if (retCode == 30002 || retCode ==30005) {
                                return;
                            }
                            debug.out("game pay: onResult: pay fail=" + retCode);
                        }
                        ret.put("ret",s);
                        service_callback.callback(reply, ret.toString(), s);
                    } catch (Exception e){
                       e.printStackTrace();
                    }
                }
            });
        }
        config.put("huaweiorder",huawei_order);
        // write_config saves service.config, which holds the order map changed by callbacks that
        // have already run.
        write_config();
    }
    /*
    * 显示浮标
    * */
    void showfloat(){
        // Needs config to be parsed already; before init_sdk has run, config is null and this
        // throws, which the onPause and onResume handlers catch. The window is shown only when
        // auto_showflow is true.
        if (config.optBoolean("auto_showflow",false)){
            UP.act.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        debug.out("game showfloat");
                        HMSAgent.Game.showFloatWindow(UP.act);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /*
     * 隐藏浮标
     * */
    void hidefloat(){
        // Hides the window under the same auto_showflow flag that controls showing it.
        if (config.optBoolean("auto_showflow",false)){
            UP.act.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        debug.out("game showfloat");
                        HMSAgent.Game.hideFloatWindow(UP.act);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Reads huaweiorder.json, a file separate from eq4096/config; it returns null if the file
     * cannot be read or is not a JSON object.
     */
    public JSONObject load_huaweiorder(){
        JSONObject huaweiorder = null;
        try{
            File f=Config.getFile(UP.app, "huaweiorder.json");
            String s=Http.readFile(f);
            huaweiorder=new JSONObject(s);
        }catch (Exception e){
            e.printStackTrace();
        }
        return huaweiorder;
    }
    /**
     * Does nothing until start_checkorder has stored a map in huawei_order.
     */
    public void write_huaweiorder() {
        if (huawei_order==null)return;
        try {
            File f=Config.getFile(UP.app, "huaweiorder.json");
            Http.writeFile(f,huawei_order.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onActivityResult(String src, Object msg) {

    }

    /**
     * Marking the plugin as not initialised makes the next onResume run init again.
     */
    public void onDestroy(String src, Object msg) {
        try{
            setup_ok=0;
            service.config.put("huawei_init",setup_ok);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The window is hidden only when UP.act is set; a failure is only logged.
     */
    public void onPause(String src, Object msg) {
        try{
            if (UP.act!=null){
              hidefloat();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * init runs asynchronously on the UI thread, so the showfloat call here sees the config from
     * an earlier setup, or null on the first resume.
     */
    public void onResume(String src, Object msg) {
        try {
            if (setup_ok==0 && UP.act !=null) {
                init();
            }
            if (UP.act!=null){
               showfloat();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
