package backend;

import java.nio.charset.StandardCharsets;

/** A raw answer (page, image, redirect) instead of JSON. */
public final class Resp {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final String location;

    private Resp(int status, String contentType, byte[] body, String location) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.location = location;
    }

    public static Resp png(byte[] bytes) {
        return new Resp(200, "image/png", bytes, null);
    }

    public static Resp bytes(String contentType, byte[] bytes) {
        return new Resp(200, contentType, bytes, null);
    }

    public static Resp json(String json) {
        return new Resp(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8), null);
    }

    public static Resp redirect(String url) {
        return new Resp(302, "text/html;charset=UTF-8", new byte[0], url);
    }

    /** A plain mobile page: a title and a body of HTML. */
    public static Resp page(String title, String bodyHtml) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>"
                + bodyHtml + "</body></html>";
        return new Resp(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    public static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String link(String href, String text) {
        return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>";
    }

    public static String para(String text) {
        return "<p>" + esc(text) + "</p>";
    }
}
