/*
 * Stand-in for the theme store's servers: the hosts of ThemeServerUrls and ThemeUrlBuilder, the
 * host BannerTestActivity asks for sub-layouts and lists, and the test host at a fixed IP that
 * vivo.theme.dev=yes picks. Routes on the StubServer answer from a Catalogue that the run gives
 * them: layout pages (views by type and category, with set ids), resource lists by set id paged by
 * "index" with "hasNext", details by package id, comments by resource id paged by "index", and
 * plain placeholder thumbnails.
 */
package com.example.vivotest.host;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Each host in HOSTS gets two prefix routes: "/v3/" requests are dispatched by path to the list,
 * details, comment or layout builders, which read the shared Catalogue, while "/thumb/" always
 * returns the same generated one-colour PNG. A missing page, package or resource is reported as
 * "stat" "404" inside a JSON body that is still sent with HTTP status 200. Parse and encoding
 * failures are rethrown as IllegalStateException.
 */
public final class StoreHost {

    static final String[] HOSTS = {"theme.example", "theme.store.example", "store.example", "192.168.2.238:2820"};

    /** One resource of the store. */
    public static final class Resource {
        public final String packageId;
        public final String resId;
        public final String name;
        public final int category;
        public final int price;
        public final String score;
        public int prePrice;
        public String style = "";
        public String author = "";
        public String version = "1.0";
        public String description = "";
        public long downloads;
        public long fileSize;
        public long modifyTime;
        public final List<Comment> comments = new ArrayList<>();

        public Resource(String packageId, String name, int category, int price, String score) {
            this.packageId = packageId;
            this.resId = "r" + packageId;
            this.name = name;
            this.category = category;
            this.price = price;
            this.prePrice = price;
            this.score = score;
        }
    }

    /** A user's comment, with the administrator's reply when replyContent is set. */
    public static final class Comment {
        public final String nickName;
        public final int score;
        public final String text;
        public final String modifyTime;
        public String version = "3.0.1";
        public String replyName = "";
        public String replyDate = "";
        public String replyContent = "";

        public Comment(String nickName, int score, String text, String modifyTime) {
            this.nickName = nickName;
            this.score = score;
            this.text = text;
            this.modifyTime = modifyTime;
        }
    }

    /** A view of a layout page; a set view (type 1) leads to a set, a banner or topic to a page or a resource. */
    public static final class View {
        final int viewType;
        final int category;
        final String title;
        final int contentType;
        final String contentId;

        public View(int viewType, int category, String title, int contentType, String contentId) {
            this.viewType = viewType;
            this.category = category;
            this.title = title;
            this.contentType = contentType;
            this.contentId = contentId;
        }
    }

    public static final class Catalogue {
        /** Pages by the last segment of their path ("topic", "theme", "font", ...) or the id of /layout/layout. */
        final Map<String, List<View>> pages = new HashMap<>();
        final Map<String, List<Resource>> sets = new HashMap<>();
        public int pageSize = 12;
        public int commentPageSize = 10;

        public Catalogue page(String name, View... views) {
            pages.put(name, Arrays.asList(views));
            return this;
        }

        public Catalogue set(String setId, Resource... resources) {
            sets.put(setId, Arrays.asList(resources));
            return this;
        }

        Resource find(String key, boolean byResId) {
            for (List<Resource> set : sets.values()) {
                for (Resource resource : set) {
                    if (key.equals(byResId ? resource.resId : resource.packageId)) {
                        return resource;
                    }
                }
            }
            return null;
        }
    }

    private StoreHost() {
    }

    public static void install(Application app, StubServer server) {
        install(server, sample());
    }

    /** Starts the stand-in server with the store's routes only, answering from the catalogue. */
    public static StubServer install(Catalogue catalogue) throws IOException {
        StubServer server = StubServer.start();
        install(server, catalogue);
        return server;
    }

    public static void install(StubServer server, Catalogue catalogue) {
        for (String host : HOSTS) {
            server.on(host + "/v3/", request -> StubServer.Response.json(answer(catalogue, request).toString()));
            server.on(host + "/thumb/", request -> new StubServer.Response(200, "image/png", THUMBNAIL));
        }
    }

    private static JSONObject answer(Catalogue catalogue, StubServer.Request request) {
        try {
            String path = request.path;
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/v3/resource/list")) {
                return list(catalogue, request);
            } else if (path.startsWith("/v3/resource/details")) {
                return details(catalogue, request);
            } else if (path.startsWith("/v3/comment/list")) {
                return comments(catalogue, request);
            } else if (path.startsWith("/v3/layout/layout")) {
                return layout(catalogue, request, request.param("id", ""));
            }
            return layout(catalogue, request, name);
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject status(String stat) throws JSONException {
        return new JSONObject().put("stat", stat);
    }

    private static JSONObject layout(Catalogue catalogue, StubServer.Request request, String name) throws JSONException {
        // A page held for the request's resolution and ROM ("theme@1080x1920/3.1") comes before the plain one.
        List<View> views = catalogue.pages.getOrDefault(name + "@" + request.param("width", "") + "x"
                + request.param("height", "") + "/" + request.param("romVer", ""), catalogue.pages.get(name));
        if (views == null) {
            return status("404");
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            JSONObject json = new JSONObject().put("title", view.title).put("viewType", view.viewType)
                    .put("category", view.category).put("contentType", view.contentType)
                    .put("contentId", view.contentId).put("viewId", name + i).put("viewOrder", i + 1);
            // Every view carries a list: a set view's first page, an empty one for the others.
            List<Resource> set = view.viewType == 1 ? catalogue.sets.get(view.contentId) : null;
            List<Resource> list = set == null ? new ArrayList<>() : set.subList(0, Math.min(catalogue.pageSize, set.size()));
            array.put(json.put("list", items(list, request)));
        }
        int category = Integer.parseInt(request.param("themetype", "1"));
        return status("200").put("layout", new JSONObject().put("layoutId", Math.abs(name.hashCode()))
                .put("category", category).put("title", name).put("views", array));
    }

    private static JSONObject list(Catalogue catalogue, StubServer.Request request) throws JSONException {
        List<Resource> set = catalogue.sets.get(request.param("setId", ""));
        if (set == null) {
            set = new ArrayList<>();
        }
        int index = Math.min(Integer.parseInt(request.param("index", "0")), set.size());
        int end = Math.min(index + catalogue.pageSize, set.size());
        return status("200").put("hasNext", end < set.size() ? 1 : 0)
                .put("resList", items(set.subList(index, end), request));
    }

    private static JSONArray items(List<Resource> resources, StubServer.Request request) throws JSONException {
        JSONArray array = new JSONArray();
        for (Resource resource : resources) {
            array.put(new JSONObject().put("resId", resource.resId).put("packageId", resource.packageId)
                    .put("name", resource.name).put("category", resource.category).put("style", resource.style)
                    .put("price", resource.price).put("prePrice", resource.prePrice).put("score", resource.score)
                    .put("thumbPath", "http://" + request.host + "/thumb/" + resource.packageId + ".png"));
        }
        return array;
    }

    private static JSONObject details(Catalogue catalogue, StubServer.Request request) throws JSONException {
        Resource resource = catalogue.find(request.param("packageId", ""), false);
        if (resource == null) {
            return status("404");
        }
        return status("200").put("detail", new JSONObject().put("resId", resource.resId)
                .put("packageId", resource.packageId).put("name", resource.name).put("author", resource.author)
                .put("category", resource.category).put("description", resource.description)
                .put("price", resource.price).put("downloads", resource.downloads).put("score", resource.score)
                .put("commentNum", resource.comments.size()).put("fileSize", resource.fileSize)
                .put("version", resource.version).put("modifyTime", resource.modifyTime));
    }

    private static JSONObject comments(Catalogue catalogue, StubServer.Request request) throws JSONException, IOException {
        Resource resource = catalogue.find(request.param("resId", ""), true);
        if (resource == null) {
            return status("404");
        }
        List<Comment> all = resource.comments;
        int[] counts = new int[6];
        int sum = 0;
        for (Comment comment : all) {
            counts[comment.score]++;
            sum += comment.score;
        }
        int index = Math.min(Integer.parseInt(request.param("index", "0")), all.size());
        JSONArray page = new JSONArray();
        for (Comment comment : all.subList(index, Math.min(index + catalogue.commentPageSize, all.size()))) {
            page.put(new JSONObject().put("nickName", encode(comment.nickName)).put("score", comment.score)
                    .put("commentValue", encode(comment.text)).put("version", comment.version)
                    .put("modifyTime", comment.modifyTime).put("replyName", encode(comment.replyName))
                    .put("replyDate", encode(comment.replyDate)).put("replyContent", encode(comment.replyContent)));
        }
        JSONObject comment = new JSONObject().put("resId", resource.resId).put("commentNum", all.size())
                .put("score", all.isEmpty() ? 0 : Math.round(sum * 10.0 / all.size()) / 10.0).put("comments", page);
        for (int star = 1; star <= 5; star++) {
            comment.put("num" + star, counts[star]);
        }
        return status("200").put("comment", comment);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The sample catalogue of the start: themes (some scene, some whole), fonts, live wallpapers, unlock styles. */
    static Catalogue sample() {
        String[] authors = {"小V设计", "原点工作室", "青柠"};
        int[] prices = {0, 100, 300, 0, 500};
        String[] scores = {"5.0", "4.6", "3.8", "2.5", "1.2", "4.1", "3.3"};
        Resource[] themes = new Resource[30];
        for (int i = 0; i < themes.length; i++) {
            Resource theme = new Resource("t" + (101 + i), "主题" + (i + 1), i % 7 == 6 ? 3 : 1,
                    prices[i % 5], scores[i % 7]);
            theme.style = i % 3 == 0 ? "whole" : "normal";
            theme.prePrice = i % 10 == 2 ? 0 : theme.price;
            theme.author = authors[i % 3];
            theme.downloads = (i * 7919L) % 50000;
            theme.fileSize = 1000000L + (i * 104729L) % 9000000;
            theme.modifyTime = 1500000000000L + (i * 13L % 30) * 86400000L;
            theme.version = "1." + i % 4;
            theme.description = i % 4 == 3 ? "" : "简约清新的" + theme.name;
            for (int c = 0; c < i % 5; c++) {
                Comment comment = new Comment("用户" + (c + 1), 1 + (i + c * 2) % 5, "评论" + (c + 1) + "：很好看", "2017-0" + (1 + c) + "-1" + c);
                if (c == 0) {
                    comment.replyName = "官方";
                    comment.replyDate = "2017-02-01";
                    comment.replyContent = "谢谢支持";
                }
                theme.comments.add(comment);
            }
            themes[i] = theme;
        }
        Resource[] fonts = new Resource[8];
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = new Resource("f" + (201 + i), "字体" + (i + 1), 4, prices[i % 5], (5 - i % 5) + ".0");
            fonts[i].author = authors[i % 3];
        }
        Resource[] wallpapers = new Resource[5];
        for (int i = 0; i < wallpapers.length; i++) {
            wallpapers[i] = new Resource("w" + (301 + i), "动态壁纸" + (i + 1), 2, 0, "4.5");
        }
        Resource[] unlocks = new Resource[6];
        for (int i = 0; i < unlocks.length; i++) {
            unlocks[i] = new Resource("u" + (401 + i), "解锁" + (i + 1), 5, prices[i % 5], "4.0");
        }
        Catalogue catalogue = new Catalogue().set("S11", Arrays.copyOf(themes, 5)).set("S12", Arrays.copyOf(fonts, 3))
                .page("L101", new View(1, 1, "新春主题精选", 1, "S11"))
                .page("L102", new View(1, 4, "手写字体专题", 1, "S12"));
        // Each resolution and ROM has its own pages (the last serve other devices), sets growing with both.
        String[] devices = {"@540x960/3.0", "@720x1280/3.0", "@720x1280/3.1", "@1080x1920/3.0", "@1080x1920/3.1",
                "@1440x2560/3.0", "@1440x2560/3.1", ""};
        for (int d = 0; d < devices.length; d++) {
            String at = devices[d];
            catalogue.set("S1" + at, part(themes, d)).set("S4" + at, part(fonts, d))
                    .set("S2" + at, part(wallpapers, d)).set("S5" + at, part(unlocks, d))
                    .page("topic" + at, new View(2, 1, "新春主题精选", 1, "L101"), new View(2, 1, "今日推荐", 2, "t103"),
                            new View(3, 4, "手写字体专题", 1, "L102"), new View(1, 1, "精品主题", 1, "S1" + at),
                            new View(1, 4, "热门字体", 1, "S4" + at), new View(1, 2, "动态壁纸", 1, "S2" + at),
                            new View(1, 5, "解锁样式", 1, "S5" + at))
                    .page("theme" + at, new View(2, 1, "新春主题精选", 1, "L101"), new View(1, 1, "全部主题", 1, "S1" + at))
                    .page("font" + at, new View(2, 4, "手写字体专题", 1, "L102"), new View(1, 4, "全部字体", 1, "S4" + at))
                    .page("wallpaper" + at, new View(1, 2, "全部动态壁纸", 1, "S2" + at))
                    .page("lockscreen" + at, new View(1, 5, "全部解锁", 1, "S5" + at));
        }
        return catalogue;
    }

    /** The first d + 1 eighths of the set, rounded up. */
    private static Resource[] part(Resource[] set, int d) {
        return Arrays.copyOf(set, (set.length * (d + 1) + 7) / 8);
    }

    private static final byte[] THUMBNAIL = placeholder(90, 160, 0x9E, 0xB4, 0xC8);

    /** A PNG of one colour. */
    private static byte[] placeholder(int width, int height, int red, int green, int blue) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    deflater.write(0);
                    for (int x = 0; x < width; x++) {
                        deflater.write(new byte[]{(byte) red, (byte) green, (byte) blue});
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(width);
            headerData.writeInt(height);
            headerData.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
