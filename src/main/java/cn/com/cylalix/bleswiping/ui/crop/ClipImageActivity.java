package cn.com.cylalix.bleswiping.ui.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.BaseActivity;

import com.fenleren.utilities.listener.OnSingleClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the path extra to its centred square, shown for confirmation. OK saves it as
 * a JPEG in the cache directory and returns RESULT_OK with its path in the crop_image extra;
 * cancel (or a picture that cannot be read) returns RESULT_CANCELED.
 */
public class ClipImageActivity extends BaseActivity {
    /** The picture is decoded halved until its longest side is below twice this (px). */
    private static final int MAX_SIZE = 600;
    private static final String CROP_FILE = "crop_image.jpg";

    private ImageView clipImage;
    private View btnOk, btnCancel;
    private Bitmap mClipped;

    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.btn_clip_ok:
                    saveAndReturn();
                    break;
                case R.id.btn_clip_cancel:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getResID() {
        return R.layout.activity_clip_image;
    }

    @Override
    protected void intLayout() {
        clipImage = (ImageView) findViewById(R.id.iv_clip_image);
        btnOk = findViewById(R.id.btn_clip_ok);
        btnCancel = findViewById(R.id.btn_clip_cancel);
    }

    @Override
    protected void setListener() {
        btnOk.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
    }

    @Override
    protected void initModule() {
        super.initModule();
        String path = getIntent().getStringExtra("path");
        // A missing path extra or an unreadable file ends the screen with RESULT_CANCELED.
        Bitmap source = path == null ? null : decode(path);
        if (source == null) {
            showToast(getString(R.string.clip_image_unreadable));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Example: a 1000 x 750 picture gives a 750 square cut from x 125, y 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        mClipped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        clipImage.setImageBitmap(mClipped);
    }

    /** Decodes the file scaled down by a power of two, its longest side under 2 * MAX_SIZE. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size. If that fails, outWidth and outHeight are -1, sample stays 1, and
        // the full decode returns null as well.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: for 4000 x 3000, 4000 / 2 and 4000 / 4 are at least 600 but 4000 / 8 is not.
        // Sample becomes 4, which decodes to about 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void saveAndReturn() {
        // One fixed file that every crop overwrites; the returned path always names it.
        File file = new File(getCacheDir(), CROP_FILE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            mClipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            // A close failure is only logged, and the result below is still RESULT_OK.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent data = new Intent();
        data.putExtra("crop_image", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
