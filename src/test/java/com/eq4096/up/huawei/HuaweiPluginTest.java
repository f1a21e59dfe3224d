/*
 * Tests HuaweiPlugin through Example's helpers against HMSAgent and a local GameServer. setUp
 * gives every test a fresh server, a fresh RSA key pair in the params, the signed-in player p1
 * "Ann", an unpaid billing answer and an empty reply queue. Every test calls start, which builds
 * and resumes the host and returns the plugin from UP.plugins. Replies are JSON with a "ret" code,
 * 0 on success. The tests set what HMSAgent answers next (player, switchPlayer, Pay.answer) before
 * the request that reads it.
 */
package com.eq4096.up.huawei;

import static com.eq4096.up.huawei.Example.await;
import static com.eq4096.up.huawei.Example.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eq4096.up.core.Config;
import com.eq4096.up.core.UP;
import com.eq4096.up.core.service;
import com.eq4096.up.utils.Http;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPluginTest {
    /**
     * The price "6.00" equals the amount signed in payPaidChecksTheSign, and
     * payUnpaidOrMissingField renames item_name to make a required field missing.
     */
    static final String PAY = "{\"method\":\"pay\",\"data\":{\"orderId\":\"o-1\",\"price\":\"6.00\",\"item_name\":\"gems\",\"item_desc\":\"60 gems\"}}";
    GameServer server;
    JSONObject params;
    /**
     * Kept so that lifecycle can pause, resume and destroy the same host.
     */
    ActivityController<Example.Host> host;

    @Before
    public void setUp() throws Exception {
        // A new server on a free port starts with no ids, so the first player gets number 1 and
        // the next gets 2.
        server = new GameServer();
        params = Example.huaweiParams(Example.keys());
        HMSAgent.Game.player = new GameUserData("p1", "Ann", 1);
        // HMSAgent.Pay's answer is static and outlives tests; 30000 with no results restores the
        // unpaid answer.
        HMSAgent.Pay.answer(30000, null, null);
        Example.replies.clear();
    }

    @After
    public void tearDown() {
        // Only the server is stopped; the host is left as the test ends it.
        server.stop();
    }

    HuaweiPlugin start(JSONObject huaweiParams) throws Exception {
        // Host.onResume passes resume on to the plugin, so the plugin has been resumed once this
        // returns.
        host = Example.start(server.url(), huaweiParams).start().resume();
        return (HuaweiPlugin) UP.plugins.get(0);
    }

    @Test
    public void startSetsUpAndAutoLogsInThroughUP() throws Exception {
        // With auto_login the plugin logs in without a request, which shows as p1 reaching the
        // server; restarting with no huawei_params gives huawei_init 0.
        start(params.put("auto_login", true));
        assertEquals(1, service.config.getInt("huawei_init"));
        assertTrue(await(() -> server.ids.containsKey("p1"), 10000));
        start(null);
        assertEquals(0, service.config.getInt("huawei_init"));
    }

    @Test
    public void getInfo() throws Exception {
        // Compared as an exact string, so the key order of getInfo's JSON matters.
        assertEquals("{\"name\":\"HUAWEI\",\"support\":[\"login\",\"pay\",\"get_user_info\"]}", start(params).getInfo());
    }

    @Test
    public void loginThenFromCache() throws Exception {
        start(params);
        JSONObject ret = send("{\"method\":\"login\"}");
        assertEquals(0, ret.getInt("ret"));
        // userId is the server's number for p1, here 1 because the server is new.
        assertEquals("1", ret.getString("userId"));
        assertEquals("Ann", ret.getJSONObject("data").getString("displayName"));
        // switchPlayer posts onChange to the last login handler, and the plugin sends a further
        // reply unasked, read by next; p2 gets number 2.
        HMSAgent.Game.switchPlayer(new GameUserData("p2", "Bob", 1));
        assertEquals("2", Example.next().getString("userId"));
        // With the server stopped, the login still answers 2, so this answer does not come from
        // the server.
        server.stop();
        assertEquals("2", send("{\"method\":\"login\"}").getString("userId"));
    }

    @Test
    public void loginErrors() throws Exception {
        start(params);
        // With no player, HMSAgent answers -1; the plugin replies with ret -2 and that code as the
        // string error.
        HMSAgent.Game.player = null;
        JSONObject ret = send("{\"method\":\"login\"}");
        assertEquals(-2, ret.getInt("ret"));
        assertEquals("-1", ret.getString("error"));
        // A player with no id gives ret 1 with an error object holding msg, the form GameServer
        // answers with when reading the request fails.
        HMSAgent.Game.player = new GameUserData(null, "Nobody", 0);
        ret = send("{\"method\":\"login\"}");
        assertEquals(1, ret.getInt("ret"));
        assertTrue(ret.getJSONObject("error").has("msg"));
        // No login has succeeded yet, so with the server stopped even a valid player gets ret -2.
        server.stop();
        HMSAgent.Game.player = new GameUserData("p1", "Ann", 1);
        assertEquals(-2, send("{\"method\":\"login\"}").getInt("ret"));
    }

    @Test
    public void getUserInfoLogsInFirst() throws Exception {
        start(params);
        HMSAgent.Game.player = null;
        JSONObject ret = send("{\"method\":\"get_user_info\"}");
        assertEquals(-2, ret.getInt("ret"));
        // The error is itself an object with ret -2, the failed login's answer nested inside.
        assertEquals(-2, ret.getJSONObject("error").getInt("ret"));
        HMSAgent.Game.player = new GameUserData("p1", "Ann", 1);
        ret = send("{\"method\":\"get_user_info\"}");
        assertEquals(0, ret.getInt("ret"));
        assertEquals("p1", ret.getJSONObject("data").getString("playerId"));
    }

    @Test
    public void payUnpaidOrMissingField() throws Exception {
        start(params);
        // The unpaid answer (30000) gives a pay_result reply with ret -2.
        JSONObject ret = send(PAY);
        assertEquals("pay_result", ret.getString("method"));
        assertEquals(-2, ret.getInt("ret"));
        ret = send(PAY.replace("item_name", "name"));
        assertEquals(-2, ret.getInt("ret"));
        // With item_name missing, the error text names that field.
        assertTrue(ret.getString("error").contains("item_name"));
    }

    @Test
    public void payPaidChecksTheSign() throws Exception {
        HuaweiPlugin plugin = start(params);
        send("{\"method\":\"login\"}");
        PayResultInfo paid = new PayResultInfo();
        paid.requestId = "o-1";
        paid.amount = "6.00";
        // Signed with the matching private key over requestId and amount, the non-empty fields
        // other than sign; the check with rsakey_public passes, giving ret 0.
        paid.sign = PaySignUtil.calculateSignString(paid, params.getString("rsakey"));
        HMSAgent.Pay.answer(0, paid, null);
        assertEquals(0, send(PAY).getInt("ret"));
        // Signed with an unrelated key, the check fails: no reply comes, and the order is kept
        // under huaweiorder both in service.config and in the config file.
        paid.sign = PaySignUtil.calculateSignString(paid, Example.huaweiParams(Example.keys()).getString("rsakey"));
        // exec is called directly rather than through send, since no reply is expected; the test
        // waits on the saved order instead.
        plugin.exec(PAY, Example.reply);
        assertTrue(await(() -> service.config.has("huaweiorder"), 5000));
        assertTrue(Example.replies.isEmpty());
        assertTrue(service.config.getJSONObject("huaweiorder").has("o-1"));
        JSONObject file = new JSONObject(Http.readFile(Config.getFile(UP.app, "eq4096/config")));
        assertTrue(file.getJSONObject("huaweiorder").has("o-1"));
    }

    @Test
    public void savedOrdersAreWrittenAndCheckedAgain() throws Exception {
        HuaweiPlugin plugin = start(params);
        // A previously saved order o-9 is put in place; billing's getOrderDetail will answer code
        // 0 with a correctly signed OrderResult.
        service.config.put("huaweiorder", new JSONObject().put("o-9", new JSONObject(PAY)));
        OrderResult paid = new OrderResult();
        paid.requestId = "o-9";
        paid.sign = PaySignUtil.calculateSignString(paid, params.getString("rsakey"));
        HMSAgent.Pay.answer(0, null, paid);
        assertEquals(0, send("{\"method\":\"login\"}").getInt("ret"));
        // At this point the written and reloaded orders still hold o-9.
        plugin.write_huaweiorder();
        assertTrue(plugin.load_huaweiorder().has("o-9"));
        // After the login, an unasked pay_result reply with ret 0 arrives for o-9, and the order
        // is removed from service.config.
        JSONObject ret = Example.next();
        assertEquals("pay_result", ret.getString("method"));
        assertEquals(0, ret.getInt("ret"));
        assertFalse(service.config.getJSONObject("huaweiorder").has("o-9"));
    }

    @Test
    public void lifecycle() throws Exception {
        start(params);
        // auto_showflow is true in params: resume shows the float window, pause hides it, and
        // destroy sets huawei_init to 0.
        assertTrue(HMSAgent.Game.floatShown);
        host.pause();
        assertFalse(HMSAgent.Game.floatShown);
        host.resume();
        assertTrue(HMSAgent.Game.floatShown);
        host.pause().destroy();
        assertEquals(0, service.config.getInt("huawei_init"));
    }
}
