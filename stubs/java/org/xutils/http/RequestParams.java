// Stand-in for the xUtils3 library's request description (org.xutils.http.RequestParams), written from the app's calls.
package org.xutils.http;

import java.io.File;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

    final String uri;
    /** Name/value pairs in the order added; a name may repeat. Body values are String or File. */
    final List<Map.Entry<String, String>> queryParams = new ArrayList<>();
    final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();
    String charset = "UTF-8";
    boolean multipart;
    boolean autoRename;
    int connectTimeout = 15000;
    int readTimeout = 15000;
    String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** A null value is left out. */
    public void addQueryStringParameter(String name, String value) {
        if (value != null) {
            queryParams.add(new SimpleImmutableEntry<>(name, value));
        }
    }

    /** A null value is left out. */
    public void addBodyParameter(String name, String value) {
        if (value != null) {
            bodyParams.add(new SimpleImmutableEntry<String, Object>(name, value));
        }
    }

    /** A file makes the request go as multipart/form-data. A null value is left out. */
    public void addBodyParameter(String name, File value) {
        if (value != null) {
            bodyParams.add(new SimpleImmutableEntry<String, Object>(name, value));
        }
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /** Where a download (a File result) is written. */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /** Stored only: a download always lands at exactly the save file path. */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
