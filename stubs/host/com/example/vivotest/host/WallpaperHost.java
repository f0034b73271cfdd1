/*
 * The host's part for the wallpaper screens: the device's desktop wallpaper (WallpaperManager) and
 * lock-screen wallpaper file (/data/bbkcore/lockscreen), the pictures in <external storage>/vivo壁纸/锁机
 * that the chooser lists, and the online wallpaper server (theme.example/client/wallpaper/...) of the
 * online check, which answers from the categories and pictures the run gives it.
 */
package com.example.vivotest.host;

import android.app.Application;
import android.app.IWallpaperManager;
import android.app.WallpaperManager;
import android.os.Binder;
import android.os.Environment;

import com.example.vivotest.host.StubServer.Request;
import com.example.vivotest.host.StubServer.Response;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class WallpaperHost {

    public static final String LOCKSCREEN_FILE = "/data/bbkcore/lockscreen";
    private static final int PAGE_SIZE = 20;
    /** Each picture is kept in these sizes. */
    private static final List<String> SIZES = Arrays.asList("small", "preview", "wallpaper");

    private WallpaperHost() {
    }

    public static void install(Application app, StubServer server) throws IOException {
        setWallpaper(app, picture(360, 640, 0x3366cc, "png"));
        writeLockscreen(picture(300, 500, 0xcc6633, "jpg"));
        File lockDir = new File(Environment.getExternalStorageDirectory(), "vivo壁纸/锁机");
        lockDir.mkdirs();
        Files.write(new File(lockDir, "海边.jpg").toPath(), picture(360, 640, 0x2288aa, "jpg"));
        Files.write(new File(lockDir, "森林.png").toPath(), picture(360, 640, 0x338833, "png"));

        Map<String, List<String>> categories = new LinkedHashMap<>();
        List<String> scenery = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            scenery.add("scenery" + i);
        }
        categories.put("风景", scenery);
        categories.put("动物", Arrays.asList("cat", "dog"));
        serveWallpapers(server, categories);
    }

    /**
     * Sets the device's desktop wallpaper. Robolectric keeps it (WallpaperManager.setStream and
     * getWallpaperFile), but its wallpaper service answers nothing, so WallpaperManager.getBitmap
     * found none: the service the manager asks is made to hand back that same wallpaper file.
     */
    public static void setWallpaper(Application app, byte[] image) throws IOException {
        WallpaperManager manager = WallpaperManager.getInstance(app);
        manager.setStream(new ByteArrayInputStream(image));
        try {
            Field globalsField = WallpaperManager.class.getDeclaredField("sGlobals");
            globalsField.setAccessible(true);
            Object globals = globalsField.get(null);
            Field serviceField = globals.getClass().getDeclaredField("mService");
            serviceField.setAccessible(true);
            serviceField.set(globals, Proxy.newProxyInstance(IWallpaperManager.class.getClassLoader(),
                    new Class<?>[]{IWallpaperManager.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "isWallpaperSupported":
                                return true;
                            case "getWallpaperWithFeature":
                                return manager.getWallpaperFile((Integer) args[3]);
                            case "asBinder":
                                return new Binder();
                            default:
                                // Every other call to the wallpaper service gets false, zero or
                                // null and does nothing, unlike the device's wallpaper service,
                                // which acts on those calls; only the support check, the wallpaper
                                // file and the binder get real answers here.
                                return method.getReturnType() == boolean.class ? false
                                        : method.getReturnType().isPrimitive() && method.getReturnType() != void.class ? 0 : null;
                        }
                    }));
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        manager.forgetLoadedWallpaper();
    }

    /** Writes the lock-screen wallpaper where the device keeps it. */
    public static void writeLockscreen(byte[] image) throws IOException {
        File file = new File(LOCKSCREEN_FILE);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), image);
    }

    /** A picture of one colour in the given format ("png" or "jpg"). */
    public static byte[] picture(int width, int height, int rgb, String format) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /**
     * The online wallpaper server: "cates" lists the categories, "imgs" a category's pictures (all
     * of them when no category is named), PAGE_SIZE a page with the next page's address in "next",
     * each size's address made for the width the request names; "img" answers those
     * addresses.
     */
    public static void serveWallpapers(StubServer server, Map<String, List<String>> categories) {
        server.on("theme.example/client/wallpaper/cates", request -> {
            StringBuilder list = new StringBuilder();
            for (String name : categories.keySet()) {
                Map<String, String> query = new LinkedHashMap<>(request.query);
                query.remove("order");
                query.put("cate", name);
                query.put("p", "1");
                list.append(list.length() == 0 ? "" : ",").append("{\"name\":\"").append(name)
                        .append("\",\"url\":\"").append(address(request.host, "/client/wallpaper/imgs", query)).append("\"}");
            }
            return Response.json("{\"stat\":200,\"resList\":[" + list + "]}");
        });
        server.on("theme.example/client/wallpaper/imgs", request -> {
            List<String> wallpapers = new ArrayList<>();
            String cate = request.param("cate", null);
            for (Map.Entry<String, List<String>> category : categories.entrySet()) {
                if (cate == null || cate.equals(category.getKey())) {
                    wallpapers.addAll(category.getValue());
                }
            }
            int page = Integer.parseInt(request.param("p", "1"));
            int from = Math.min((page - 1) * PAGE_SIZE, wallpapers.size());
            int to = Math.min(from + PAGE_SIZE, wallpapers.size());
            StringBuilder list = new StringBuilder();
            for (String id : wallpapers.subList(from, to)) {
                list.append(list.length() == 0 ? "{" : ",{").append("\"id\":\"").append(id).append('"');
                for (String size : SIZES) {
                    list.append(",\"").append(size).append("\":\"").append(imageAddress(request, id, size)).append('"');
                }
                list.append('}');
            }
            String next = "";
            if (to < wallpapers.size()) {
                Map<String, String> query = new LinkedHashMap<>(request.query);
                query.put("p", String.valueOf(page + 1));
                next = address(request.host, request.path, query);
            }
            return Response.json("{\"stat\":200,\"next\":\"" + next + "\",\"resList\":[" + list + "]}");
        });
        server.on("theme.example/img/", request -> {
            // /img/<size>/<id>[_<width>].<format>
            String[] parts = request.path.split("/");
            String id = parts.length == 4 ? parts[3].replaceFirst("(_\\d+)?\\.\\w+$", "") : "";
            for (List<String> wallpapers : categories.values()) {
                if (wallpapers.contains(id) && SIZES.contains(parts[2])) {
                    // Any known picture address gets an empty body labelled image/webp, unlike a
                    // real picture server, which sends the image bytes. A screen that decodes the
                    // picture gets nothing it can draw; only the address, size and status can be
                    // checked.
                    return new Response(200, "image/webp", new byte[0]);
                }
            }
            return Response.notFound();
        });
    }

    private static String imageAddress(Request request, String id, String size) {
        String width = "";
        if ("small".equals(size)) {
            width = "_" + request.param("smallWidth", "0");
        } else if ("preview".equals(size)) {
            width = "_" + request.param("width", "0");
        }
        return "http://" + request.host + "/img/" + size + "/" + id + width + "." + request.param("format", "webp");
    }

    private static String address(String host, String path, Map<String, String> query) {
        StringBuilder url = new StringBuilder("http://").append(host).append(path);
        char separator = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
            separator = '&';
        }
        return url.toString();
    }
}
