// Stand-in for Glide (served only as an AAR): with(ctx).asBitmap().load(url).submit() fetches the url with OkHttp and decodes it.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.FutureTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class Glide {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide asBitmap() {
        return this;
    }

    public FutureTaskBuilder load(String url) {
        return new FutureTaskBuilder(url);
    }

    public static final class FutureTaskBuilder {
        private final String url;

        FutureTaskBuilder(String url) {
            this.url = url;
        }

        public FutureTask<Bitmap> submit() {
            FutureTask<Bitmap> task = new FutureTask<>(() -> {
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    byte[] bytes = response.body().bytes();
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            });
            new Thread(task).start();
            return task;
        }
    }
}
