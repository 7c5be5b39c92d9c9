/*
 * Lets an activity or fragment get a photo from the camera or the image gallery, and reports a
 * file path through a callback. A caller builds an instance with of, then calls show,
 * requestCapture or requestPick, and must forward its onActivityResult here. Each request first
 * checks camera and storage permissions and asks the user when any is missing. It then creates a
 * temporary JPEG and a Uri for it, and starts the system activity under one request code. The file
 * path and Uri stay in fields so the later result can be resolved. Permission refusal reports code
 * 1 and setup errors report -1.
 */
package com.cytavel.bundlelibrary.easycapture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback;
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper;
import com.cytavel.bundlelibrary.util.GetImagePathUtil;
import com.cytavel.hellobikeatlas.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class EasyCaptureOrPick {

    /**
     * Shared by the capture intent and the chooser intent; onActivityResult handles only results
     * carrying this code.
     */
    private static final int REQUEST_CODE = 6161;

    /**
     * 调用相机返回图片文件uri
     */
    private Uri imageUri = null;

    /**
     * 相机拍摄照片
     */
    private String imagePath;

    /**
     * FragmentActivity is tested before Fragment. A fragment not attached to a host can return a
     * null context, which the start methods check for. Any other starter type throws
     * RuntimeException, so construction through the private constructor fails at once.
     */
    private static Context resolveContext(Object starter) {
        if (starter instanceof FragmentActivity) {
            return (FragmentActivity) starter;
        } else if (starter instanceof Fragment) {
            return ((Fragment) starter).getContext();
        } else {
            throw new RuntimeException("starter must be activity or fragment");
        }
    }

    /**
     * Picks a Uri form the camera app can write to. On Android 10 (Q) and later it inserts a
     * MediaStore row with the file's path, name and JPEG type. On 7.0 (N) through 9 it uses a
     * FileProvider content Uri, and below that a plain file Uri. Any exception is rethrown as
     * IllegalStateException, which the start methods catch and report as -1.
     */
    private Uri createImageUri(Context context, File imageFile) {
        Uri imageUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                ContentResolver contentResolver = context.getContentResolver();
                imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = getFileUri(context, imageFile);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return imageUri;
    }

    public static EasyCaptureOrPick of(Fragment fragment, CaptureOrPickImageCallback callback) {
        return new EasyCaptureOrPick(fragment, callback);
    }

    public static EasyCaptureOrPick of(FragmentActivity activity, CaptureOrPickImageCallback callback) {
        return new EasyCaptureOrPick(activity, callback);
    }

    private Object starter;

    private CaptureOrPickImageCallback callback;

    /**
     * context is resolved once here and reused by the dialog, the permission helpers and file
     * creation; the start methods resolve it again to catch a fragment that has since detached.
     */
    private EasyCaptureOrPick(Object starter, CaptureOrPickImageCallback callback) {
        this.starter = starter;
        this.callback = callback;
        this.context = resolveContext(starter);
    }

    /**
     * Only failure codes pass through here; with a null callback, failures are dropped silently.
     */
    private void notifyCallback(int code) {
        if (callback != null) {
            callback.onCaptureOrPickFailed(code);
        }
    }

    /**
     * The authority is the package name plus ".provider", so the manifest needs a FileProvider
     * with that authority and a path covering the app's external Pictures directory; otherwise
     * getUriForFile throws.
     */
    private Uri getFileUri(Context ctx, File imgFile) {
        String packageName = ctx.getApplicationInfo().packageName;
        return FileProvider.getUriForFile(ctx, packageName + ".provider", imgFile);
    }

    /**
     * A camera output file and Uri are prepared even for picking, because the chooser also offers
     * capIntent as an initial option. Whichever app the user chooses, the result comes back under
     * REQUEST_CODE.
     */
    private void startPick() {

        Context ctx = resolveContext(starter);
        if (ctx == null) {
            this.callback.onCaptureOrPickFailed(-1);
            return;
        }

        try {

            File imageFile = createImageFile();

            //设置图片路径
            imageUri = createImageUri(ctx, imageFile);

            Intent picIntent = new Intent(Intent.ACTION_PICK);
            picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            Intent capIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the photo to imageUri, which is why a capture
            // result can arrive with no data Uri.
            capIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            capIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            Intent chooserIntent = Intent.createChooser(picIntent, "选择图片");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{capIntent});
            if (starter instanceof Fragment) {
                ((Fragment) starter).startActivityForResult(chooserIntent, REQUEST_CODE);
            } else if (starter instanceof FragmentActivity) {
                ((FragmentActivity) starter).startActivityForResult(chooserIntent, REQUEST_CODE);
            }
        } catch (Exception e) {
            notifyCallback(-1);
            e.printStackTrace();
        }
    }

    /**
     * Creates a file named IMG_ plus the current milliseconds, plus the random digits
     * createTempFile inserts, plus ".jpg", in the app-specific external Pictures directory. Its
     * absolute path goes into imagePath for scanMediaFile and the fallback result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = "IMG_" + timeStamp;
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Broadcasts a media-scanner request for imagePath so the photo shows up in the media store.
     * It depends on createImageFile having already set imagePath.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File localFile = new File(imagePath);
        Uri contentUri = Uri.fromFile(localFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Checked as a group: a request goes straight to starting only when all three are already
     * granted.
     */
    private String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Lets the user choose between taking a photo and picking one from the album.
     */
    public void show() {
        // Item 0 starts the capture flow; any other item starts the pick flow.
        new AlertDialog.Builder(context)
                .setItems(new String[]{context.getString(R.string.easy_capture_take_photo), context.getString(R.string.easy_capture_pick_photo)},
                        (dialog, which) -> {
                            if (which == 0) {
                                requestCapture();
                            } else {
                                requestPick();
                            }
                        })
                .show();
    }

    /**
     * If any permission is missing, an explanation popup comes first, and confirming it starts the
     * platform permission request. On grant, capture starts. On denial, a rationale is shown only
     * when a permission is permanently denied, and its action rechecks every permission before
     * capturing. Cancelling the popup, or any other denial, reports code 1.
     */
    public void requestCapture() {
        String title = context.getString(R.string.premission_camrea_storage_title);
        String message = context.getString(R.string.premission_camrea_msg);
        if (!AndPermission.hasPermissions(context, permissions)) {
            PermissionGrantPopHelper.showPermissionPop(context, title, message, new PermissionGrantPopHelper.OnPermissionPopCallback() {

                @Override
                public void onConfirm() {
                    PlatformPermission.create().request(context, title, message, new PlatformPermissionCallback() {

                        @Override
                        public void onDenied(List<String> callbackPermissions, List<String> grantedPersmissions) {
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                PermissionRationaleHelper.showRationale(context, callbackPermissions, new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        if (AndPermission.hasPermissions(context, permissions)) {
                                            startCapture();
                                        } else {
                                            notifyCallback(1);
                                        }
                                    }
                                });
                            } else {
                                notifyCallback(1);
                            }
                        }

                        @Override
                        public void onGranted(List<String> permission) {
                            startCapture();
                        }
                    }, permissions);
                }

                @Override
                public void onCancel() {
                    notifyCallback(1);
                }
            });
        } else {
            startCapture();
        }
    }

    private Context context;

    /**
     * Returns true for any result carrying REQUEST_CODE and OK, and also for a cancelled one,
     * which gives no callback at all. A result with a data Uri counts as a gallery pick; otherwise
     * the imageUri stored for the camera is used. If the Uri cannot be resolved to a path, the
     * file is scanned and imagePath is reported instead. With neither a data Uri nor a stored
     * imageUri it returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                return true;
            }
            if (data != null && data.getData() != null) {
                if (callback != null) {
                    Uri myUri = data.getData();
                    String path = GetImagePathUtil.getImagePath(context, myUri);
                    if (TextUtils.isEmpty(path)) {
                        scanMediaFile();
                        callback.onCaptureOrPickSuccess(imagePath);
                    } else {
                        callback.onCaptureOrPickSuccess(path);
                    }
                }
                return true;
            }
            //调用系统拍照时，data和任何东西都为null，因为我们在前面调用相机程序设置来路径

            if (imageUri != null) {
                // imageUri comes from the most recent start call, so a camera result always maps
                // to the newest temporary file.
                if (callback != null) {
                    String path = GetImagePathUtil.getImagePath(context, imageUri);
                    if (TextUtils.isEmpty(path)) {
                        scanMediaFile();
                        callback.onCaptureOrPickSuccess(imagePath);
                    } else {
                        callback.onCaptureOrPickSuccess(path);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Same permission flow as requestCapture, but it ends in startPick.
     */
    public void requestPick() {
        String title = context.getString(R.string.premission_camrea_storage_title);
        String message = context.getString(R.string.premission_camrea_msg);
        if (!AndPermission.hasPermissions(context, permissions)) {
            PermissionGrantPopHelper.showPermissionPop(context, title, message, new PermissionGrantPopHelper.OnPermissionPopCallback() {

                @Override
                public void onConfirm() {
                    PlatformPermission.create().request(context, title, message, new PlatformPermissionCallback() {
                        @Override
                        public void onDenied(List<String> callbackPermissions, List<String> grantedPersmissions) {
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                PermissionRationaleHelper.showRationale(context, callbackPermissions, new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        if (AndPermission.hasPermissions(context, permissions)) {
                                            startPick();
                                        } else {
                                            notifyCallback(1);
                                        }
                                    }
                                });
                            } else {
                                notifyCallback(1);
                            }
                        }

                        @Override
                        public void onGranted(List<String> permission) {
                            startPick();
                        }
                    }, permissions);
                }

                @Override
                public void onCancel() {
                    notifyCallback(1);
                }
            });
        } else {
            startPick();
        }
    }

    /**
     * Launches the camera without checking permissions; the permission flows call it once access
     * is granted. Each call creates a new temporary file and overwrites imagePath and imageUri, so
     * a result from an earlier launch resolves to the newer file.
     */
    public void startCapture() {

        Context ctx = resolveContext(starter);
        if (ctx == null) {
            this.callback.onCaptureOrPickFailed(-1);
            return;
        }

        try {

            File imageFile = createImageFile();

            //设置图片路径
            imageUri = createImageUri(ctx, imageFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            if (starter instanceof Fragment) {
                ((Fragment) starter).startActivityForResult(intent, REQUEST_CODE);
            } else if (starter instanceof FragmentActivity) {
                ((FragmentActivity) starter).startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            // Catches failures from file creation, Uri creation and a missing camera activity
            // alike, and reports each as -1.
            notifyCallback(-1);
            e.printStackTrace();
        }
    }
}
