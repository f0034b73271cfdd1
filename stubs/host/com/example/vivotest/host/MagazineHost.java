/*
 * The host's part for the magazine screens. It stands in for the magazine servers (the public
 * host and the test host at a fixed IP, reached through StubServer's proxy setting), for the test
 * host's console, which switches the test data to another page id, and for the magazine app's
 * provider (MagazineProvider) with the images it has stored on the device. Each server answers
 * from the pages of images the run gives it; install() gives the start a sample.
 */
package com.example.vivotest.host;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class MagazineHost {

    public static final String PUBLIC_SERVER = "theme.example";
    public static final String TEST_SERVER = "192.168.2.238:2800";
    private static final String CONSOLE = "192.168.2.238:2805";

    /** One image as a magazine server lists it. */
    private static final class Img {
        final int id;
        final int type;
        final boolean sized;

        Img(int id, int type, boolean sized) {
            this.id = id;
            this.type = type;
            this.sized = sized;
        }
    }

    /** Per server: its pages of images by page id, and the page it answers from (0 at first). */
    private final Map<String, Map<Integer, List<Img>>> pages = new LinkedHashMap<>();
    private final Map<String, Integer> currentPage = new LinkedHashMap<>();

    private MagazineHost() {
    }

    /** The start's host: the servers and the provider with sample data. */
    public static void install(Application app, StubServer server) throws IOException {
        MagazineHost host = serve(server);
        for (int id = 1; id <= 12; id++) {
            // Type 11 is one the app never asks for; every third image has no 1080x1920 size.
            host.image(PUBLIC_SERVER, 0, id, id <= 10 ? id : 11, id % 3 != 0);
        }
        for (int page = 0; page <= 21; page++) {
            if (page == 0 || page >= 7) {
                for (int i = 1; i <= 3; i++) {
                    host.image(TEST_SERVER, page, page * 100 + i, i, true);
                }
            }
        }
        ContentResolver resolver = registerProvider(app);
        insert(resolver, "t_setting", "is_enable", 1);
        for (int type = 1; type <= 10; type++) {
            insert(resolver, "t_types", "type_id", type, "is_choise", type % 2);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "magazine");
        // id, img_type, down_status, is_collection, del_flag
        int[][] rows = {{1, 1, 1, 0, 0}, {2, 1, 1, 1, 0}, {3, 1, 1, 0, 1}, {4, 2, 1, 0, 0}, {5, 2, 0, 0, 0}, {6, 1, 0, 1, 0}};
        for (int[] row : rows) {
            File file = new File(dir, row[0] + ".png");
            writeImage(file, row[0]);
            insert(resolver, "t_imgs", "id", row[0], "url_local", file.getPath(), "img_type", row[1],
                    "down_status", row[2], "is_collection", row[3], "del_flag", row[4]);
        }
    }

    /** Registers the magazine servers' routes on the stand-in server; no images yet. */
    public static MagazineHost serve(StubServer server) {
        MagazineHost host = new MagazineHost();
        for (String name : new String[]{PUBLIC_SERVER, TEST_SERVER}) {
            host.pages.put(name, new LinkedHashMap<>());
            host.currentPage.put(name, 0);
            server.on(name + "/balance/magazine/imgs", request -> host.imgs(name, request));
            server.on(name + "/balance/magazine/img/", request -> image(request));
        }
        server.on(CONSOLE + "/console/target/updateDataVer", host::updateDataVer);
        return host;
    }

    /** Registers the magazine app's provider stand-in and gives its resolver for the run's rows. */
    public static ContentResolver registerProvider(Application app) {
        Robolectric.setupContentProvider(MagazineProvider.class, MagazineProvider.AUTHORITY);
        return app.getContentResolver();
    }

    /** Adds an image of the given type to a server's page; sized ones also list a 1080x1920 url. */
    public synchronized MagazineHost image(String server, int page, int id, int type, boolean sized) {
        pages.get(server).computeIfAbsent(page, p -> new ArrayList<>()).add(new Img(id, type, sized));
        return this;
    }

    /** Inserts a row of (column, value) pairs into one of the provider's tables. */
    public static void insert(ContentResolver resolver, String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof Integer) {
                values.put((String) columnsAndValues[i], (Integer) value);
            } else {
                values.put((String) columnsAndValues[i], String.valueOf(value));
            }
        }
        resolver.insert(Uri.parse("content://" + MagazineProvider.AUTHORITY + "/" + table), values);
    }

    public static String imageUrl(String server, int id, boolean sized) {
        return "http://" + server + "/balance/magazine/img/" + id + (sized ? "_1080x1920" : "") + ".jpg";
    }

    /** The types the request lists, written "[1,2,3]". */
    private static Set<Integer> requestedTypes(StubServer.Request request) {
        Set<Integer> types = new HashSet<>();
        for (String type : request.param("types", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (!type.isEmpty()) {
                types.add(Integer.parseInt(type));
            }
        }
        return types;
    }

    private synchronized StubServer.Response imgs(String server, StubServer.Request request) throws IOException {
        Set<Integer> types = requestedTypes(request);
        try {
            JSONArray list = new JSONArray();
            for (Img img : pages.get(server).getOrDefault(currentPage.get(server), new ArrayList<>())) {
                if (!types.contains(img.type)) {
                    continue;
                }
                JSONObject item = new JSONObject().put("id", img.id).put("type", img.type)
                        .put("url_img", imageUrl(server, img.id, false));
                if (img.sized) {
                    item.put("size", new JSONObject().put("1080x1920", imageUrl(server, img.id, true)));
                }
                list.put(item);
            }
            return StubServer.Response.json(new JSONObject().put("stat", "200").put("resList", list).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The test console: makes the page the request's id names the test server's data. */
    private synchronized StubServer.Response updateDataVer(StubServer.Request request) {
        int page = Integer.parseInt(request.param("id", "-1"));
        if (!pages.get(TEST_SERVER).containsKey(page)) {
            return StubServer.Response.notFound();
        }
        currentPage.put(TEST_SERVER, page);
        return StubServer.Response.json("{\"stat\":\"200\",\"id\":" + page + "}");
    }

    /** An image file: one colour, taken from its name. */
    private static StubServer.Response image(StubServer.Request request) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(solid(request.path.hashCode()), "png", out);
        return new StubServer.Response(200, "image/png", out.toByteArray());
    }

    private static void writeImage(File file, int seed) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(solid(seed * 0x2f1b3d), "png", file);
    }

    private static BufferedImage solid(int seed) {
        BufferedImage image = new BufferedImage(54, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(seed & 0xffffff));
        graphics.fillRect(0, 0, 54, 96);
        graphics.dispose();
        return image;
    }
}
