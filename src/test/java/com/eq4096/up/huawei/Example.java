/*
 * Drives HuaweiPlugin through the core UP registry and holds static helpers that HuaweiPluginTest
 * reuses. start resets UP and service.config and builds a created Host, and the caller then starts
 * and resumes it so lifecycle calls reach the plugins. send calls the first plugin's exec with the
 * shared reply callback, which parses each reply string as JSON into the replies queue. next reads
 * that queue through await, which pumps the main looper, because HMSAgent posts its answers there.
 * The queue and UP's fields are static, so they outlive a single test unless they are cleared.
 */
package com.eq4096.up.huawei;

import android.app.Activity;

import com.eq4096.up.core.IPlugin;
import com.eq4096.up.core.UP;
import com.eq4096.up.core.callback_interface;
import com.eq4096.up.core.service;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;

import gameserver.GameServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the host app's part under Robolectric and sends the plugin the requests of a file.
 * mvn -B test -Dtest=Example [-Dplayer=NAME] [-Drequests=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /** The host app's activity: hands its lifecycle on to the plugins. */
    public static class Host extends Activity {
        @Override
        protected void onResume() {
            super.onResume();
            // Forwards after super, with an empty source and a null message; onPause and onDestroy
            // below do the same.
            for (IPlugin plugin : UP.plugins) plugin.onResume("", null);
        }

        @Override
        protected void onPause() {
            super.onPause();
            for (IPlugin plugin : UP.plugins) plugin.onPause("", null);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            for (IPlugin plugin : UP.plugins) plugin.onDestroy("", null);
        }
    }

    /**
     * Filled by reply and drained by next; being static, it keeps unread replies across tests,
     * which is why the test setUp clears it.
     */
    static final LinkedBlockingQueue<JSONObject> replies = new LinkedBlockingQueue<JSONObject>();
    /**
     * The message is cast to String; a non-String or non-JSON message only prints a stack trace
     * and enqueues nothing, so the waiting next times out and returns null.
     */
    static final callback_interface reply = (msg, code) -> {
        System.out.println("reply " + code + ": " + msg);
        try {
            replies.add(new JSONObject((String) msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /** Creates the plugin, hands it to UP, builds the host and fills service.config; huawei_params may be null. */
    static ActivityController<Host> start(String apiUrl, JSONObject huaweiParams) throws Exception {
        // Static UP state survives earlier calls (startSetsUpAndAutoLogsInThroughUP calls start
        // twice), so it is reset before the new plugin and host exist.
        UP.act = null;
        UP.plugins.clear();
        UP.plugins.add(new HuaweiPlugin());
        // Only create runs here; the plugins see Host.onResume later, when the caller runs
        // start().resume(), after service.config is filled below.
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).create();
        UP.act = host.get();
        UP.app = UP.act.getApplicationContext();
        // Replaces the whole config, dropping any earlier keys such as huaweiorder or huawei_init.
        service.config = new JSONObject().put("api_url", apiUrl);
        // With null there is no huawei_params key at all; the test expects huawei_init 0 in that
        // case.
        if (huaweiParams != null) {
            service.config.put("huawei_params", huaweiParams.toString());
        }
        return host;
    }

    static JSONObject huaweiParams(KeyPair keys) throws Exception {
        // rsakey holds the private key's PKCS#8 encoding and rsakey_public the public key's X.509
        // encoding, both Base64, which matches the specs PaySignUtil decodes them with.
        return new JSONObject().put("appid", "10086").put("payid", "890086000001").put("name", "Example Game")
                .put("auto_showflow", true)
                .put("rsakey", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()))
                .put("rsakey_public", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
    }

    static KeyPair keys() throws Exception {
        // Each call makes a fresh pair, so a second call gives a key that does not match the
        // configured rsakey_public, as payPaidChecksTheSign relies on.
        return KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    /** Runs the main looper until the condition holds or the time is up. */
    static boolean await(BooleanSupplier condition, long millis) throws Exception {
        // Checks the condition first: if it already holds, true returns without idling; otherwise,
        // past the deadline it returns false, and before that it idles the looper and then sleeps
        // 10 ms.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) return false;
            // Runs tasks posted to the main looper, such as HMSAgent's answers; the sleep leaves
            // time for work on other threads, such as the server's reply.
            ShadowLooper.idleMainLooper();
        }
        return true;
    }

    /** Sends a request to the plugin and waits for its reply; null when none comes. */
    static JSONObject send(String request) throws Exception {
        // Always the plugin at index 0, the one start added; without an earlier start the list is
        // empty and get throws.
        UP.plugins.get(0).exec(request, reply);
        return next();
    }

    static JSONObject next() throws Exception {
        // The await result is ignored: after a 10 s timeout the queue is still empty and poll
        // returns null.
        await(() -> !replies.isEmpty(), 10000);
        // Takes only the oldest reply; later ones stay queued for the next call, as
        // loginThenFromCache relies on for the reply after switchPlayer.
        return replies.poll();
    }

    @Test
    public void run() throws Exception {
        // Sends Android log output, including debug.out, to the console.
        ShadowLog.stream = System.out;
        GameServer server = new GameServer();
        // The server comes first so that its URL, with its random port, goes into api_url.
        ActivityController<Host> host = start(server.url(), huaweiParams(keys()));
        String player = System.getProperty("player", "player1");
        // Set before the host resumes and before any login request, because HMSAgent's login reads
        // the player at the time of the call.
        HMSAgent.Game.player = new GameUserData(player, player, 1);
        host.start().resume();
        String requests = System.getProperty("requests", "src/test/resources/requests.txt");
        // Each non-blank line is sent as one request and waited on for up to 10 s; a timeout is
        // reported, not failed.
        for (String request : Files.readAllLines(Paths.get(requests))) {
            if (!request.trim().isEmpty() && send(request) == null) {
                System.out.println("no reply to " + request);
            }
        }
        // Pause and destroy reach the plugins before the server stops.
        host.pause().destroy();
        server.stop();
    }
}
