package com.soldeno.utility.bar_code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the barcode of her bracelet: asks for the camera permission, takes a picture with the
 * camera app and decodes it. A code found is returned as the String extra "Barcode" with result
 * CommonStatusCodes.SUCCESS; a picture without a code opens the camera again, and a cancelled
 * picture returns no data.
 */
public class BarcodeCaptureActivity2 extends BasicActivity {

    int PICTURE_RESULT = 5;
    /**
     * Longest side the picture is decoded at; larger pictures are sampled down.
     */
    private static final int MAX_SIDE = 2048;
    File file = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = new File(UtilityFunctions.getStorageDir(this, "barcode"), "barcode.jpg");
        // When the activity is recreated while the camera is open, the picture is already on its
        // way to onActivityResult.
        if (savedInstanceState == null) {
            checkForCameraPermission();
        }
    }

    @Override
    public void startCamera() {
        takePicture();
    }

    public void takePicture() {
        try {
            // The same file is reused for every reading.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Uri uri = FileProvider.getUriForFile(getBaseContext(),
                    getApplicationContext().getPackageName() + ".provider", file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, PICTURE_RESULT);
        } catch (IOException e) {
            PLog.sendException(e);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICTURE_RESULT) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // No data: the caller keeps the barcode it holds.
            finish();
            return;
        }
        String barcode = decode(file);
        PLog.d("BarcodeCaptureActivity2 - barcode: " + barcode);
        if (barcode == null) {
            Toast.makeText(this, getString(R.string.barcode_not_found), Toast.LENGTH_LONG).show();
            takePicture();
            return;
        }
        Intent result = new Intent();
        result.putExtra("Barcode", barcode);
        setResult(CommonStatusCodes.SUCCESS, result);
        finish();
    }

    /**
     * Returns the text of the barcode found in the picture, or null when there is none. With
     * TRY_HARDER, ZXing also tries the picture turned by a quarter.
     */
    private static String decode(File picture) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        return decode(bitmap);
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(binary, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

}
