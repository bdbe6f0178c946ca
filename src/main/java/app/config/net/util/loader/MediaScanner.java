package app.config.net.util.loader;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

// Hands a downloaded file to the system media scanner so it shows in the gallery and file apps
public final class MediaScanner {
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
