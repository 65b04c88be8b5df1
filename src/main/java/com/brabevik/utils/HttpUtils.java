package com.brabevik.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brabevik.imanga.SharedApplication;

import org.json.JSONException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils
{
    public interface Callback
    {
        /** Called on the main thread with the body of a successful answer. */
        void onResponse(String body) throws JSONException;
    }

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Fetches a URL's body. The "lookupServer" setting, when set (http://127.0.0.1:8080, say),
     * takes the place of the URL's scheme, host and port.
     */
    public static String fetch(String url) throws IOException
    {
        String server = SharedApplication.getPreferences().getString("lookupServer", "");
        if (!TextUtils.isEmpty(server))
        {
            url = server + Uri.parse(url).getEncodedPath();
        }
        try (Response r = client.newCall(new Request.Builder().url(url).build()).execute())
        {
            if (!r.isSuccessful())
            {
                throw new IOException("HTTP " + r.code() + " for " + url);
            }
            return r.body().string();
        }
    }

    /** Fetches off the main thread; a failed request calls nothing. */
    public static void get(final String url, final Callback callback)
    {
        new Thread(() -> {
            try
            {
                final String body = fetch(url);
                new Handler(Looper.getMainLooper()).post(() -> {
                    try
                    {
                        callback.onResponse(body);
                    }
                    catch (JSONException ignored)
                    {
                        // An answer that is not what was asked for is skipped.
                    }
                });
            }
            catch (IOException ignored)
            {
                // Offline or no answer: the look-up is simply skipped.
            }
        }).start();
    }
}
