package com.dalsazo.data;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.Xml;

import com.dalsazo.data.xml.NodeAdapter;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * An HTTP endpoint answering XML, read into a JSONObject by the root NodeAdapter.
 * GET sends the parameters in the query string, POST form-encoded in the body.
 */
public abstract class XMLEndpoint {

    private final String url;
    private final String requestMethod;
    private final Map<String, String> headers;
    private final Xml.Encoding encoding;
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    /**
     * @param headers Extra request headers, or null for none
     */
    public XMLEndpoint(String url, String requestMethod, Map<String, String> headers, Xml.Encoding encoding) {
        this.url = url;
        this.requestMethod = requestMethod;
        this.headers = headers;
        this.encoding = encoding;
    }

    /**
     * A null value leaves the parameter out.
     */
    public void setQueryParameter(String name, String value) {
        if (value == null) {
            parameters.remove(name);
        } else {
            parameters.put(name, value);
        }
    }

    protected abstract NodeAdapter getRootNodeAdapter();

    /**
     * Runs the request in the background and delivers the answer, or null when the request or
     * its reading fails.
     */
    public Loader<JSONObject> getLoader(Context context) {
        return new AsyncTaskLoader<JSONObject>(context) {
            private JSONObject result;
            private boolean loaded;

            @Override
            protected void onStartLoading() {
                if (loaded) {
                    deliverResult(result);
                } else {
                    forceLoad();
                }
            }

            @Override
            public JSONObject loadInBackground() {
                return execute();
            }

            @Override
            public void deliverResult(JSONObject data) {
                result = data;
                loaded = true;
                super.deliverResult(data);
            }
        };
    }

    /**
     * Runs the request in the background and forgets its answer.
     *
     * @param executor Where it runs, or null for AsyncTask's thread pool
     */
    public void executeTask(Executor executor) {
        (executor != null ? executor : AsyncTask.THREAD_POOL_EXECUTOR).execute(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    /**
     * The request itself, on the calling thread: the answer, or null on failure.
     */
    public JSONObject execute() {
        HttpURLConnection connection = null;
        try {
            String query = getQuery();
            boolean post = "POST".equals(requestMethod);
            connection = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query).openConnection();
            connection.setRequestMethod(requestMethod);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + getCharset());
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes(getCharset()));
                out.close();
            }
            InputStream in = connection.getInputStream();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, getCharset());
                parser.nextTag();
                return getRootNodeAdapter().read(parser);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("XMLEndpoint", "Request failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String getQuery() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(parameter.getKey(), getCharset()))
                    .append('=')
                    .append(URLEncoder.encode(parameter.getValue(), getCharset()));
        }
        return query.toString();
    }

    /**
     * UTF_8 gives "UTF-8", ISO_8859_1 "ISO-8859-1".
     */
    private String getCharset() {
        return encoding.name().replace('_', '-');
    }
}
