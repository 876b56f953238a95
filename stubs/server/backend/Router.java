package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Route tables of the two roots. Paths are registered without the root; a path ending in "/*" is a
 * prefix route whose remainder lands in {@link Req#tail}. Host-root pages (older generation) are
 * registered in the older table with a leading "/".
 */
public final class Router {
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** How an older answer is framed. */
    static final int FLAT = 0;
    static final int CONTROL = 1;
    /** Flat, with the status also under "code" (older *.json endpoints read through CodeParser). */
    static final int CODE = 2;

    private static final class Route {
        final Handler handler;
        final int style;

        Route(Handler handler, int style) {
            this.handler = handler;
            this.style = style;
        }
    }

    private final Map<String, Route> app = new HashMap<>();
    private final Map<String, Route> old = new HashMap<>();

    /** Newer root /app/&lt;path&gt;: JSON answers go in the control/data envelope. */
    public void app(String path, Handler h) {
        app.put(path, new Route(h, CONTROL));
    }

    /** Older root /openService/&lt;path&gt;: flat JSON with error and message at the root. */
    public void old(String path, Handler h) {
        old.put(path, new Route(h, FLAT));
    }

    /** Older *.json endpoints read through CodeParser: flat, status in error and code. */
    public void oldCode(String path, Handler h) {
        old.put(path, new Route(h, CODE));
    }

    /** Older endpoints read through ControlParser/ApiResponse: control/data envelope. */
    public void oldControl(String path, Handler h) {
        old.put(path, new Route(h, CONTROL));
    }

    private static Route find(Map<String, Route> table, Req r) {
        Route route = table.get(r.path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String key : table.keySet()) {
            if (key.endsWith("/*")) {
                String prefix = key.substring(0, key.length() - 1);
                if (r.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
        }
        if (best == null) {
            return null;
        }
        r.tail = r.path.substring(best.length());
        return table.get(best + "*");
    }

    /** Answers one request: a JSON text or a raw Resp. */
    Resp dispatch(State state, Req r) {
        boolean newer = "app".equals(r.root);
        Route route = find(newer ? app : old, r);
        if (route == null) {
            return notFound(state, r);
        }
        Object result;
        int code = 0;
        String message = "";
        try {
            synchronized (state) {
                result = route.handler.handle(r);
            }
        } catch (ApiError e) {
            result = null;
            code = e.code;
            message = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
            code = 1;
            message = "系统繁忙，请稍后再试";
        }
        if (result instanceof Resp) {
            return (Resp) result;
        }
        JsonObject data = result instanceof JsonObject ? (JsonObject) result : new JsonObject();
        if (route.style == CONTROL) {
            return Resp.json(envelope(state, code, message, r.type, data).toString());
        }
        JsonObject flat = new JsonObject();
        flat.addProperty("error", code);
        flat.addProperty("message", message);
        if (route.style == CODE) {
            flat.addProperty("code", code);
        }
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            flat.add(e.getKey(), e.getValue());
        }
        return Resp.json(Json.GSON.toJson(flat));
    }

    static JsonObject envelope(State state, int code, String message, int type, JsonObject data) {
        JsonObject control = Json.obj("error", code, "message", message, "type", type, "version", "1.0",
                "serverTime", state.now());
        JsonObject out = new JsonObject();
        out.add("control", control);
        out.add("data", data);
        return out;
    }

    private static Resp notFound(State state, Req r) {
        String msg = "接口不存在: " + r.path;
        if ("app".equals(r.root)) {
            return Resp.json(envelope(state, -102, msg, 0, new JsonObject()).toString());
        }
        return Resp.json(Json.obj("error", -102, "message", msg).toString());
    }
}
