package backend;

import backend.State.Investment;
import backend.State.Notice;
import backend.State.RedBag;
import backend.State.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Content and messages (newer root): splash picture, notices and messages, help catalogue, app
 * version, hot patch, pop-up bulletin, share callback, static and content pages, pictures.
 */
public final class Content {
    static final String APP = "https://mobile.app.example/app";

    private Content() {
    }

    private static State st() {
        return BackendServer.state();
    }

    /** Full URL of a picture the server draws. */
    static String img(String name) {
        return APP + "/img/" + name;
    }

    /** Full URL of a server path ("/static/page/x" lies under /app). */
    static String abs(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") || path.startsWith("native:") ? path : APP + path;
    }

    static void register(Router r) {
        r.app("getDisplayPic", q -> {
            JsonObject splash = Json.child(st().seed, "splash");
            return Json.obj("displayPicSwitch", Json.integer(splash, "displayPicSwitch", 0),
                    "content", img(Json.str(splash, "image", "splash.png")), "link", abs(Json.str(splash, "link", "")),
                    "displayTime", Json.integer(splash, "displayTime", 3));
        });
        r.app("message/getNoticelist", q -> {
            User u = st().optUser(q);
            int type = q.integer("messageType", 0);
            List<JsonObject> rows = new ArrayList<>();
            List<Notice> list = new ArrayList<>(st().notices);
            list.sort((a, b) -> Long.compare(b.time, a.time));
            for (Notice n : list) {
                boolean mine = u != null && n.userId == u.id;
                boolean platform = n.userId == 0;
                if ((type == 1 && platform) || (type == 2 && mine) || (type != 1 && type != 2 && (platform || mine))) {
                    rows.add(Json.obj("id", n.id, "title", n.title, "summary", n.summary, "displayTime", n.time,
                            "isread", u != null && u.readNotices.contains(n.id), "url", "/message/detail/" + n.id));
                }
            }
            return Json.obj("messageList", Money.page(rows, q));
        });
        r.app("message/readmessage", q -> {
            User u = st().requireUser(q);
            for (Notice n : st().notices) {
                if (n.userId == 0 || n.userId == u.id) {
                    u.readNotices.add(n.id);
                }
            }
            return null;
        });
        r.app("message/detail/*", q -> {
            Notice n = notice(q.tailInt());
            User u = st().optUser(q);
            if (n == null || (n.userId != 0 && (u == null || u.id != n.userId))) {
                throw new ApiError(1, "消息不存在");
            }
            if (u != null) {
                u.readNotices.add(n.id);
            }
            return Resp.page(n.title, Resp.para(State.time(n.time)) + Resp.para(n.content));
        });
        r.app("helpCenter/getCatalog", q -> {
            JsonArray list = new JsonArray();
            int i = 0;
            for (JsonElement e : st().seedList("help")) {
                list.add(Json.obj("name", Json.str(e.getAsJsonObject(), "name", ""), "url", "/helpCenter/page/" + i++));
            }
            return Json.obj("catalog", list);
        });
        r.app("helpCenter/page/*", q -> {
            JsonArray help = st().seedList("help");
            int i = q.tailInt();
            if (i >= help.size()) {
                throw new ApiError(1, "页面不存在");
            }
            JsonObject h = help.get(i).getAsJsonObject();
            return Resp.page(Json.str(h, "name", ""), Resp.para(Json.str(h, "content", "")));
        });
        r.app("getLastestVersion", q -> {
            JsonObject v = Json.child(st().seed, "appVersion");
            int latest = Json.integer(v, "versionCode", 0);
            boolean older = q.integer("versionCode", latest) < latest;
            return Json.obj("serverTime", st().now(), "channel", Json.integer(v, "channel", 0),
                    "type", older ? Json.integer(v, "type", 2) : 0, "description", Json.str(v, "description", ""),
                    "versionName", Json.str(v, "versionName", ""), "versionCode", latest);
        });
        r.app("patch/getPatch", q -> {
            for (JsonElement e : st().seedList("patches")) {
                JsonObject p = e.getAsJsonObject();
                if (Json.str(p, "version", "").equals(q.str("version"))) {
                    return Json.obj("patchId", Json.str(p, "patchId", ""), "patchPath", abs(Json.str(p, "patchPath", "")),
                            "version", Json.str(p, "version", ""));
                }
            }
            return null;
        });
        r.app("operateWin/getOperateWin", q -> {
            JsonObject b = Json.child(st().seed, "bulletin");
            if (b.size() == 0) {
                return null;
            }
            return Json.obj("id", Json.integer(b, "id", -1), "type", Json.integer(b, "type", 1),
                    "hrefurl", abs(Json.str(b, "url", "")), "imgurl", img(Json.str(b, "image", "")));
        });
        r.app("tenbillion/share/shardSuccess", q -> {
            User u = st().requireUser(q);
            st().shares.add(u.id + "|" + q.str("sharedType", "") + "|" + q.str("sharedChannel", ""));
            return null;
        });
        r.app("static/*", q -> {
            String name = q.tail.replaceFirst("^page/", "").replaceFirst("\\.shtml$", "");
            JsonObject page = Json.child(Json.child(st().seed, "pages"), name);
            if (page.size() == 0) {
                throw new ApiError(1, "页面不存在");
            }
            return Resp.page(Json.str(page, "title", ""), Resp.para(Json.str(page, "body", "")));
        });
        r.app("img/*", q -> {
            String name = q.tail;
            int w = name.startsWith("banner") ? 640 : name.startsWith("splash") ? 720 : 160;
            int h = name.startsWith("banner") ? 260 : name.startsWith("splash") ? 1280 : 160;
            return Resp.png(Images.picture(name.replaceFirst("\\.\\w+$", ""), w, h));
        });
        r.app("registerSuccess", q -> {
            User u = st().optUser(q);
            StringBuilder b = new StringBuilder(Resp.para("恭喜您注册成功！"));
            if (u != null) {
                for (RedBag bag : st().redBagsOf(u)) {
                    b.append(Resp.para("获得" + bag.name));
                }
            }
            b.append(Resp.link("/app/projectList", "去投资"));
            return Resp.page("注册成功", b.toString());
        });
        r.app("activity/getInvitationPage", q -> {
            User u = st().optUser(q);
            String code = u != null ? u.inviteCode : q.str("inviteCode", "");
            String auth = u == null ? "" : "?userid=" + u.id + "&token=" + u.token;
            return Resp.page("邀请好友", Resp.para("我的邀请码：" + code)
                    + Resp.link("/app/activity/getInvitationList" + auth, "邀请记录")
                    + Resp.link("/app/share/weChatFriends", "微信好友") + Resp.link("/app/share/circle", "朋友圈")
                    + Resp.link("/app/share/qqFriends", "QQ好友") + Resp.link("/app/share/Zone", "QQ空间"));
        });
        r.app("activity/getInvitationList", q -> invitationList(st().requireUser(q)));
    }

    /** The friends the user invited, and whether each has invested. */
    static Resp invitationList(User u) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (User f : st().users.values()) {
            if (f.invitedBy == u.id) {
                n++;
                boolean invested = false;
                for (Investment i : st().investments) {
                    invested |= i.userId == f.id;
                }
                b.append(Resp.para(State.maskMobile(f.mobile) + " " + State.date(f.registerTime, "yyyy-MM-dd")
                        + (invested ? " 已投资" : " 未投资")));
            }
        }
        return Resp.page("邀请记录", Resp.para("已邀请" + n + "人") + b);
    }

    static Notice notice(long id) {
        for (Notice n : st().notices) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }
}
