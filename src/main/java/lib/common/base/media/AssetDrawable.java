package lib.common.base.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/** A drawable of an image in the app's assets; empty when the asset can't be read. */
public class AssetDrawable extends BitmapDrawable {

    public AssetDrawable(Context context, String assetPath) {
        super(context.getResources(), load(context, assetPath));
    }

    public static Bitmap load(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
