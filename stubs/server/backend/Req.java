package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request: its path under the root, and its parameters read leniently from the query string and
 * the body. Newer bodies are not URL-encoded, so a value may hold '&', '=', '+' or spaces: a '&' only
 * splits where a "key=" follows, and on the newer root '+' stays '+' (only %XX is decoded).
 */
public final class Req {
    private static final Pattern NEXT_KEY = Pattern.compile("&(?=[A-Za-z_][A-Za-z0-9_.]*=)");

    public final String method;
    /** "app", "openService" or "" (host root). */
    public final String root;
    /** Path below the root without leading slash, e.g. "login" or "appLoanDetail/invest/getLoanBaseInfo/3". */
    public final String path;
    /** For a prefix route ("a/b/*"), what follows the prefix. */
    public String tail = "";
    public final String query;
    public final byte[] body;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final String host;
    /** control.type of a newer-style answer (older ApiResponse endpoints read it). */
    public int type;

    Req(HttpExchange ex, String root, String path) throws IOException {
        this.method = ex.getRequestMethod();
        this.root = root;
        this.path = path;
        this.query = ex.getRequestURI().getRawQuery();
        this.body = readAll(ex.getRequestBody());
        String h = ex.getRequestHeaders().getFirst("Host");
        this.host = h == null ? "mobile.app.example" : h.replaceAll(":443$", "");
        boolean plus = !"app".equals(root);
        parseInto(query, plus);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (ct == null || !ct.startsWith("multipart/")) && looksLikeForm(body)) {
            parseInto(new String(body, StandardCharsets.UTF_8), plus);
        } else if (body.length > 0 && body[0] == '{') {
            parseJson(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A body posted as a JSON object instead of a form (a caller that turns form posting off). */
    private void parseJson(String s) {
        try {
            for (Map.Entry<String, com.google.gson.JsonElement> e : new com.google.gson.JsonParser().parse(s).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (RuntimeException e) {
            // not JSON after all: no parameters from the body
        }
    }

    private static boolean looksLikeForm(byte[] b) {
        int n = Math.min(b.length, 64);
        for (int i = 0; i < n; i++) {
            int c = b[i] & 0xff;
            if (c == '=') {
                return i > 0;
            }
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '?')) {
                return false;
            }
        }
        return false;
    }

    private void parseInto(String s, boolean plusIsSpace) {
        if (s == null || s.isEmpty()) {
            return;
        }
        if (s.startsWith("?")) {
            s = s.substring(1);
        }
        if (s.endsWith("&")) {
            // Volley ends its form bodies with '&'
            s = s.substring(0, s.length() - 1);
        }
        for (String part : NEXT_KEY.split(s)) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            params.put(part.substring(0, eq), decode(part.substring(eq + 1), plusIsSpace));
        }
    }

    static String decode(String v, boolean plusIsSpace) {
        if (plusIsSpace) {
            try {
                return URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // a stray '%': fall through to the lenient decoder
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = v.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else if (b[i] == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit(c, 16);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The value, or null when absent, empty or the string "null". */
    public String str(String name) {
        String v = params.get(name);
        if (v == null) {
            return null;
        }
        v = v.trim();
        return v.isEmpty() || "null".equals(v) ? null : v;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    /** First present value among several spellings. */
    public String any(String... names) {
        for (String n : names) {
            String v = str(n);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    public int integer(String name, int def) {
        String v = str(name);
        if (v == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A number, or NaN when absent or not a number. */
    public double dbl(String name) {
        String v = str(name);
        if (v == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(v.replace(",", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public String userId() {
        return any("userid", "userId", "userID");
    }

    public String token() {
        return str("token");
    }

    /** Path segment after the prefix route, as an int (0 when not a number). */
    public int tailInt() {
        Matcher m = Pattern.compile("^\\d+").matcher(tail);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }
}
