/*
 * Stand-in for the update-app library (not served by any registry): fetches the update file off
 * the main thread, hands its body to the parser and the result to the callback on the main thread.
 */
package com.vector.update_app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class UpdateAppManager
{
    public interface Parser<T>
    {
        T parse(String body) throws Exception;
    }

    public interface Callback<T>
    {
        void onResult(T result);
    }

    private final Builder builder;
    private volatile boolean cancelled;

    private UpdateAppManager(Builder builder)
    {
        this.builder = builder;
    }

    @SuppressWarnings("unchecked")
    public void checkNewApp()
    {
        new Thread(() -> {
            try (InputStream in = new URL(builder.url).openStream())
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                final Object result = builder.parser.parse(out.toString("UTF-8"));
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!cancelled)
                    {
                        builder.callback.onResult(result);
                    }
                });
            }
            catch (Exception ignored)
            {
                // No answer: there is no update to offer.
            }
        }).start();
    }

    /** Drops the answer of a check still running. */
    public void cancel()
    {
        cancelled = true;
    }

    @SuppressWarnings("rawtypes")
    public static class Builder
    {
        String url;
        Callback callback;
        Parser parser;

        public Builder setActivity(Activity activity)
        {
            return this;
        }

        public Builder setUpdateUrl(String url)
        {
            this.url = url;
            return this;
        }

        public Builder setCallback(Callback callback)
        {
            this.callback = callback;
            return this;
        }

        public Builder setParser(Parser parser)
        {
            this.parser = parser;
            return this;
        }

        public UpdateAppManager build()
        {
            return new UpdateAppManager(this);
        }
    }
}
