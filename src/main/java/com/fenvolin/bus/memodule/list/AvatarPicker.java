/*
 * Lets a screen pick an avatar through system activities. onClick shows a two-item dialog and
 * starts the camera or the gallery, and the screen must pass each onActivityResult back to
 * handleActivityResult. A gallery result either starts a crop, whose result re-enters the same
 * method later, or is decoded directly with downsampling. Camera and crop results arrive as a
 * Bitmap extra, and the chosen bitmap is squared, written to the cache file and reported to the
 * subclass.
 */
package com.fenvolin.bus.memodule.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选择头像: tapped, offers the camera or the gallery; a gallery picture goes through the system
 * crop screen where there is one. The picture is cut to a square, saved as PNG under the given
 * file name in the cache and handed to onImageSelected. Request codes: 11 camera, 21 gallery,
 * 31 crop (the screen forwards these to handleActivityResult).
 */
public abstract class AvatarPicker implements View.OnClickListener {

    private static final int TAKE_PHOTO = 11;
    private static final int PICK_PHOTO = 21;
    private static final int CROP_PHOTO = 31;
    /**
     * Side length in pixels of the saved avatar; it is also the crop output size and the decode
     * target.
     */
    private static final int SIZE = 200;

    private final Activity activity;
    private final String fileName;

    public AvatarPicker(Activity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    public abstract void onImageSelected(Drawable drawable, File picture);

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index: 0 for the camera, 1 for the gallery.
                        if (which == 0) {
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, PICK_PHOTO);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are dropped without calling onImageSelected.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap picture = null;
        try {
            if (requestCode == PICK_PHOTO) {
                Intent crop = new Intent("com.android.camera.action.CROP");
                crop.setDataAndType(data.getData(), "image/*");
                crop.putExtra("crop", "true");
                crop.putExtra("aspectX", 1);
                crop.putExtra("aspectY", 1);
                crop.putExtra("outputX", SIZE);
                crop.putExtra("outputY", SIZE);
                crop.putExtra("return-data", true);
                // The crop is started only if some activity handles that action; its result comes
                // back with CROP_PHOTO and goes through the extras branch.
                if (crop.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(crop, CROP_PHOTO);
                    return;
                }
                // Without a crop screen, the picked image is decoded from its Uri and squared
                // below instead.
                picture = decode(data.getData());
            } else if (data.getExtras() != null) {
                // 相机和裁剪页都把图片放在 "data" 里
                picture = (Bitmap) data.getExtras().get("data");
            }
            // Any request code other than PICK_PHOTO reaches the extras branch. A missing "data"
            // extra ends here, and a non-Bitmap one ends in the catch.
            if (picture == null) {
                return;
            }
            Bitmap avatar = square(picture);
            // The same file name is used every time, so each pick overwrites the previous avatar
            // file.
            File file = new File(activity.getCacheDir(), fileName);
            FileOutputStream out = new FileOutputStream(file);
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            onImageSelected(new BitmapDrawable(activity.getResources(), avatar), file);
        } catch (Exception e) {
            // Failures are logged and swallowed; onImageSelected is not called.
            e.printStackTrace();
        }
    }

    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        options.inSampleSize = 1;
        // Doubles the sample size while the shorter side would still be at least SIZE at the next
        // step; a 1600x1200 image gets 4 and decodes to 400x300.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        // The stream is opened again because the first decode consumed it.
        options.inJustDecodeBounds = false;
        in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** 居中裁成正方形并缩放到 SIZE */
    private static Bitmap square(Bitmap picture) {
        int side = Math.min(picture.getWidth(), picture.getHeight());
        // For 300x400 the side is 300 and the cut starts at (0, 50); the square is then scaled to
        // 200x200 with filtering.
        Bitmap cut = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(cut, SIZE, SIZE, true);
    }
}
