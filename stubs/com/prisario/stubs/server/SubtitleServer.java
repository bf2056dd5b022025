// Stands in for the OpenSubtitles XML-RPC server (api.opensubtitles.org/xml-rpc) that gallery.subtitle.SubtitleHttpClient calls.
package com.prisario.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A local OpenSubtitles server over a folder of subtitle files, on 127.0.0.1. At /xml-rpc it
 * answers the XML-RPC calls of SubtitleHttpClient: LogIn, SearchSubtitles and LogOut; each search
 * result's SubDownloadLink (/download/&lt;path&gt;.gz) serves the file gzip-compressed.
 * <p>
 * Folder layout: &lt;folder&gt;/&lt;language&gt;/&lt;name&gt;.srt (also ass, ssa, vtt, sub, smi
 * ...), the language folder named by its ISO 639-2 code ("eng", "fre") or ISO 639-1 code ("en").
 * Any other file in the tree is a video: a search by its OpenSubtitles hash and size finds the
 * subtitles whose names start with the video's name (without extension). A search by query finds
 * the subtitles whose names hold every word of the query (a file name's extension dropped).
 * The folder is read again on each call.
 */
public class SubtitleServer {

    private static final List<String> SUBTITLE_EXTENSIONS = Arrays.asList("srt", "ass", "ssa", "ttml",
            "stl", "vtt", "sbv", "smi", "sami", "dfxp", "xml", "sub", "txt");

    /** ISO 639-2 bibliographic codes, which OpenSubtitles uses, and their ISO 639-1 codes. */
    private static final Map<String, String> BIBLIOGRAPHIC = new HashMap<>();

    static {
        String[] pairs = {"alb", "sq", "arm", "hy", "baq", "eu", "bur", "my", "chi", "zh", "cze", "cs",
                "dut", "nl", "fre", "fr", "geo", "ka", "ger", "de", "gre", "el", "ice", "is", "mac", "mk",
                "mao", "mi", "may", "ms", "per", "fa", "rum", "ro", "slo", "sk", "tib", "bo", "wel", "cy"};
        for (int i = 0; i < pairs.length; i += 2) {
            BIBLIOGRAPHIC.put(pairs[i], pairs[i + 1]);
        }
    }

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private File folder;
    private HttpServer server;
    private String baseUrl;

    /** Starts on any free port; returns the XML-RPC URL to set as "gallery.subtitle.server". */
    public String start(File folder) throws IOException {
        return start(folder, 0);
    }

    /** Starts on the given port (0: any free port); returns the XML-RPC URL. */
    public String start(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/xml-rpc", this::handleCall);
        server.createContext("/download/", this::handleDownload);
        server.start();
        return baseUrl + "xml-rpc";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Start command: SubtitleServer &lt;folder&gt; [port]; prints the URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        SubtitleServer subtitleServer = new SubtitleServer();
        System.out.println(subtitleServer.start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }

    //=========XML-RPC==========================================

    private void handleCall(HttpExchange exchange) throws IOException {
        String response;
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
            Element call = document.getDocumentElement();
            String method = child(call, "methodName").getTextContent().trim();
            List<Object> params = new ArrayList<>();
            Element paramsElement = child(call, "params");
            if (paramsElement != null) {
                for (Element param : children(paramsElement)) {
                    params.add(readValue(child(param, "value")));
                }
            }
            Object result = call(method, params);
            response = result == null ? fault(-32601, "Unknown method: " + method)
                    : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param>"
                    + writeValue(result) + "</param></params></methodResponse>";
        } catch (Exception e) {
            response = fault(-32700, "Bad request: " + e);
        }
        send(exchange, 200, "text/xml; charset=UTF-8", response.getBytes(StandardCharsets.UTF_8));
    }

    /** The reply of one call; null for an unknown method. */
    private Object call(String method, List<Object> params) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        if ("LogIn".equals(method)) {
            // Params: user, password, language, user agent; anonymous login is allowed.
            if (params.size() < 4 || String.valueOf(params.get(3)).isEmpty()) {
                reply.put("status", "414 Unknown User Agent");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                // Tokens here stay valid until LogOut, with no timeout, unlike OpenSubtitles,
                // where a session expires after a period without calls.
                tokens.add(token);
                reply.put("token", token);
                reply.put("status", "200 OK");
            }
        } else if ("LogOut".equals(method)) {
            reply.put("status", !params.isEmpty() && tokens.remove(params.get(0)) ? "200 OK" : "406 No session");
        } else if ("SearchSubtitles".equals(method)) {
            if (params.size() < 2 || !tokens.contains(params.get(0))) {
                reply.put("status", "401 Unauthorized");
            } else {
                reply.put("status", "200 OK");
                reply.put("data", search((Object[]) params.get(1), limitOf(params.size() > 2 ? params.get(2) : null)).toArray());
            }
        } else {
            return null;
        }
        // Always 0.0 in this stub, where OpenSubtitles reports the time the call took on its side.
        reply.put("seconds", 0.0);
        return reply;
    }

    /** The result limit: given as a struct {limit} or, as SubtitleHttpClient sends it, as [limit]. */
    private static int limitOf(Object param) {
        Object limit = null;
        if (param instanceof Map) {
            limit = ((Map) param).get("limit");
        } else if (param instanceof Object[] && ((Object[]) param).length > 0) {
            limit = ((Object[]) param)[0];
        }
        // Any integer is taken as given, with no upper cap, and 500 otherwise; OpenSubtitles also
        // defaults to 500 but never returns more than 500.
        return limit instanceof Integer ? (Integer) limit : 500;
    }

    //=========search==========================================

    private List<Map<String, Object>> search(Object[] criteria, int limit) throws IOException {
        List<File> subtitles = new ArrayList<>();
        List<File> videos = new ArrayList<>();
        collect(folder, subtitles, videos);
        List<Map<String, Object>> results = new ArrayList<>();
        List<File> found = new ArrayList<>();
        for (Object item : criteria) {
            Map criterion = (Map) item;
            List<String> languages = languagesOf((String) criterion.get("sublanguageid"));
            String hash = (String) criterion.get("moviehash");
            String matchedBy = hash != null ? "moviehash" : "fulltext";
            for (File subtitle : subtitles) {
                if (results.size() >= limit) {
                    return results;
                }
                if (found.contains(subtitle) || !matchesLanguage(subtitle, languages)) {
                    continue;
                }
                // A hash search here matches only videos in this folder and also needs the
                // subtitle's name to start with the video's name; OpenSubtitles looks the hash and
                // size up in its own database.
                boolean matches = hash != null
                        ? matchesHash(subtitle, videos, hash, (String) criterion.get("moviebytesize"))
                        : matchesQuery(subtitle, (String) criterion.get("query"));
                if (matches) {
                    found.add(subtitle);
                    results.add(describe(subtitle, matchedBy));
                }
            }
        }
        return results;
    }

    private static void collect(File dir, List<File> subtitles, List<File> videos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, subtitles, videos);
            } else if (SUBTITLE_EXTENSIONS.contains(extensionOf(file.getName()))) {
                subtitles.add(file);
            } else {
                videos.add(file);
            }
        }
    }

    /** "eng,fre" gives [en, fr]; "all" or nothing gives an empty list, meaning any language. */
    private static List<String> languagesOf(String ids) {
        List<String> languages = new ArrayList<>();
        if (ids != null && !ids.trim().isEmpty() && !"all".equalsIgnoreCase(ids.trim())) {
            for (String id : ids.split(",")) {
                languages.add(toIso1(id.trim()));
            }
        }
        return languages;
    }

    private boolean matchesLanguage(File subtitle, List<String> languages) {
        return languages.isEmpty() || languages.contains(toIso1(languageFolderOf(subtitle)));
    }

    /** The language folder of a subtitle: its parent directory's name; "" directly in the folder. */
    private String languageFolderOf(File subtitle) {
        File parent = subtitle.getParentFile();
        return parent == null || parent.equals(folder) ? "" : parent.getName();
    }

    /** ISO 639-1 code of a 2- or 3-letter code; the code itself when it is not known. */
    private static String toIso1(String code) {
        code = code.toLowerCase(Locale.US);
        if (code.length() != 3) {
            return code;
        }
        if (BIBLIOGRAPHIC.containsKey(code)) {
            return BIBLIOGRAPHIC.get(code);
        }
        for (String iso1 : Locale.getISOLanguages()) {
            if (code.equals(new Locale(iso1).getISO3Language())) {
                return iso1;
            }
        }
        return code;
    }

    private static boolean matchesHash(File subtitle, List<File> videos, String hash, String size) throws IOException {
        String subtitleName = baseNameOf(subtitle.getName()).toLowerCase(Locale.US);
        for (File video : videos) {
            if ((size == null || size.equals(String.valueOf(video.length())))
                    && hash.equalsIgnoreCase(hashOf(video))
                    && subtitleName.startsWith(baseNameOf(video.getName()).toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesQuery(File subtitle, String query) {
        if (query == null) {
            return false;
        }
        String ext = extensionOf(query);
        if (!ext.isEmpty() && ext.length() <= 4) {
            query = baseNameOf(query);
        }
        List<String> words = wordsOf(query);
        return !words.isEmpty() && wordsOf(baseNameOf(subtitle.getName())).containsAll(words);
    }

    private static List<String> wordsOf(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** The OpenSubtitles hash: size plus the 64-bit little-endian words of the first and last 64 KiB. */
    static String hashOf(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long size = raf.length();
            int chunk = (int) Math.min(64 * 1024, size);
            long hash = size + sum(raf, 0, chunk) + sum(raf, Math.max(0, size - chunk), chunk);
            return String.format(Locale.US, "%016x", hash);
        }
    }

    private static long sum(RandomAccessFile raf, long offset, int length) throws IOException {
        byte[] buffer = new byte[length];
        raf.seek(offset);
        raf.readFully(buffer);
        ByteBuffer words = ByteBuffer.wrap(buffer).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        long sum = 0;
        while (words.remaining() >= 8) {
            sum += words.getLong();
        }
        return sum;
    }

    /** One search result: the fields of an OpenSubtitles result that the client reads. */
    private Map<String, Object> describe(File subtitle, String matchedBy) throws IOException {
        String path = folder.toPath().relativize(subtitle.toPath()).toString().replace(File.separatorChar, '/');
        String language = languageFolderOf(subtitle);
        String iso1 = toIso1(language);
        Map<String, Object> result = new LinkedHashMap<>();
        // A non-negative number derived from the relative path's String hash, which is the same on
        // every run for the same path; it is not an OpenSubtitles database ID.
        result.put("IDSubtitleFile", String.valueOf(path.hashCode() & 0x7fffffff));
        result.put("SubFileName", subtitle.getName());
        // Only "UTF-8" or "CP1252" can come back here, while OpenSubtitles reports a wider range
        // of detected encodings.
        result.put("SubEncoding", encodingOf(Files.readAllBytes(subtitle.toPath())));
        result.put("SubFormat", extensionOf(subtitle.getName()));
        result.put("SubLanguageID", language.length() == 2 ? new Locale(language).getISO3Language() : language);
        result.put("ISO639", iso1);
        result.put("LanguageName", iso1.isEmpty() ? "" : new Locale(iso1).getDisplayLanguage(Locale.ENGLISH));
        result.put("SubSize", String.valueOf(subtitle.length()));
        result.put("MatchedBy", matchedBy);
        StringBuilder link = new StringBuilder(baseUrl).append("download");
        for (String segment : path.split("/")) {
            link.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        result.put("SubDownloadLink", link.append(".gz").toString());
        return result;
    }

    /** "UTF-8" when the bytes decode as UTF-8, else "CP1252". */
    private static String encodingOf(byte[] bytes) {
        try {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "CP1252";
        }
    }

    //=========download==========================================

    /** GET /download/&lt;path in the folder&gt;.gz: the file, gzip-compressed. */
    private void handleDownload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/download/".length());
        File file = path.endsWith(".gz") ? new File(folder, path.substring(0, path.length() - 3)) : null;
        if (file == null || !file.isFile()
                || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(buffer)) {
            gzip.write(Files.readAllBytes(file.toPath()));
        }
        send(exchange, 200, "application/x-gzip", buffer.toByteArray());
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    //=========XML-RPC values==========================================

    private static Object readValue(Element value) {
        Element typed = children(value).isEmpty() ? null : children(value).get(0);
        if (typed == null) {
            return value.getTextContent();
        }
        String text = typed.getTextContent().trim();
        switch (typed.getTagName()) {
            case "i4":
            case "int":
                return Integer.parseInt(text);
            case "boolean":
                return "1".equals(text);
            case "double":
                return Double.parseDouble(text);
            case "string":
                return typed.getTextContent();
            case "base64":
                return java.util.Base64.getMimeDecoder().decode(text);
            case "struct":
                Map<String, Object> struct = new HashMap<>();
                for (Element member : children(typed)) {
                    struct.put(child(member, "name").getTextContent(), readValue(child(member, "value")));
                }
                return struct;
            case "array":
                List<Object> array = new ArrayList<>();
                for (Element item : children(child(typed, "data"))) {
                    array.add(readValue(item));
                }
                return array.toArray();
            default:
                // dateTime.iso8601 and extension types are kept as their text.
                return text;
        }
    }

    private static String writeValue(Object value) {
        StringBuilder xml = new StringBuilder("<value>");
        if (value instanceof Map) {
            xml.append("<struct>");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                xml.append("<member><name>").append(escape(String.valueOf(entry.getKey()))).append("</name>")
                        .append(writeValue(entry.getValue())).append("</member>");
            }
            xml.append("</struct>");
        } else if (value instanceof Object[]) {
            xml.append("<array><data>");
            for (Object item : (Object[]) value) {
                xml.append(writeValue(item));
            }
            xml.append("</data></array>");
        } else if (value instanceof Integer) {
            xml.append("<int>").append(value).append("</int>");
        } else if (value instanceof Double) {
            xml.append("<double>").append(value).append("</double>");
        } else if (value instanceof Boolean) {
            xml.append("<boolean>").append((Boolean) value ? 1 : 0).append("</boolean>");
        } else {
            xml.append("<string>").append(escape(String.valueOf(value))).append("</string>");
        }
        return xml.append("</value>").toString();
    }

    private static String fault(int code, String message) {
        Map<String, Object> fault = new LinkedHashMap<>();
        fault.put("faultCode", code);
        fault.put("faultString", message);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><fault>" + writeValue(fault)
                + "</fault></methodResponse>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static Element child(Element parent, String name) {
        for (Element element : children(parent)) {
            if (element.getTagName().equals(name)) {
                return element;
            }
        }
        return null;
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
