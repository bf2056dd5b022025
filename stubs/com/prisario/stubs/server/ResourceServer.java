// Stands in for the photo editor's online resource server (AppPaths.EDIT_BASE / PHOTO_BASE and their OSS mirrors): shop configs, version files and downloads.
package com.prisario.stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A local resource server over a folder, on 127.0.0.1, for AppPaths.EDIT_BASE and PHOTO_BASE (see
 * the system property "gallery.resource.server"). It serves, under any directory ("galleryios/" of
 * GalleryResourceProvider, "config/" of ConfigPathProvider), the grid configs built from the
 * folder on each request:
 * <ul>
 * <li>sticker_grid.json, bg_grid.json: {"stickers"|"backgrounds": [group]}, a group per folder
 * stickers/&lt;group&gt;/ or backgrounds/&lt;group&gt;/ whose images are its items (dataList
 * urls); images named icon, preview, preview_d and show give group_bg_url, preview_bg_url,
 * preview_d_bg_url and show_bg_url (the first two default to the first item);</li>
 * <li>font_grid.json: [{fontPath, language, thumbPath, sort}] for fonts/&lt;language&gt;/&lt;name&gt;.ttf
 * (or .otf), thumbPath being &lt;name&gt;.png beside it when present;</li>
 * <li>frame_grid.json: {types, frames: [{type, frame, preview}]} for frames/&lt;type&gt;/&lt;name&gt;.png;</li>
 * <li>template_new_grid.json: {types, templates: [{type, template, preview, hot, location}]} for
 * templates/&lt;type&gt;/&lt;name&gt;.png, hot when the type is "Hot", with one photo location;</li>
 * <li>*_version_grid.txt: "versionCode&amp;interval", the code being the newest change time (s)
 * in that folder and the interval 0 ms, so the app asks again on each load.</li>
 * </ul>
 * Any other path is a file of the folder (e.g. filters/lut_adore for AppPaths.lutUrls), with
 * byte ranges for resumed downloads. The archives the configs name (fontPath, frame, template:
 * &lt;name&gt;.zip) are built on request: a font zip holds the font file and its png as "preview";
 * a frame or template zip holds its image as "frame".
 */
public class ResourceServer {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("png", "jpg", "jpeg", "webp", "gif");
    private static final List<String> GROUP_IMAGES = Arrays.asList("icon", "preview", "preview_d", "show");
    /** Config file name -> folder it is built from. */
    private static final Map<String, String> CONFIGS = new HashMap<>();
    /** Version file name -> folder whose version it gives. */
    private static final Map<String, String> VERSIONS = new HashMap<>();

    static {
        String[] kinds = {"sticker", "stickers", "bg", "backgrounds", "font", "fonts", "frame", "frames",
                "template_new", "templates"};
        for (int i = 0; i < kinds.length; i += 2) {
            CONFIGS.put(kinds[i] + "_grid.json", kinds[i + 1]);
            VERSIONS.put(kinds[i] + "_version_grid.txt", kinds[i + 1]);
        }
    }

    private File folder;
    private HttpServer server;

    /**
     * Starts on any free port; returns the base URL ("http://127.0.0.1:port/") to set as
     * "gallery.resource.server".
     */
    public String start(File folder) throws IOException {
        return start(folder, 0);
    }

    /** Starts on the given port (0: any free port); returns the base URL. */
    public String start(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Start command: ResourceServer &lt;folder&gt; [port]; prints the URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        ResourceServer resourceServer = new ResourceServer();
        System.out.println(resourceServer.start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        if (CONFIGS.containsKey(name)) {
            File dir = new File(folder, CONFIGS.get(name));
            if (dir.isDirectory()) {
                body = new Gson().toJson(buildConfig(dir)).getBytes(StandardCharsets.UTF_8);
            }
        } else if (VERSIONS.containsKey(name)) {
            File dir = new File(folder, VERSIONS.get(name));
            if (dir.isDirectory()) {
                body = ((int) (newestChange(dir) / 1000) + "&0").getBytes(StandardCharsets.UTF_8);
            }
        } else {
            File file = new File(folder, path);
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                file = null;
            }
            if (file != null && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else if (file != null && name.endsWith(".zip")) {
                body = buildZip(file);
            }
        }
        if (body == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            sendRange(exchange, contentTypeOf(name), body);
        }
    }

    //=========configs==========================================

    private Object buildConfig(File dir) {
        switch (dir.getName()) {
            case "stickers":
            case "backgrounds":
                return Collections.singletonMap(dir.getName(), buildGroups(dir));
            case "fonts":
                return buildFonts(dir);
            case "frames":
                return buildTyped(dir, "frames", "frame");
            default:
                return buildTyped(dir, "templates", "template");
        }
    }

    /** The groups of the shop: ResourceBean.GroupBean. */
    private List<Object> buildGroups(File dir) {
        List<Object> groups = new ArrayList<>();
        for (File groupDir : listSorted(dir, true)) {
            Map<String, Object> group = new LinkedHashMap<>();
            Map<String, String> named = new HashMap<>();
            List<Object> dataList = new ArrayList<>();
            File firstItem = null;
            for (File file : listSorted(groupDir, false)) {
                if (!IMAGE_EXTENSIONS.contains(extensionOf(file.getName()))) {
                    continue;
                }
                String base = baseNameOf(file.getName());
                if (GROUP_IMAGES.contains(base)) {
                    named.put(base, pathOf(file));
                } else {
                    if (firstItem == null) {
                        firstItem = file;
                    }
                    dataList.add(Collections.singletonMap("url", pathOf(file)));
                }
            }
            String firstUrl = firstItem == null ? null : pathOf(firstItem);
            group.put("group_name", groupDir.getName());
            group.put("group_bg_url", named.containsKey("icon") ? named.get("icon") : firstUrl);
            group.put("preview_bg_url", named.containsKey("preview") ? named.get("preview") : firstUrl);
            group.put("preview_d_bg_url", named.get("preview_d"));
            group.put("show_bg_url", named.get("show"));
            group.put("previewRatio", ratioOf(firstItem));
            group.put("uploadTime", groupDir.lastModified());
            group.put("dataList", dataList);
            groups.add(group);
        }
        return groups;
    }

    /** The downloadable fonts: FontEntity, as FontConfigHandler reads them. */
    private List<Object> buildFonts(File dir) {
        List<Object> fonts = new ArrayList<>();
        for (File languageDir : listSorted(dir, true)) {
            for (File file : listSorted(languageDir, false)) {
                String ext = extensionOf(file.getName());
                if (!"ttf".equals(ext) && !"otf".equals(ext)) {
                    continue;
                }
                File thumb = new File(languageDir, baseNameOf(file.getName()) + ".png");
                Map<String, Object> font = new LinkedHashMap<>();
                font.put("fontPath", zipPathOf(file));
                font.put("language", languageDir.getName());
                font.put("thumbPath", thumb.isFile() ? pathOf(thumb) : null);
                font.put("sort", fonts.size() + 1);
                fonts.add(font);
            }
        }
        return fonts;
    }

    /** Frames (FrameBean) or templates (TemplateBean): the types, then the items of all types. */
    private Map<String, Object> buildTyped(File dir, String listName, String archiveName) {
        List<Object> types = new ArrayList<>();
        List<Object> items = new ArrayList<>();
        for (File typeDir : listSorted(dir, true)) {
            types.add(Collections.singletonMap("type", typeDir.getName()));
            for (File file : listSorted(typeDir, false)) {
                if (!IMAGE_EXTENSIONS.contains(extensionOf(file.getName()))) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", typeDir.getName());
                item.put(archiveName, zipPathOf(file));
                item.put("preview", pathOf(file));
                if ("template".equals(archiveName)) {
                    item.put("hot", "Hot".equals(typeDir.getName()));
                    // A poster template holds one photo, filling the frame: left, top, right, bottom.
                    item.put("location", Collections.singletonList("0,0,1,1"));
                }
                items.add(item);
            }
        }
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("types", types);
        config.put(listName, items);
        return config;
    }

    /** Width / height of an image; 0 when it cannot be read. */
    private static float ratioOf(File image) {
        try {
            BufferedImage bitmap = image == null ? null : ImageIO.read(image);
            return bitmap == null || bitmap.getHeight() == 0 ? 0 : (float) bitmap.getWidth() / bitmap.getHeight();
        } catch (IOException e) {
            return 0;
        }
    }

    private static long newestChange(File file) {
        long newest = file.lastModified();
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                newest = Math.max(newest, newestChange(child));
            }
        }
        return newest;
    }

    //=========archives==========================================

    /**
     * The archive at zipFile's place, built from the files beside it of the same name: a font
     * (fonts/) with its png as "preview", or the image of a frame or template (frames/, templates/)
     * as "frame". Null when there is no such file.
     */
    private byte[] buildZip(File zipFile) throws IOException {
        String base = baseNameOf(zipFile.getName());
        String path = pathOf(zipFile);
        boolean font = path.startsWith("fonts/");
        if (!font && !path.startsWith("frames/") && !path.startsWith("templates/")) {
            return null;
        }
        Map<String, File> entries = new LinkedHashMap<>();
        for (File file : listSorted(zipFile.getParentFile(), false)) {
            String ext = extensionOf(file.getName());
            if (!baseNameOf(file.getName()).equals(base)) {
                continue;
            }
            if (font && ("ttf".equals(ext) || "otf".equals(ext))) {
                entries.put(file.getName(), file);
            } else if (font && "png".equals(ext)) {
                entries.put("preview", file);
            } else if (!font && IMAGE_EXTENSIONS.contains(ext) && entries.isEmpty()) {
                entries.put("frame", file);
            }
        }
        if (entries.isEmpty() || (font && entries.size() == 1 && entries.containsKey("preview"))) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buffer)) {
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(Files.readAllBytes(entry.getValue().toPath()));
                zip.closeEntry();
            }
        }
        return buffer.toByteArray();
    }

    //=========http==========================================

    /** Sends body, or the part a "Range: bytes=start-[end]" header asks for (206). */
    private static void sendRange(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = 0;
        int end = body.length - 1;
        if (range != null && range.startsWith("bytes=") && range.contains("-")) {
            String[] bounds = range.substring(6).split("-", 2);
            try {
                start = Integer.parseInt(bounds[0].trim());
                if (!bounds[1].trim().isEmpty()) {
                    end = Math.min(end, Integer.parseInt(bounds[1].trim()));
                }
            } catch (NumberFormatException e) {
                range = null;
                start = 0;
            }
            if (range != null && start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null) {
            send(exchange, 200, contentType, body);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        send(exchange, 206, contentType, Arrays.copyOfRange(body, start, end + 1));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    private static String contentTypeOf(String name) {
        switch (extensionOf(name)) {
            case "json":
                return "application/json; charset=utf-8";
            case "txt":
                return "text/plain; charset=utf-8";
            case "zip":
                return "application/zip";
            case "png":
            case "gif":
            case "webp":
                return "image/" + extensionOf(name);
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "ttf":
            case "otf":
                return "font/" + extensionOf(name);
            default:
                return "application/octet-stream";
        }
    }

    //=========files==========================================

    /** Directories or files of dir, by name, hidden ones left out. */
    private static List<File> listSorted(File dir, boolean directories) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (!file.getName().startsWith(".") && file.isDirectory() == directories) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /** The path of a file relative to the folder, with '/', as the configs name it. */
    private String pathOf(File file) {
        return folder.getAbsoluteFile().toPath().relativize(file.getAbsoluteFile().toPath()).toString()
                .replace(File.separatorChar, '/');
    }

    /** The path of the archive built for a file: its path with ".zip" for the extension. */
    private String zipPathOf(File file) {
        String path = pathOf(file);
        return path.substring(0, path.lastIndexOf('.')) + ".zip";
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String baseNameOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }
}
