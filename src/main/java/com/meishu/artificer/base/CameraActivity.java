/*
 * Lets subclasses get a picture from the camera or the gallery and receive it decoded as a bitmap.
 * showCameraDialog shows a bottom PhotoSelectDialog when camera permission is held, and onChoose
 * starts either the gallery picker or the camera, which writes into photoFile. onActivityResult
 * decodes the returned image and hands it to onGalleryBitmap or onCameraBitmap, and it saves
 * cropped data under request code 3. photoFile survives recreation through the saved instance
 * state.
 */
package com.meishu.artificer.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.meishu.artificer.R;
import com.meishu.artificer.dialog.PhotoSelectDialog;
import com.meishu.artificer.utils.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Request codes: 1 camera, 2 gallery, 3 crop, 55 camera permission. Subclasses get decoded bitmaps
 * through the two callbacks, with fill false when decoding returned null.
 */
public abstract class CameraActivity extends BaseActivity implements PhotoSelectDialog.PhotoChoiceListener{
    protected  Bitmap croppedBitmap;
    protected File photoFile;
    protected abstract void onCameraBitmap(final Bitmap bitmap, boolean fill);
    protected abstract void onGalleryBitmap(final Bitmap bitmap, boolean fill);

    /**
     * 显示拍照、相册的弹出框
     */
    public void showCameraDialog() {
        // Without the permission, only the request with code 55 is made and no dialog appears on
        // this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            PhotoSelectDialog dialog = new PhotoSelectDialog(this, R.style.dialog);
            Window win = dialog.getWindow();
            // When the dialog has no window, it is neither shown nor given a listener.
            if (win != null) {
                win.setGravity(Gravity.BOTTOM);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.show();
                dialog.setListener(this);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 55);
        }

    }

    @Override
    public void onChoose(boolean isPhoto) {
        // A true isPhoto opens the gallery; false starts the camera.
        if (isPhoto) openGallery();
        else takePhoto();
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        Intent pickFromGallery = new Intent(Intent.ACTION_PICK);
        pickFromGallery.setType("image/*"); // mime type
        startActivityForResult(pickFromGallery, 2);
    }
    /**
     * 拍照
     */
    public void takePhoto() {
        File photoFolder = null;
        // 判断是否有sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            photoFolder = Environment.getExternalStorageDirectory(); // 获取sd卡目录
        } else {
            photoFolder = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (photoFolder == null) return;
        if (!photoFolder.exists()) {
            photoFolder.mkdirs();
        }

        // The file name is fixed, so each new capture overwrites the previous one.
        photoFile = new File(photoFolder, "upload.jpeg");

        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The camera app writes the full-size image to this file URI instead of returning it in
        // the result intent.
        Uri imageUri = Uri.fromFile(photoFile);
        Intent takeByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 一旦设定了保存位置的Uri参数，就把这张照片设置为原始大小的照片
        takeByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takeByCamera, 1);

    }
    /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    protected boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // take photo from galley
            if (data != null) {
                Uri imageFileUri = data.getData(); // 获取系统返回的照片的Uri
                // Gallery images are decoded with limits 720 and 300, camera shots with 720 and
                // 1080. fill is false exactly when decoding returned null, so subclasses can tell
                // a failed decode.
                Bitmap bmp = BitmapUtil.decodeUri(this,imageFileUri, 720, 300 );
                onGalleryBitmap(bmp,bmp != null);
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // The camera result is read from photoFile, not from data, and onRestoreInstanceState
            // restores that path if the activity was recreated while the camera ran.
            if (isSdCardMounted()) {
                Uri imageFileUri=Uri.fromFile(photoFile);
                Bitmap bmp = BitmapUtil.decodeUri(this,imageFileUri, 720, 1080);//根据图片的URI获取bitmap
                onCameraBitmap(bmp,bmp != null);
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == 3){//调整图片成功
            if(data != null){

                // Code 3 is handled whatever the result code is. The bitmap comes from the "data"
                // extra and is written as PNG at quality 90.
                croppedBitmap =  data.getParcelableExtra("data");
                String path = Environment.getExternalStorageDirectory() + "/cutDown";
                File dir = new File(path);
                if(!dir.exists())dir.mkdirs();
                File pic = new File(dir, "cut.jpeg");
                if( !pic.exists() ) {

                    try {
                        pic.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // openFileOutput takes only the file name, so the output goes to the app's
                    // private files directory.
                    FileOutputStream fos = openFileOutput(pic.getName(), MODE_PRIVATE);
                    try {
                        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.flush();
                    } finally {
                        // The stream is closed in finally, so it is released even when compress or
                        // flush throws.
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // After a code 3 result, the captured photo file is deleted whether or not data came
            // back.
            try {
                if(photoFile != null) {
                    photoFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every result is also passed to the superclass, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this instance and still writes to photoFile.
        if (photoFile != null) outState.putString("photoFile", photoFile.getPath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("photoFile");
        // Restores the path saved in onSaveInstanceState, so a camera result arriving after
        // recreation still finds the file.
        if (path != null) photoFile = new File(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cropped bitmap is recycled here, so subclasses must not use it after onDestroy.
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }
    }

}
