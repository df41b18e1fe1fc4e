// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: real HTTP with
// java.net.HttpURLConnection (so the JVM's default proxy settings apply) on a background thread for
// each request, with every callback posted to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs each request on a new daemon thread over HttpURLConnection and posts onSuccess, onFailure
 * and onLoading to the main looper; a status of 300 or more becomes an HttpException carrying that
 * code. Unlike xUtils 2, which runs requests on a small shared thread pool, caches GET replies and
 * retries failed requests, this stub starts a fresh thread per call, caches nothing and tries each
 * request once.
 */
public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final String LINE_END = "\r\n";

    private final int timeout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    /** connTimeout: connect and read timeout in milliseconds. */
    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    /** This stand-in keeps no reply cache, so every request reaches the server; nothing to set. */
    public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /** params may be null. GET sends its parameters as the query string, POST as the body. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        // Unlike xUtils 2, send here returns no handler, so a request cannot be cancelled, and
        // onStart is never called before the request runs.
        startThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String fullUrl = url;
                    if (method == HttpRequest.HttpMethod.GET && params != null
                            && !params.getBodyParams().isEmpty()) {
                        fullUrl += (url.indexOf('?') < 0 ? "?" : "&") + params.getEncodedParams();
                    }
                    conn = open(fullUrl, params);
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        writeBody(conn, params);
                    }
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        postFailure(callBack, statusError(conn, code));
                        return;
                    }
                    String charset = charsetOf(conn.getContentType());
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try {
                        copy(in, bytes);
                    } finally {
                        in.close();
                    }
                    postSuccess(callBack, new ResponseInfo<String>(bytes.toString(charset)));
                } catch (IOException e) {
                    postFailure(callBack, ioError(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * GET url into the file target (its folder is made), with onLoading progress. autoResume: an
     * existing file is continued with a Range request (kept whole when the server sends it all again).
     * autoRename is not acted on: the file keeps the name target.
     */
    public void download(final String url, final String target, final boolean autoResume,
            boolean autoRename, final RequestCallBack<File> callBack) {
        startThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(target);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    long have = autoResume && file.isFile() ? file.length() : 0;
                    conn = open(url, null);
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code == 416 && have > 0) {
                        // Nothing past the end of the file: it is complete already.
                        postSuccess(callBack, new ResponseInfo<File>(file));
                        return;
                    }
                    if (code >= 300) {
                        postFailure(callBack, statusError(conn, code));
                        return;
                    }
                    boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                    long current = append ? have : 0;
                    long length = conn.getContentLengthLong();
                    long total = length < 0 ? -1 : current + length;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            // Progress is posted after every read of up to 8192 bytes, with
                            // isUploading always false. xUtils 2 throttles onLoading to the
                            // callback's rate, so a listener here may be called far more often,
                            // and a POST reports no upload progress.
                            postLoading(callBack, total, current);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    postSuccess(callBack, new ResponseInfo<File>(file));
                } catch (IOException e) {
                    postFailure(callBack, ioError(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private HttpURLConnection open(String url, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        if (params != null) {
            for (String[] header : params.getHeaders()) {
                conn.addRequestProperty(header[0], header[1]);
            }
        }
        return conn;
    }

    /** A form body, or multipart/form-data when params hold a file; empty without params. */
    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        conn.setDoOutput(true);
        if (params == null) {
            conn.getOutputStream().close();
            return;
        }
        if (params.getFileParams().isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(params.getEncodedParams().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return;
        }
        String boundary = "----xutils" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            for (String[] pair : params.getBodyParams()) {
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + pair[0] + "\"" + LINE_END
                        + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                        + pair[1] + LINE_END).getBytes("UTF-8"));
            }
            for (RequestParams.FilePart part : params.getFileParams()) {
                String mimeType = part.mimeType == null ? "application/octet-stream" : part.mimeType;
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\""
                        + part.file.getName() + "\"" + LINE_END
                        + "Content-Type: " + mimeType + LINE_END + LINE_END).getBytes("UTF-8"));
                InputStream in = new FileInputStream(part.file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write(LINE_END.getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static HttpException statusError(HttpURLConnection conn, int code) {
        String reason = null;
        try {
            reason = conn.getResponseMessage();
        } catch (IOException ignored) {
        }
        return new HttpException(code, reason == null ? "HTTP " + code : reason, null);
    }

    private static HttpException ioError(IOException e) {
        return new HttpException(0, e.getMessage() == null ? e.toString() : e.getMessage(), e);
    }

    private static void startThread(Runnable task) {
        Thread thread = new Thread(task, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
    }

    private <T> void postSuccess(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private <T> void postFailure(final RequestCallBack<T> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private <T> void postLoading(final RequestCallBack<T> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
