// Stand-in for the game's own server, which is not rebuilt here: it answers the plugin's POST to
// HUAWEI/login on 127.0.0.1, giving each new playerId a number of its own and keeping it.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

public class GameServer {
    public final Map<String, Integer> ids = new HashMap<String, Integer>();
    final HttpServer server;

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/HUAWEI/login", this::login);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    synchronized void login(HttpExchange exchange) throws IOException {
        String ret;
        try {
            JSONObject data = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
            String playerId = data.getString("playerId");
            if (!ids.containsKey(playerId)) {
                ids.put(playerId, ids.size() + 1);
            }
            JSONObject user = new JSONObject();
            user.put("id", ids.get(playerId));
            user.put("playerId", playerId);
            user.put("displayName", data.optString("displayName"));
            ret = new JSONObject().put("ret", 0).put("data", user).toString();
        } catch (Exception e) {
            ret = "{\"ret\":1,\"error\":{\"msg\":" + JSONObject.quote(e.getMessage()) + "}}";
        }
        byte[] body = ret.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
