package com.ixvalio.live.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixvalio.live.CricApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shrinks a picked picture for upload: decodes it at most MAX_SIZE pixels on its longer side and
 * writes it as a JPEG into the cache directory, off the main thread. The listener hears the result
 * on the main thread.
 */
public class ImageCompressTask extends AsyncTask<Void, Void, File> {

    private static final int MAX_SIZE = 512;
    private static final int JPEG_QUALITY = 80;

    private final Uri uri;
    private final ImageCompressListener listener;

    public ImageCompressTask(Uri uri, ImageCompressListener listener) {
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Void... params) {
        try {
            CricApplication application = CricApplication.getCricApplication();
            ContentResolver resolver = application.getContentResolver();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Halves the size until the longer side fits, as BitmapFactory samples in powers of 2.
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }

            File file = new File(application.getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            }
            bitmap.recycle();
            return file;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            listener.onImageCompressCompleted(file);
        } else {
            listener.onImageCompressFailed();
        }
    }

    public interface ImageCompressListener {

        void onImageCompressCompleted(File file);

        void onImageCompressFailed();
    }
}
