// Replacement for com.isseiaoki.simplecropview, which no registry here serves: own code written
// from SelectImageActivity, the one caller. It loads, crops and saves on the calling thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picture and cuts from it the largest centred frame of the crop mode's ratio.
 */
public class CropImageView extends ImageView {

    /** Longest side of the picture shown when useThumbnail is set. */
    private static final int THUMBNAIL_SIZE = 1024;

    public enum CropMode {
        /**
         * Only RATIO_3_4 exists here; SimpleCropView's CropMode offers more, such as SQUARE and
         * FREE.
         */
        RATIO_3_4(3, 4);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    private CropMode cropMode;
    private int outputWidth;
    private int outputHeight;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void setOutputWidth(int width) {
        outputWidth = width;
    }

    public void setOutputHeight(int height) {
        outputHeight = height;
    }

    public LoadRequest load(Uri source) {
        return new LoadRequest(source);
    }

    public CropRequest crop(Uri source) {
        return new CropRequest(source);
    }

    public SaveRequest save(Bitmap image) {
        return new SaveRequest(image);
    }

    private Bitmap decode(Uri source, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = getContext().getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Not a picture: " + source);
            }
            return bitmap;
        }
    }

    /**
     * The largest frame of the crop mode's ratio centred in source, scaled to the output size
     * where one is set.
     */
    Bitmap cut(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (cropMode != null) {
            // Always cuts the centred frame, whereas SimpleCropView crops where the user placed
            // its frame; for example, 1000x1000 in 3:4 gives 750x1000 starting at x 125, y 0.
            if ((long) width * cropMode.ratioY > (long) height * cropMode.ratioX) {
                width = height * cropMode.ratioX / cropMode.ratioY;
            } else {
                height = width * cropMode.ratioY / cropMode.ratioX;
            }
        }
        Bitmap frame = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        if (outputWidth > 0 && outputHeight > 0) {
            return Bitmap.createScaledBitmap(frame, outputWidth, outputHeight, true);
        }
        return frame;
    }

    public class LoadRequest {
        private final Uri source;
        private boolean useThumbnail;

        LoadRequest(Uri source) {
            this.source = source;
        }

        public LoadRequest useThumbnail(boolean useThumbnail) {
            this.useThumbnail = useThumbnail;
            return this;
        }

        public void execute(LoadCallback callback) {
            try {
                int sampleSize = 1;
                if (useThumbnail) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    try (InputStream in = getContext().getContentResolver().openInputStream(source)) {
                        BitmapFactory.decodeStream(in, null, bounds);
                    }
                    while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > THUMBNAIL_SIZE) {
                        sampleSize *= 2;
                    }
                }
                setImageBitmap(decode(source, sampleSize));
                callback.onSuccess();
            } catch (IOException | RuntimeException e) {
                callback.onError(e);
            }
        }
    }

    public class CropRequest {
        private final Uri source;

        CropRequest(Uri source) {
            this.source = source;
        }

        public void execute(CropCallback callback) {
            Bitmap cropped;
            try {
                cropped = cut(decode(source, 1));
            } catch (IOException | RuntimeException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(cropped);
        }
    }

    public class SaveRequest {
        private final Bitmap image;

        SaveRequest(Bitmap image) {
            this.image = image;
        }

        public void execute(Uri saveUri, SaveCallback callback) {
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                if (out == null || !image.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("Could not write " + saveUri);
                }
            } catch (IOException | RuntimeException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(saveUri);
        }
    }
}
