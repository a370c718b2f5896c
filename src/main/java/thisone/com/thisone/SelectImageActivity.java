/*
 * Lets the user pick an image from the system gallery, crop it to a fixed 3:4 frame and hand the
 * cropped file back to the calling screen. onCreate stores the caller's key_SELECT extra in a
 * static suffix and launches the picker right away. onActivityResult then loads the chosen image
 * into the crop view, and the crop button crops it, saves it under the app's private files
 * directory and returns that file's Uri with RESULT_OK. On a cancelled pick, a failed load, crop
 * or save, or the cancel button, the activity finishes without setting a result. The MediaStore
 * helpers at the end build a public, timestamp-named image entry and are not on that path.
 */
package thisone.com.thisone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.isseiaoki.simplecropview.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectImageActivity extends AppCompatActivity {

    private static final int KEY_REQUEST_ACTION_PICK = 1;
    /**
     * Static so the static createTempUri can read it; each onCreate overwrites it, and two
     * launches with the same key write to the same file.
     */
    static String num_add="";
    CropImageView mCropView;
    ProgressBar progressBar;

    /**
     * Set only in onActivityResult after a successful pick; the crop button reads it to know which
     * source to crop.
     */
    Uri imageUriSelect;

    /**
     * Read only by createSaveUri; JPEG maps to a "jpeg" file extension and an "image/jpeg" MIME
     * type.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;

    private final
    LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            // Applied only once the image has loaded; 3:4 matches the 600x800 output set on crop
            // (600/800 = 3/4), so the frame and the saved size agree.
            mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
        }

        @Override
        public void onError(Throwable e) {
            finish();
        }
    };

    /**
     * The caller reads the saved file from the result intent's data; on error no result is set, so
     * the caller receives RESULT_CANCELED.
     */
    private final SaveCallback mSaveCallback = new SaveCallback() {
        @Override public void onSuccess(Uri outputUri) {
            Intent intent = new Intent();
            intent.setData(outputUri);

            setResult(RESULT_OK, intent);
            finish();

        }

        @Override public void onError(Throwable e) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_image);
        Bundle extras =getIntent().getExtras();
        num_add= extras.getString("key_SELECT");

        // The picker result arrives through onActivityResult after onCreate returns, so the views
        // bound below are ready by then.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI),KEY_REQUEST_ACTION_PICK);

        mCropView = findViewById(R.id.cropImageView);
        final Button btnCrop = findViewById(R.id.btn_crop);
        Button btnCancel = findViewById(R.id.btn_cancel);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);


        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks further touches while the asynchronous crop and save run, so a second tap
                // cannot start another crop; every outcome finishes the activity, so the flag is
                // never cleared.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.VISIBLE);
                mCropView.setOutputWidth(600);
                mCropView.setOutputHeight(800);
                mCropView.crop(imageUriSelect).execute(new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        // The cropped bitmap goes to the private temp file, and mSaveCallback
                        // returns that file's Uri to the caller.
                        mCropView.save(cropped)
                                .execute(createTempUri(getApplicationContext()), mSaveCallback);




                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }
                });


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case KEY_REQUEST_ACTION_PICK:
                // Result codes other than OK and CANCELED are ignored, leaving the activity open
                // with an empty crop view.
                if (resultCode == RESULT_OK) {
                    imageUriSelect = data.getData();
                    mCropView.load(imageUriSelect)
                            .useThumbnail(true)
                            .execute(mLoadCallback);
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;

        }
    }




    public static Uri createTempUri(final Context context) {
        // With key_SELECT "2" the file is tem_crop2 in the app's files directory; an existing file
        // with that name is written again.
        return Uri.fromFile(new File(context.getFilesDir(),"tem_crop"+num_add));
    }

    public Uri createSaveUri() {
        return createNewUri(getApplicationContext(), mCompressFormat);
    }

    /**
     * Register a new image in the MediaStore, named using current time.
     */
    public static Uri createNewUri(Context context, Bitmap.CompressFormat format) {
        long currentTimeMillis = System.currentTimeMillis();
        Date today = new Date(currentTimeMillis);
        // The title has the form yyyyMMdd_HHmmss, so two calls within the same second produce the
        // same file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String title = dateFormat.format(today);
        String dirPath = getDirPath();
        // For JPEG the name is "scv", then the timestamp, then ".jpeg".
        String fileName = "scv" + title + "." + getMimeType(format);
        String path = dirPath + "/" + fileName;
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getMimeType(format));
        // The "_data" column stores the absolute file path the MediaStore entry points to.
        values.put("_data", path);
        ContentResolver cr = context.getContentResolver();
        // MediaStore date columns are in seconds, so the milliseconds are divided by 1000.
        long dateSeconds = currentTimeMillis / 1000;
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds);
        // SIZE is filled in only if a file already exists at that path.
        if (file.exists()) values.put(MediaStore.Images.ImageColumns.SIZE, file.length());

        Uri saveUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Logger.i("SaveUri = " + saveUri);
        return saveUri;
    }

    /**
     * Create a directory for saving images and return its path, or an empty string if it isn't writable.
     */
    public static String getDirPath() {
        String dirPath = "";
        File imageDir = null;
        File extStorageDir = Environment.getExternalStorageDirectory();

        // The subdirectory is chosen only when the external storage root is writable; otherwise
        // dirPath stays empty.
        if (extStorageDir.canWrite()) imageDir = new File(extStorageDir.getPath() + "/soimplecropview");

        if (imageDir != null) {
            // The result of mkdirs is not checked here; the canWrite test below decides whether
            // the path is returned.
            if (!imageDir.exists()) imageDir.mkdirs();
            if (imageDir.canWrite()) dirPath = imageDir.getPath();
        }

        return dirPath;
    }

    public static String getMimeType(Bitmap.CompressFormat format) {
        Logger.i("getMimeType CompressFormat = " + format);
        // Any format other than JPEG and PNG falls through to "png".
        switch (format) {
            case JPEG:
                return "jpeg";
            case PNG:
                return "png";
        }
        return "png";
    }
}
