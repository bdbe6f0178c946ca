package app.cache.entry;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import app.config.net.util.loader.Logger;
import app.config.net.util.loader.DownloadRecord;
import app.config.net.util.loader.MediaScanner;
import app.download.notify.DownloadNotifier;
import app.sdk.core.text.codec.StringDecoder;
import app.sdk.core.text.codec.StringDecoder2;

/**
 * A WorkManager Worker that downloads a file using OkHttpClient, reports progress via EventBus,
 * and notifies through DownloadNotifier.
 * <p>
 * It manages:
 * - File resume (using RandomAccessFile)
 * - Progress reporting (0–100%)
 * - File registration and media scanning (optional)
 * - Cancelling the network call when the worker is stopped
 */
public class DownloadWorker extends ListenableWorker {

    // OkHttp client used to handle HTTP requests
    public OkHttpClient client;

    // RandomAccessFile used to support resuming downloads at a specific byte offset
    public RandomAccessFile outputFile;

    // Last reported progress percentage
    public int reportedProgress;

    // Stores the active OkHttp call so it can be cancelled if needed
    public Call call;

    // Holds the number of bytes already downloaded
    public long downloadedBytes;

    /**
     * Worker constructor required by WorkManager.
     */
    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Called when the worker starts.
     * Retrieves input data, starts the download, and returns the result via a callback.
     */
    @Override
    @NonNull
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {

            // Callback to handle the result of the download
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    completer.setException(e);
                }
                @Override
                public void onResponse(Call call, Response response) {
                    completer.set(Result.success());
                }
            };

            // Read input parameters from WorkManager
            Data input = getInputData();
            String url = input.getString(StringDecoder2.decodedText(new byte[]{}, 106));
            String outputDir = input.getString(StringDecoder2.decodedText(new byte[]{}, 4));
            boolean show = input.getBoolean(StringDecoder2.decodedText(new byte[]{}, 31), false);
            int requestCode = input.getInt(StringDecoder.decodedText(new byte[]{}, 99), 1);
            int notifyType = input.getInt(StringDecoder2.decodedText(new byte[]{}, 119), 1);
            long objId = input.getLong(StringDecoder2.decodedText(new byte[]{}, 127), -1);
            boolean scanMedia = input.getBoolean(StringDecoder2.decodedText(new byte[]{}, 77), true);
            String title = input.getString(StringDecoder2.decodedText(new byte[]{}, 128));
            String desc = input.getString(StringDecoder.decodedText(new byte[]{}, 85));

            // Start the download
            download(url, outputDir, objId, title, desc, show, scanMedia, requestCode, notifyType, callback);
            return callback;
        });
    }

    /**
     * Called when the worker is stopped.
     * Ensures the network call is also cancelled.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onStopped() {
        super.onStopped();
        Logger.debugText(StringDecoder2.decodedText(new byte[]{}, 167), StringDecoder.decodedText(new byte[]{}, 155));
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Initiates file download using OkHttpClient and handles:
     * - Resuming from the bytes already on disk
     * - Writing to file
     * - Notifying progress
     * - Error handling and callbacks
     */
    public void download(String url, String outputDir, long objId,
                         String title, String desc,
                         boolean show, boolean scanMedia,
                         int requestCode, int notifyType,
                         Callback callback) {

        // Output file where data will be saved
        File outputFileObj = new File(outputDir + StringDecoder.decodedText(new byte[]{}, 144));
        Logger.debugText(StringDecoder.decodedText(new byte[]{}, 59), StringDecoder.decodedText(new byte[]{}, 62) + outputFileObj.getPath());

        // Open file for resume support (appends if partially downloaded)
        try {
            if (outputFileObj.exists() && !outputFileObj.isDirectory()) {
                outputFile = new RandomAccessFile(outputFileObj, StringDecoder2.decodedText(new byte[]{}, 7));
                downloadedBytes = outputFile.length();
            } else {
                downloadedBytes = 0;
            }
        } catch (FileNotFoundException e) {
            callback.onFailure(null, e);
            return;
        } catch (IOException e) {
            closeOutputFile();
            callback.onFailure(null, e);
            return;
        }
        Logger.debugMessage(StringDecoder2.decodedText(new byte[]{}, 123), StringDecoder2.decodedText(new byte[]{}, 127) + downloadedBytes);

        // Build OkHttp request that resumes from the current offset
        client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .header(StringDecoder.decodedText(new byte[]{}, 65), StringDecoder2.decodedText(new byte[]{}, 21) + downloadedBytes + StringDecoder2.decodedText(new byte[]{}, 186))
                .build();

        // Queue the network call
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeOutputFile();
                postProgress(new CacheEntry(objId, 3, (int) objId, e.getMessage()));
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // 206: the server resumes at the current offset; 200: it has no range support and sends the whole file
                int status = response.code();
                Logger.debugText(StringDecoder.decodedText(new byte[]{}, 142), StringDecoder2.decodedText(new byte[]{}, 83) + status);
                if (status == HttpURLConnection.HTTP_PARTIAL || status == HttpURLConnection.HTTP_OK) {
                    byte[] buff = new byte[2048];
                    long partialLength = 0;
                    long bytesRead = status == HttpURLConnection.HTTP_OK ? 0 : downloadedBytes;
                    InputStream inputStream = null;

                    try {
                        partialLength = response.body().contentLength();
                        Logger.debugText(StringDecoder.decodedText(new byte[]{}, 182), StringDecoder.decodedText(new byte[]{}, 148) + partialLength);

                        maybeNotify(show, title, desc, requestCode, notifyType, url);
                        postProgress(new CacheEntry(objId, 0, 0, (int) ((1.0f * partialLength / partialLength) * 100.0f)));
                        inputStream = response.body().byteStream();
                        if (outputFile == null) {
                            outputFile = new RandomAccessFile(outputFileObj, StringDecoder.decodedText(new byte[]{}, 216));
                        }
                        long fileLength = partialLength + bytesRead;

                        // Seek to current download offset
                        outputFile.seek(bytesRead);
                        int nRead;
                        while ((nRead = inputStream.read(buff)) != -1) {
                            bytesRead += nRead;
                            outputFile.write(buff, 0, nRead);
                            int percentage = (int) (bytesRead * 1.0f / fileLength * 100.0f);

                            if (percentage > reportedProgress) {
                                reportedProgress = percentage;
                                long filePointer = outputFile.getFilePointer();
                                Logger.debugText(StringDecoder2.decodedText(new byte[]{}, 181), StringDecoder2.decodedText(new byte[]{}, 122) + percentage);
                                Logger.debugText(StringDecoder2.decodedText(new byte[]{}, 133), StringDecoder.decodedText(new byte[]{}, 208) + filePointer);
                                notifyProgress(percentage, url, show);
                                postProgress(new CacheEntry(objId, 1, percentage, filePointer));
                            }
                        }

                        // Mark download complete
                        finishDownload(outputFileObj.getPath(), url, show, scanMedia);
                        postProgress(new CacheEntry(objId, 2, outputFileObj.getPath()));
                        callback.onResponse(call, response);

                    } catch (IOException e) {
                        postProgress(new CacheEntry(objId, 3, (int) objId, e.getMessage()));
                        callback.onFailure(call, e);
                    } finally {
                        // Clean up resources
                        try {
                            if (inputStream != null) inputStream.close();
                            if (outputFile != null) outputFile.close();
                        } catch (IOException ignored) {}
                    }
                } else {
                    // Any other status is treated as a failure
                    ResponseBody body = response.body();
                    if (body != null) {
                        Logger.debugText(StringDecoder2.decodedText(new byte[]{}, 69), StringDecoder.decodedText(new byte[]{}, 206) + body.toString());
                        body.close();
                    }
                    closeOutputFile();
                    IOException ex = new IOException(response.message());
                    postProgress(new CacheEntry(objId, 3, (int) objId, ex.getMessage()));
                    callback.onFailure(call, ex);
                }
            }
        });
    }

    /**
     * Optionally updates a notification with progress information.
     */
    public final void notifyProgress(int progress, String url, boolean show) {
        if (show) {
            Context context = getApplicationContext();
            DownloadNotifier notifier = DownloadNotifier.getInstance(context);
            notifier.updateProgress(progress, url);
        }
    }

    /**
     * Optionally shows the download notification.
     */
    public final void maybeNotify(boolean show, String title, String desc, int requestCode, int notifyType, String url) {
        if (show) {
            Context context = getApplicationContext();
            DownloadNotifier notifier = DownloadNotifier.getInstance(context);
            notifier.show(title, desc, url, requestCode, notifyType);
        }
    }

    /**
     * Finalizes the download: optionally registers the file with the notifier, records the event
     * and optionally hands the file to the media scanner.
     */
    public final void finishDownload(String filePath, String url, boolean show, boolean scanMedia) {
        File file = new File(filePath);
        Context context = getApplicationContext();

        if (show) {
            DownloadNotifier notifier = DownloadNotifier.getInstance(context);
            notifier.showDone(file, url);
        }

        DownloadRecord.logEvent(StringDecoder2.decodedText(new byte[]{}, 244), url, filePath);

        if (scanMedia) {
            MediaScanner.scanFile(context, file);
        }
    }

    /**
     * Closes the resume file, if one was opened.
     */
    public final void closeOutputFile() {
        try {
            if (outputFile != null) outputFile.close();
        } catch (IOException ignored) {}
    }

    /**
     * Posts a download state update to the EventBus for other components to listen.
     */
    public void postProgress(CacheEntry cacheEntry) {
        EventBus.getDefault().post(cacheEntry);
    }
}
