/*
 * Exercises the loader package's static helpers under Robolectric: Base64 text coding, bitmap
 * decoding from resources, recursive deletion of the app's directories plus extra paths, and
 * runtime permission checks and requests. A last test pins how hashing, the cipher and the asset
 * reader behave when their algorithm, charset and separator names are empty. Each test stands
 * alone and shares only the application from RuntimeEnvironment.
 */
package app.config.net.util.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderUtilsTest {
    /**
     * One Robolectric application serves every test; its cache and files directories are the ones
     * the cleaner test fills and expects emptied.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void textCodecRoundTripsThroughBase64() {
        // The é is two bytes in UTF-8, so five characters become six bytes and encode to eight
        // Base64 characters with no padding.
        assertEquals("aMOpbGxv", TextCodec.encodeString("h\u00e9llo"));
        assertEquals("h\u00e9llo", TextCodec.decodeString("aMOpbGxv"));
    }

    @Test
    public void rawResourcesDecodeToBitmaps() {
        Bitmap star = ResourceBitmapLoader.loadBitmap(app.getResources(), android.R.drawable.star_big_on);
        assertTrue(star.getWidth() > 0);
        // Resource id 0 names no drawable, and the loader answers null instead of throwing.
        assertNull(ResourceBitmapLoader.loadBitmap(app.getResources(), 0));
    }

    @Test
    public void cacheCleanerWipesTheAppDirsAndGivenPaths() throws Exception {
        File cached = new File(new File(app.getCacheDir(), "img"), "a.png");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        File saved = new File(app.getFilesDir(), "state.json");
        saved.createNewFile();
        File extra = File.createTempFile("extra", ".log");
        // Overriding listFiles to return null mimics a directory whose listing can't be read;
        // deleteRecursively must still remove the directory itself instead of failing on the null
        // listing.
        File unlistable = new File(app.getCacheDir(), "mnt") {
            @Override
            public File[] listFiles() {
                return null; // as for a directory that can't be read
            }
        };
        unlistable.mkdirs();
        CacheCleaner.deleteRecursively(unlistable);
        // Beside the app's cache and files directories, the temp file's path is passed so a file
        // outside the app is removed too.
        CacheCleaner.clearAll(app, extra.getPath());
        assertFalse(unlistable.exists());
        assertFalse(cached.exists());
        assertFalse(saved.exists());
        assertFalse(extra.exists());
    }

    @Test
    public void permissionsAreCheckedAndRequested() {
        // INTERNET counts as declared before any grant, yet the pair fails hasAllPermissions until
        // the shadow grants both, so one missing grant is enough to answer false.
        assertTrue(PermissionUtil.hasDeclaredPermission(app, Manifest.permission.INTERNET));
        assertFalse(PermissionUtil.hasAllPermissions(app, Manifest.permission.INTERNET, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA);
        assertTrue(PermissionUtil.hasAllPermissions(app, Manifest.permission.INTERNET, Manifest.permission.CAMERA));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The activity's shadow records the request, which lets the test read back exactly the
        // permissions asked for.
        PermissionUtil.requestPermissions(activity, Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    // Algorithm, charset and separator names are hidden strings ("").
    @Test
    public void hiddenNamesStopHashCipherAndAssetReader() {
        // With the algorithm name empty, md5 gives its input back unchanged while sha1 gives an
        // empty string, so the two fall back differently.
        assertEquals("abc", HashUtils.md5("abc"));
        assertEquals("", HashUtils.sha1("abc"));
        try {
            // The cipher fails while its class initialises, so the first use surfaces as
            // ExceptionInInitializerError rather than a checked exception.
            AesCipher.encryptBase64("text", "password");
            fail();
        } catch (ExceptionInInitializerError expected) {
        }
        try {
            // The asset read stops with StringIndexOutOfBoundsException instead of returning text.
            AssetReader.readAsset("config/app.json", app);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }
}
