/*
 * Fetches images over HTTP, keeps a downsampled copy in an app-private directory and delivers
 * decoded bitmaps to listeners through a handler. load() first checks memoryCache, which maps a
 * URL to its cache file path, and a hit is decoded in the background by loadCached. A miss either
 * joins an in-flight request for the same URL in pendingRequests or starts an OkHttp call. That
 * call's response is sized with a bounds-only decode, then downsampled and recompressed or stored
 * as is through writeCacheFile. dispatchBitmap or notifyError then takes the URL's listener set
 * out of pendingRequests and calls every listener in it, so pendingRequests is the shared state
 * that merges concurrent requests for one URL.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ad.common.core.text.decode.StringDecoder;
import ad.common.core.text.decode.StringDecoder2;
import ad.sdk.core.BackgroundExecutor;
import ad.sdk.core.image.executor.BackgroundTask;
import app.cache.registry.InstanceRegistry;
import app.config.net.util.loader.Base64Util;
import app.config.net.util.loader.HandlerUtils;
import app.config.net.util.loader.Logger;

/**
 * getDefault() casts whatever InstanceRegistry.getInstance returns for this class, and the public
 * constructor is marked deprecated.
 */
public class ImageLoader extends InstanceRegistry {
    /**
     * One client serves every fetch started by load().
     */
    public OkHttpClient httpClient;
    /**
     * Holds the listeners waiting on each URL being fetched; load() adds to an existing set
     * instead of issuing a second request, and delivery removes the entry before calling
     * listeners.
     */
    public ConcurrentHashMap<String, CopyOnWriteArraySet<Listener>> pendingRequests;
    /**
     * Key is the original request URL and value is the absolute cache file path; LruCache counts
     * each entry as 1 unless sizeOf is overridden, so at most 500 paths are kept.
     */
    public LruCache<String, String> memoryCache;

    public static ImageLoader getDefault() {
        return (ImageLoader) getInstance(ImageLoader.class);
    }

    /**
     * lowerBound is the smallest factor that brings the pixel count under maxNumOfPixels:
     * 2048x1536 with 512*512 gives 3145728/262144 = 12, sqrt ≈ 3.46, ceil 4. upperBound is the
     * largest factor keeping both sides at least minSideLength, or 128 when unlimited; -1 turns
     * either limit off.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double pixels = (double) options.outWidth * options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(pixels / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(options.outWidth / ((double) minSideLength)), Math.floor(options.outHeight / ((double) minSideLength)));
        // When the side limit allows less reduction than the pixel limit demands, the pixel limit
        // wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // With both limits off there is no downsampling.
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }
        if (minSideLength == -1) {
            return lowerBound;
        }
        return upperBound;
    }

    /**
     * Rounds up to a power of two for factors up to 8 (3 becomes 4, 5 becomes 8) and to a multiple
     * of 8 above that (9 becomes 16, 17 becomes 24).
     */
    public static int roundSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Used only to build debug log text.
     */
    public static String formatByteCount(long count) {
        return formatSize(count);
    }

    /**
     * Picks the unit from binary thresholds: under 1024 the raw count, under 1048576 divided by
     * 1024, under 1073741824 divided by 1024*1024, else by 1024^3. For example, 150000 bytes takes
     * the second branch as 150000/1024 ≈ 146.5 before that branch's suffix is appended.
     */
    public static String formatSize(long byteCount) {
        DecimalFormat decimalFormat = new DecimalFormat(StringDecoder2.decode(new byte[]{}, 190));
        String zeroSize = StringDecoder.decode(new byte[]{}, 254);
        if (byteCount == 0) {
            return zeroSize;
        } else if (byteCount >= 1024) {
            if (byteCount < 1048576) {
                return decimalFormat.format((double) byteCount / 1024) + StringDecoder2.decode(new byte[]{}, 183);
            }
            if (byteCount < 1073741824) {
                return decimalFormat.format((double) byteCount / (1024 * 1024)) + StringDecoder2.decode(new byte[]{}, 82);
            }
            // 1024 * 1024 * 1024 equals 1073741824, which still fits in an int, so the divisor
            // does not overflow.
            return decimalFormat.format((double) byteCount / (1024 * 1024 * 1024)) + StringDecoder.decode(new byte[]{}, 41);
        } else {
            return decimalFormat.format((double) byteCount) + StringDecoder.decode(new byte[]{}, 93);
        }
    }

    /**
     * Nothing is read from disk here, so every new instance starts with an empty path map.
     */
    @Deprecated
    public ImageLoader() {
        httpClient = new OkHttpClient();
        pendingRequests = new ConcurrentHashMap<>();
        memoryCache = new LruCache<>(500);
    }

    /**
     * A URL counts as cached only if a path is mapped and the file there still decodes to a
     * bitmap, so a deleted or corrupt file sends load() down the network path.
     */
    public final boolean isCached(String key) {
        return memoryCache.get(key) != null && BitmapFactory.decodeFile(memoryCache.get(key)) != null;
    }

    /**
     * An existing directory is emptied while memoryCache has no entries, as on the first write
     * after construction, because the map holds no paths for those leftover files.
     */
    public final void ensureCacheDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (memoryCache.size() == 0){
            // listFiles returns null on an I/O error or when dir is not a directory.
            File[] list = dir.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent writes on this instance cannot interleave the directory
     * clearing with file creation. The file name comes from Base64Util.encode(key), so writing the
     * same key again overwrites the same file.
     */
    public final synchronized void writeCacheFile(Context context, String key, byte[] bytes) {
        File dir = context.getDir(StringDecoder.decode(new byte[]{}, 155), Context.MODE_PRIVATE);
        this.ensureCacheDir(dir);

        try {
            String fileName = Base64Util.encode(key);
            File file = new File(dir.getAbsolutePath(), fileName);
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 241), StringDecoder2.decode(new byte[]{}, 249) + file.getAbsolutePath());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 21), StringDecoder.decode(new byte[]{}, 165) + formatSize(file.length()));
                fos.flush();
            }
            // The path is recorded only after the stream has closed without an IOException; a
            // failed write only logs and leaves the map unchanged.
            memoryCache.put(key, file.getAbsolutePath());
        } catch (IOException e) {
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 12), StringDecoder2.decode(new byte[]{}, 140) + e.getMessage());
        }

    }

    /**
     * With no waiting listeners, as after an earlier delivery, nothing is posted.
     */
    public final void notifyError(final String url, final String errorMsg) {
        if (!this.pendingRequests.containsKey(url)) {
            return;
        }
        HandlerUtils.getHandler().post(new Runnable() {
            public void run() {
                // remove() hands the set to exactly one caller, so if a dispatch for this URL ran
                // first this gets null and no listener hears twice.
                CopyOnWriteArraySet<Listener> set = pendingRequests.remove(url);
                if (set != null && set.size() > 0) {
                    Iterator<Listener> it = set.iterator();
                    while (it.hasNext()) {
                        Listener listener = it.next();
                        listener.onError(url, errorMsg);
                    }

                    set.clear();
                }
            }
        });
    }

    /**
     * Drops the waiting listeners without notifying any of them.
     */
    public final void removePending(String url) {
        this.pendingRequests.remove(url);
    }

    /**
     * Serves only the given listener and does not touch pendingRequests. A mapped path is decoded
     * on BackgroundExecutor with results posted to the handler, while an unmapped key calls
     * onError at once on the caller's thread.
     */
    public final void loadCached(final String url, final Listener listener) {
        if (memoryCache != null
                && memoryCache.get(url) != null) {
            BackgroundExecutor.getInstance().execute(new BackgroundTask() {
                @Override
                public void run() {
                    File cacheFile = new File(memoryCache.get(url));
                    if (cacheFile.exists()) {
                        try {
                            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 132), StringDecoder.decode(new byte[]{}, 102) +  memoryCache.get(url));
                            Bitmap bitmap = BitmapFactory.decodeFile(memoryCache.get(url));
                            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 99) + (bitmap == null));
                            if (bitmap != null) {
                                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 76), StringDecoder2.decode(new byte[]{}, 38) + bitmap.getByteCount() + StringDecoder.decode(new byte[]{}, 185) + formatByteCount(bitmap.getByteCount()));
                                HandlerUtils.getHandler().post(new Runnable() {
                                    public void run() {
                                        try {
                                            // A throwing listener is printed rather than letting
                                            // the exception escape into the handler's loop.
                                            listener.onSuccess(url, bitmap);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                HandlerUtils.post(() -> listener.onError(url, StringDecoder2.decode(new byte[]{}, 232)));
                            }

                        } catch (Throwable e) {
                            // Any throwable during the decode is reported to the listener with the
                            // same reason as a null decode.
                            HandlerUtils.post(() -> listener.onError(url, StringDecoder2.decode(new byte[]{}, 232)));
                            e.printStackTrace();
                        }
                    } else {
                        HandlerUtils.post(() -> listener.onError(url, StringDecoder.decode(new byte[]{}, 224)));
                        // 讀檔失敗
                    }
                }
            });
        } else {
            listener.onError(url, StringDecoder2.decode(new byte[]{}, 238));
        }

    }

    /**
     * Opaque bitmaps are stepped down in JPEG quality, and bitmaps with alpha go to PNG, resampled
     * if over 80 KB. The resulting bytes become the cache file for url, and the return is either
     * the input or, after a PNG resample, the smaller bitmap.
     */
    public final Bitmap compressBitmap(Context context, int quality, final String url, Bitmap bitmap) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat;
            if (!bitmap.hasAlpha()) {
                compressFormat = Bitmap.CompressFormat.JPEG;
                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 244));
                // quality 90 forces the first pass; later passes only run while the output exceeds 80 KB
                for (; baos.toByteArray().length > 80 * 1024 && quality > 5 || quality == 90; quality -= 5) {
                    baos.reset();
                    bitmap.compress(compressFormat, quality, baos);
                }
            } else {
                compressFormat = Bitmap.CompressFormat.PNG;
                Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 0));
                // PNG is lossless and ignores the quality value, so size can only be cut by
                // resampling below.
                bitmap.compress(compressFormat, quality, baos);

                if (baos.toByteArray().length > 80 * 1024) {
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 35), StringDecoder2.decode(new byte[]{}, 91) + formatSize(baos.toByteArray().length));
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
                    BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
                    // Targets 256*256 pixels: a 1024x1024 PNG gives ratio 16, sqrt 4, factor 4, so
                    // it decodes to 256x256.
                    options.inSampleSize = roundSampleSize(options, -1, 256 * 256);
                    options.inJustDecodeBounds = false;
                    // RGB_565 stores 2 bytes per pixel with no alpha, which shrinks the re-encoded
                    // PNG further.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
                    baos.reset();
                    bitmap.compress(compressFormat, quality, baos);
                }
            }

            bytes = baos.toByteArray();
            // Writing before close is fine because closing a ByteArrayOutputStream has no effect.
            this.writeCacheFile(context, url, bytes);
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Cache hits go only to this listener through loadCached. An in-flight URL gains this
     * listener, and otherwise a new listener set is registered before the request is enqueued so
     * later callers can join it.
     */
    public void load(final Context context, final String url, final Listener listener) {
        if (this.isCached(url)) {
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 110), StringDecoder.decode(new byte[]{}, 218) + url);
            this.loadCached(url, listener);
        } else if (this.pendingRequests.computeIfPresent(url, (key, set) -> {
            set.add(listener);
            return set;
        }) != null) {
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 15), StringDecoder2.decode(new byte[]{}, 96) + url);
        } else {

            CopyOnWriteArraySet<Listener> set = new CopyOnWriteArraySet<Listener>();
            set.add(listener);
            this.pendingRequests.put(url, set);
            try {
                String requestUrl = url;
                // index is 0 when the separator is absent, leaving the URL unchanged. Otherwise
                // only the tail after the last separator is encoded, and only when isUrl matches
                // it; the prefix is kept verbatim.
                int index = requestUrl.lastIndexOf(StringDecoder2.decode(new byte[]{}, 100)) + 1;
                if (index > 0) {
                    requestUrl = requestUrl.substring(index);
                    if (isUrl(requestUrl)) {
                        requestUrl = URLEncoder.encode(requestUrl, StringDecoder.decode(new byte[]{}, 224));
                    }
                    requestUrl = url.substring(0, index) + requestUrl;
                }


                // Only the HTTP request uses requestUrl; listeners, pendingRequests, the cache and
                // the Glide fallback all use the original url.
                Request request = new Request.Builder().get().url(requestUrl).build();

                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 151), StringDecoder.decode(new byte[]{}, 124) + url);
                Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 57) + requestUrl);

                Call call = this.httpClient.newCall(request);
                // Callbacks run on OkHttp's dispatcher threads, so decoding and compression stay
                // off the caller's thread and results reach listeners through the handler.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        notifyError(url, StringDecoder.decode(new byte[]{}, 20) + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // The whole body is held in memory and decoded from it up to three
                            // times.
                            byte[] bytes = response.body().bytes();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            int minSideLength = -1;
                            int bitmapSize = bytes.length;
                            int maxSize = 80 * 1024;
                            options.inJustDecodeBounds = true;
                            InputStream in = new ByteArrayInputStream(bytes);
                            BitmapFactory.decodeStream(in, null, options);
                            in.close();
                            // Estimates how many times over 80 KB the download is, minus one: 400
                            // KB gives 409600/81920 - 1 = 4, while 80–160 KB gives 0 and under 80
                            // KB gives -1.
                            int sampleForFile = bitmapSize / maxSize - 1;
                            int pixelNumber = 512 * 512;
                            int sampleForPixel = roundSampleSize(options, minSideLength, pixelNumber);
                            options.inSampleSize = sampleForPixel;
                            if (sampleForPixel > 1) {
                                // Assumes sampling divides the byte size by the factor squared:
                                // 400 KB with factor 4 gives 409600/16/81920 - 1 = -1.
                                sampleForFile = bitmapSize / (sampleForPixel * sampleForPixel) / maxSize - 1;
                            }

                            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 235) + formatByteCount(bytes.length));

                            if (sampleForFile > 1) {
                                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 223), StringDecoder2.decode(new byte[]{}, 57) + options.inSampleSize);
                            }

                            options.inJustDecodeBounds = false;
                            // For example, a 50 KB 400x300 image has ratio 0.46, factor 1 and
                            // sampleForFile -1, so its bytes are cached unchanged in the else
                            // branch. An 800x600 image gets factor 2 and is recompressed.
                            if (sampleForPixel >= 2 || sampleForFile >= 0) {
                                InputStream is = new ByteArrayInputStream(bytes);
                                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                                is.close();
                                if (bitmap != null) {
                                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 47));
                                    // compressBitmap writes the cache file; dispatchBitmap then
                                    // receives the bitmap decoded here, not compressBitmap's
                                    // return.
                                    compressBitmapStatic(ImageLoader.this, context, 90, url, bitmap);
                                    if (bitmap != null) {
                                        dispatchBitmap(url, bitmap);
                                        return;
                                    }
                                }
                            } else {
                                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 139), StringDecoder.decode(new byte[]{}, 246));
                                // The downloaded bytes are stored verbatim, and the logging below
                                // only reports the resulting path.
                                writeCacheFile(context, url, bytes);
                                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 123) +  memoryCache.get(url));
                                if (memoryCache.get(url) != null) {
                                    File file = new File(memoryCache.get(url));
                                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 182), file.exists() + StringDecoder.decode(new byte[]{}, 246) +  memoryCache.get(url) + StringDecoder.decode(new byte[]{}, 207) + file.getTotalSpace());
                                }

                                if (BitmapFactory.decodeFile(memoryCache.get(url)) == null) {
                                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 139), StringDecoder2.decode(new byte[]{}, 189));
                                    decodeBytes(bytes);
                                }
                                // The delivered bitmap is decoded again at full size from the
                                // bytes, whether or not the cache file decoded.
                                InputStream is = new ByteArrayInputStream(bytes);
                                Bitmap bitmap = BitmapFactory.decodeStream(is);
                                is.close();

                                if (bitmap != null) {
                                    dispatchBitmap(url, bitmap);
                                    return;
                                } else {
                                    // When BitmapFactory cannot decode the bytes, Glide fetches
                                    // the original url itself. get() blocks this OkHttp thread
                                    // until Glide finishes, and any failure leaves futureBitmap
                                    // null.
                                    Future<Bitmap> futureTarget = Glide.with(context).asBitmap().load(url).submit();
                                    Bitmap futureBitmap = null;
                                    try {
                                        futureBitmap = futureTarget.get();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                    if (futureBitmap != null) {
                                        dispatchBitmap(url, futureBitmap);
                                        return;
                                    }
                                }
                            }

                            // Reached only when every decode attempt in the chosen branch produced
                            // no bitmap.
                            notifyError(url, StringDecoder2.decode(new byte[]{}, 67));
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Any throwable while reading, decoding or writing fails every
                            // listener waiting on this URL.
                            notifyError(url, StringDecoder.decode(new byte[]{}, 116) + e.getMessage());
                        }

                    }
                });
            } catch (Throwable e) {
                // Failures before enqueueing, such as Request.Builder rejecting the URL, also
                // remove the pending entry created above.
                this.notifyError(url, StringDecoder2.decode(new byte[]{}, 241) + e.getMessage());
            }
        }
    }

    /**
     * Decodes at full resolution; get() on the just-built SoftReference returns the new bitmap, or
     * null if decoding failed.
     */
    public static Bitmap decodeBytes(byte[] bytes){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        InputStream is = new ByteArrayInputStream(bytes);
        Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeStream(is, null, options)).get();
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * find() accepts a match anywhere in target, not just over the whole string, and the pattern
     * is compiled on every call.
     */
    public boolean isUrl(String target) {
        Pattern pattern = Pattern.compile(StringDecoder2.decode(new byte[]{}, 150));
        return pattern.matcher(target).find();
    }

    /**
     * For network loads both callbacks arrive through the handler; a cache miss in loadCached
     * calls onError on the caller's thread.
     */
    public interface Listener {
        void onError(String url, String reason);

        void onSuccess(String url, Bitmap bitmap);
    }

    /**
     * These static helpers forward directly to the instance members of the given loader.
     */
    public static Bitmap compressBitmapStatic(ImageLoader loader, Context context, int quality, String url, Bitmap bitmap) {
        return loader.compressBitmap(context, quality, url, bitmap);
    }

    public static void dispatchBitmapStatic(ImageLoader loader, String url, Bitmap bitmap) {
        loader.dispatchBitmap(url, bitmap);
    }

    public static void notifyErrorStatic(ImageLoader loader, String url, String message) {
        loader.notifyError(url, message);
    }

    public static void writeCacheFileStatic(ImageLoader loader, Context context, String url, byte[] bytes) {
        loader.writeCacheFile(context, url, bytes);
    }

    public static void removePendingStatic(ImageLoader loader, String url) {
        loader.removePending(url);
    }

    /**
     * Returns the live field, so callers share and can modify the same map.
     */
    public static LruCache getMemoryCache(ImageLoader loader) {
        return loader.memoryCache;
    }

    public static ConcurrentHashMap getPendingRequests(ImageLoader loader) {
        return loader.pendingRequests;
    }

    /**
     * Each listener gets its own mutable RGB_565 copy, so the source can be recycled after the
     * loop. A null copy or an exception turns into onError for that listener alone.
     */
    public final void dispatchBitmap(final String url, final Bitmap bitmap) {
        if (this.pendingRequests.containsKey(url)) {
            HandlerUtils.getHandler().post(new Runnable() {
                public void run() {
                    CopyOnWriteArraySet<Listener> set = pendingRequests.remove(url);
                    if (set != null && set.size() > 0) {
                        for (Listener listener : set) {
                            try {
                                Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (copy != null) {
                                    listener.onSuccess(url, copy);
                                } else {
                                    listener.onError(url, StringDecoder.decode(new byte[]{}, 140));
                                }
                            } catch (Exception e) {
                                listener.onError(url, StringDecoder.decode(new byte[]{}, 162));
                            }
                        }

                        set.clear();
                        // Recycling waits until every listener has its copy; the caller must not
                        // use the bitmap afterwards, and when no entry was pending it is left
                        // untouched.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            });
        }

    }
}
