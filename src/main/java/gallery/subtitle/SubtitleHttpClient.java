/*
 * Talks to a subtitle XML-RPC service and fetches subtitle files over HTTP, all through static
 * methods that share static state. A search checks connectivity, logs in to get a session token
 * kept in a volatile field, runs SearchSubtitles with that token and turns each returned entry
 * into a SubtitleInfo through parseSearchResults. A counter of running searches lets overlapping
 * searches share one token, and the search that brings it to zero logs out. downloadFile works on
 * its own: it reads a gzip body, writes it to a temporary file inside the given directory and
 * renames that file into place.
 */
package gallery.subtitle;

import android.text.TextUtils;
import android.util.Log;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import common.AppConfig;
import common.AppContext;
import app.gallery.util.FileUtils;
import util.NetworkUtil;
import app.common.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import subtitle.loader.SubtitleLoadTask;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

abstract class SubtitleHttpClient {
    /**
     * Counts searches that have logged in but not yet reached their finally block; a token is kept
     * only while this count is above zero.
     */
    private static final AtomicInteger activeSearches = new AtomicInteger();
    /**
     * Built on first use by createClient and reused afterwards, so its user agent is the one
     * passed by the first caller.
     */
    private static XmlRpcClient xmlRpcClient;
    /**
     * Session token from a successful LogIn; null means logged out. login fills it, logout clears
     * it, and searchSubtitles sends it.
     */
    private static volatile String token;

    /**
     * Returns true at once when a token is already held, with no network call; otherwise runs
     * LogIn and stores the token only on success.
     */
    public static boolean login(String userAgent) {
        if (token == null) {
            if (AppConfig.debug) {
                Log.e("SubtitleHttpClient", "login");
            }
            // Positional LogIn arguments: two empty strings, the string "en", then the user agent.
            Object[] params = {"", "", "en", userAgent};
            try {
                HashMap result = (HashMap) createClient(userAgent).execute("LogIn", params);
                if (AppConfig.debug) {
                    Log.e("SubtitleHttpClient", "login result:" + result.toString());
                }
                // Success needs the status to be exactly "200 OK" and a non-empty token; any other
                // reply reaches return false and leaves token null.
                if ("200 OK".equals(result.get("status"))) {
                    String tempToken = (String) result.get("token");
                    if (!TextUtils.isEmpty(tempToken)) {
                        token = tempToken;
                        return true;
                    }
                }
            } catch (Exception e) {
                AppConfig.logException("SubtitleHttpClient", e);
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Always returns true; with no token it does nothing, and a failing LogOut call is only
     * logged.
     */
    public static boolean logout(String userAgent) {
        if (token != null) {
            if (AppConfig.debug) {
                Log.e("SubtitleHttpClient", "logout");
            }
            Object[] params = {token};
            // Cleared before the remote call, with the old value already captured in params, so
            // the client counts as logged out even if LogOut throws.
            token = null;
            try {
                createClient(userAgent).execute("LogOut", params);
            } catch (Exception e) {
                AppConfig.logException("SubtitleHttpClient", e);
            }
        }
        return true;
    }

    /**
     * Creates the shared client under the class lock with a second null check, so concurrent first
     * calls build one instance; later calls ignore their userAgent.
     */
    private static XmlRpcClient createClient(String userAgent) {
        if (xmlRpcClient == null) {
            synchronized (SubtitleHttpClient.class) {
                if (xmlRpcClient == null) {
                    xmlRpcClient = new XmlRpcClient();
                    XmlRpcClientConfigImpl xmlRpcClientConfig = new XmlRpcClientConfigImpl();
                    try {
                        // The server address comes from the gallery.subtitle.server system
                        // property, with a built-in default.
                        xmlRpcClientConfig.setServerURL(new URL(System.getProperty("gallery.subtitle.server", "https://api.opensubtitles.org/xml-rpc")));
                        xmlRpcClientConfig.setUserAgent(userAgent);
                        xmlRpcClientConfig.setGzipCompressing(false);
                        xmlRpcClientConfig.setGzipRequesting(false);
                    } catch (Exception e) {
                        AppConfig.logException("SubtitleHttpClient", e);
                    }
                    xmlRpcClient.setConfig(xmlRpcClientConfig);
                }
            }
        }
        return xmlRpcClient;
    }

    /**
     * Appends to list, never clearing it, one SubtitleInfo per entry of the reply's data array,
     * only when the status is exactly "200 OK" and data is present.
     */
    private static void parseSearchResults(List list, HashMap hashMap) {
        if (((String) hashMap.get("status")).equals("200 OK")) {
            Object[] obj = (Object[]) hashMap.get("data");
            if (obj != null) {
                List supportedExtensions = SubtitleLoadTask.getSupportedExtensions(false);
                int length = obj.length;
                for (int i = 0; i < length; i++) {
                    HashMap tmp = (HashMap) obj[i];
                    // Each entry is parsed in its own try, so an entry with a non-numeric SubSize
                    // or a missing SubFormat is logged and skipped while the rest are still read.
                    try {
                        SubtitleInfo subtitleInfo = new SubtitleInfo();
                        subtitleInfo.setId((String) tmp.get("IDSubtitleFile"));
                        subtitleInfo.setFileName((String) tmp.get("SubFileName"));
                        subtitleInfo.setEncoding((String) tmp.get("SubEncoding"));
                        subtitleInfo.setFormat((String) tmp.get("SubFormat"));
                        subtitleInfo.setLanguageCode((String) tmp.get("ISO639"));
                        subtitleInfo.setLanguageName((String) tmp.get("LanguageName"));
                        subtitleInfo.setSize(Long.parseLong((String) tmp.get("SubSize")));
                        subtitleInfo.setDownloadLink((String) tmp.get("SubDownloadLink"));
                        // The format is lowercased before matching, so an entry with SubFormat
                        // "SRT" is kept whenever the supported list holds "srt".
                        if (supportedExtensions.contains(subtitleInfo.getFormat().toLowerCase())) {
                            list.add(subtitleInfo);
                        }
                    } catch (Exception e) {
                        AppConfig.logException("SubtitleHttpClient", e);
                    }
                }
            }
        }
    }

    /**
     * Returns a new list, empty rather than null when there is no connection, the login fails or a
     * call throws.
     */
    public static ArrayList searchSubtitles(SubtitleRequest subtitleRequest) {
        ArrayList results = new ArrayList();
        if (!NetworkUtil.isConnected(AppContext.get().getContext())) {
            if (AppConfig.debug) {
                Log.e("SubtitleHttpClient", "search: net connect failed");
            }
            return results;
        }

        // Login before search if not already logged in
        if (!login(subtitleRequest.getUserAgent())) {
            if (AppConfig.debug) {
                Log.e("SubtitleHttpClient", "search: login failed");
            }
            return results;
        }

        activeSearches.incrementAndGet();

        // Both calls send the same token and the same trailing nested array; only the criteria
        // differ, search criteria first and fallback criteria second.
        Object[] hashParams = {token, subtitleRequest.getSearchCriteria(), new Object[]{50}};
        Object[] queryParams = {token, subtitleRequest.getFallbackCriteria(), new Object[]{50}};
        try {
            HashMap hashResults = (HashMap) createClient(subtitleRequest.getUserAgent()).execute("SearchSubtitles", hashParams);
            parseSearchResults(results, hashResults);
            if (hashResults.isEmpty()) {
                HashMap queryResults = (HashMap) createClient(subtitleRequest.getUserAgent()).execute("SearchSubtitles", queryParams);
                parseSearchResults(results, queryResults);
            }
        } catch (Exception e) {
            AppConfig.logException("SubtitleHttpClient", e);
        } finally {
            // Runs even when a call throws, keeping the counter balanced; a later search logs in
            // again through login.
            if (activeSearches.decrementAndGet() == 0) {
                logout(subtitleRequest.getUserAgent());
            }
        }
        return results;
    }

    /**
     * Returns the absolute path of the saved file, or null when the response is not 200, nothing
     * was written, the name resolves outside outputDir, the rename fails or any step throws.
     */
    public static String downloadFile(SubtitleInfo subtitleInfo, String outputDir) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            connection = (HttpURLConnection) new URL(subtitleInfo.getDownloadLink()).openConnection();
            // Allows 10 seconds to connect and 20 seconds per read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The body is gzip-decoded, read in the subtitle's own encoding or in utf-8 when
                // none is given, and written back as UTF-8.
                String charset = subtitleInfo.getEncoding();
                if (charset == null) {
                    charset = "utf-8";
                }
                reader = new BufferedReader(new InputStreamReader(
                        new GZIPInputStream(connection.getInputStream()), charset));
                // Writing goes to the file name plus ".tmp", so a transfer that stops midway
                // leaves the final name untouched.
                File tempFile = resolveInDir(outputDir, subtitleInfo.getFileName() + ".tmp");
                FileUtils.recreate(tempFile.getPath(), true);
                writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(tempFile), "utf-8"));
                // Every line is written back ending in CR LF, whatever the source used, and the
                // last line gains one even if the source had none.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    writer.write(line + "\r\n");
                }
                // Flushing first makes the length check below count all buffered text.
                writer.flush();
                if (tempFile.length() > 0) {
                    File finalFile = resolveInDir(outputDir, subtitleInfo.getFileName());
                    // An existing file with the final name is deleted first, because File.renameTo
                    // may fail when the target exists.
                    if (finalFile.exists()) {
                        finalFile.delete();
                    }
                    if (tempFile.renameTo(finalFile)) {
                        return finalFile.getAbsolutePath();
                    }
                }
            }
        } catch (Exception e) {
            AppConfig.logException("SubtitleHttpClient", e);
        } finally {
            // Both streams are closed without throwing and the connection is dropped on every
            // path, including the early return and exceptions.
            StreamUtils.closeQuietly(reader);
            StreamUtils.closeQuietly(writer);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * For dir /data/subs and name ../x.srt the canonical path is /data/x.srt, which lies outside
     * the directory, so an IOException is thrown and downloadFile returns null.
     */
    private static File resolveInDir(String dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = new File(dir, ".").getCanonicalPath();
        // The trailing separator stops a sibling such as /data/subs2 from passing as a match for
        // /data/subs; a base that already ends in one, such as the root, is used unchanged.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid subtitle file name: " + name);
        }
        return file;
    }
}
