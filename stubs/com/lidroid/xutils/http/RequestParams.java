// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the headers and parameters
// of one HttpUtils.send. Parameters keep their order and repeated names. HttpUtils sends them as the
// query string of a GET, and as the body of a POST: a form, or multipart/form-data once a file is added.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** A file part of a multipart body. */
    public static class FilePart {
        public final String name;
        public final File file;
        public final String mimeType;

        FilePart(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<FilePart> fileParams = new ArrayList<FilePart>();

    public void addHeader(String name, String value) {
        headers.add(new String[] { name, value });
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] { name, value == null ? "" : value });
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fileParams.add(new FilePart(name, file, mimeType));
    }

    /** Name/value pairs of the headers, in the order added (read by HttpUtils). */
    public List<String[]> getHeaders() {
        return headers;
    }

    /** Name/value pairs of the text parameters, in the order added (read by HttpUtils). */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    /** The file parts, in the order added (read by HttpUtils). */
    public List<FilePart> getFileParams() {
        return fileParams;
    }

    /** The text parameters URL-encoded in UTF-8, joined with '&'. */
    public String getEncodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] pair : bodyParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getEncodedParams());
        for (FilePart part : fileParams) {
            sb.append(sb.length() > 0 ? "&" : "").append(part.name).append('=').append(part.file);
        }
        return sb.toString();
    }
}
