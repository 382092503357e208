// Stand-in for pl.aprilapps.easyphotopicker.EasyImage (EasyImage): a small working replacement
// here. It picks an image through the system chooser and hands it back as a File.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the gallery chooser and copies the picked image into the app's cache, in the folder set
 * by configuration(). The folder name and the caller's type are kept in preferences, so they
 * survive the activity being recreated while the chooser is open.
 */
public final class EasyImage {

    private static final int REQUEST_PICK = 0x3a11;
    private static final String PREFS = "easyimage";
    private static final String KEY_FOLDER = "folder_name";
    private static final String KEY_TYPE = "type";

    private EasyImage() {
    }

    public enum ImageSource {
        GALLERY
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    /**
     * Starts the system chooser for an image; the result comes back to the activity's
     * onActivityResult, to be passed to handleActivityResult.
     */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQUEST_PICK);
    }

    /**
     * Handles the chooser's result; other request codes, a cancel and an error are ignored.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callback) {
        if (requestCode != REQUEST_PICK)
            return;
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK)
            return;
        File file;
        try {
            Uri uri = data == null ? null : data.getData();
            if (uri == null)
                throw new IOException("No image was picked");
            file = copyToCache(activity, uri);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        callback.onImagePicked(file, ImageSource.GALLERY, type);
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        File folder = new File(context.getCacheDir(), prefs(context).getString(KEY_FOLDER, "EasyImage"));
        if (!folder.isDirectory() && !folder.mkdirs())
            throw new IOException("Cannot create " + folder);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null)
                throw new IOException("Cannot open " + uri);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        }
        return file;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Settings for the pictures EasyImage stores.
     */
    public static final class Configuration {

        private final Context context;

        private Configuration(Context context) {
            this.context = context;
        }

        public Configuration setImagesFolderName(String folderName) {
            prefs(context).edit().putString(KEY_FOLDER, folderName).apply();
            return this;
        }

        /**
         * Only gallery picks exist here, and a picked image already lives in a public place, so
         * there is nothing to copy.
         */
        public Configuration setCopyExistingPicturesToPublicLocation(boolean copy) {
            return this;
        }
    }
}
