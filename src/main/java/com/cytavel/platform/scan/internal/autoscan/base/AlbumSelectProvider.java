/*
 * Lets a scan screen pick a picture from the gallery and load it as a bitmap. pickImageFromAlbum
 * asks for storage read permission, then starts a picker for result with request code 2. The
 * activity's onActivityResult is expected to pass the returned Intent to decodeImageFromIntent.
 * That method resolves a file path and loads a size-limited bitmap. Both methods show a toast when
 * something fails.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.blankj.utilcode.util.ImageUtils;
import com.cytavel.bundlelibrary.permission.OnPermissionListener;
import com.cytavel.bundlelibrary.permission.PermissionHelper;
import com.cytavel.bundlelibrary.util.GetImagePathUtil;
import com.cytavel.hellobikeatlas.R;

public class AlbumSelectProvider {

    /**
     * Returns null when the Intent has no Uri or when any step throws, including a null data
     * Intent, showing a failure toast in both cases.
     */
    public Bitmap decodeImageFromIntent(Activity activity, Intent data) {
        try {
            // 获取图片路径
            Uri uri = data.getData();
            String imagePathFromUri = null;
            if (uri != null) {
                imagePathFromUri = GetImagePathUtil.getImagePath(activity, uri);// 根据Uri获取图片的绝对路径
                // The path is resolved from the Uri and the bitmap is requested with 1500 by 1500
                // as the maximum size, which keeps large photos from being loaded at full
                // resolution.
                return ImageUtils.getBitmap(imagePathFromUri, 1500, 1500);
            } else {
                Toast.makeText(activity, "获取图片失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable throwable) {
            Toast.makeText(activity, "获取图片失败", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    public void pickImageFromAlbum(final Activity activity) {
        PermissionHelper.INSTANCE.request(activity, activity.getString(R.string.scan_permission_title_album),
                activity.getString(R.string.scan_permission_desc_album),
                new OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            // The system photo picker action is tried first.
                            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                            intent.setType("image/*");
                            // 系统图片选择器不可用时退回到ACTION_PICK
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                                    || intent.resolveActivity(activity.getPackageManager()) == null) {
                                // Below Android 13, or when nothing handles the picker action, the
                                // classic pick on external image content is used instead.
                                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                            }
                            // Request code 2 identifies this pick in the activity's
                            // onActivityResult; a failure to start shows a toast instead.
                            activity.startActivityForResult(intent, 2);
                        } catch (Throwable throwable) {
                            Toast.makeText(activity, "无法打开相册", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        // A denial shows the permission description as a long toast and starts no
                        // picker.
                        Toast.makeText(activity, activity.getString(R.string.scan_permission_desc_album), Toast.LENGTH_LONG).show();
                    }
                }, true, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
