/*
 * Lets an Activity or Fragment get one image file path, either by taking a photo with the system
 * camera or by picking one from the gallery, and reports the result through a callback. A caller
 * builds an instance with forActivity or forFragment, calls captureWithPermission or
 * pickImageWithPermission, and forwards its own onActivityResult to this object's
 * onActivityResult. The permission methods ask for camera or storage access first. Then
 * startCapture or openGallery launches the system screen with one of two request codes. For a
 * capture, the target file path and its Uri are kept in instance fields between launch and result,
 * so the same instance must receive the result.
 */
package com.cytavel.hitch.business.im.chat.image;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talrelia.cknetworking.utils.UUIDUtils;
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper;
import com.cytavel.bundlelibrary.util.MD5Utils;
import com.cytavel.hellobikeatlas.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class HitchEasyCaptureOrPick {

    /**
     * Request codes passed to startActivityForResult; onActivityResult claims only results
     * carrying one of these two and passes the code on to the callback as requestCode.
     */
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 0x180;
    public static final int REQUEST_CODE_PICK_IMAGE = 0x181;
    /**
     * Single-column projection used by queryFilePath, which reads column 0 of the first row as the
     * file path.
     */
    private static final String[] PROJECTION_DATA = new String[]{MediaStore.Images.Media.DATA};
    private final Context context;
    private final CaptureOrPickImageCallback callback;
    /**
     * Either a FragmentActivity or a Fragment; resolveContext throws for anything else, and the
     * two factory methods only accept these types.
     */
    private final Object host;
    /**
     * Set by startCapture before the camera is launched, and read in onActivityResult to treat an
     * OK result without data as a capture result.
     */
    private Uri captureUri = null;
    /**
     * Absolute path of the temp file made by createImageFile, reported as the result when the
     * capture Uri cannot be turned back into a path.
     */
    private String photoPath;

    private HitchEasyCaptureOrPick(Object host, CaptureOrPickImageCallback callback) {
        this.host = host;
        this.callback = callback;
        // Resolved once. A Fragment that is not attached yields null, so the launch and result
        // methods resolve it again from host.
        this.context = resolveContext(host);
    }

    /**
     * Activity hosts are returned as they are. Fragment hosts return getContext, which is null
     * while the fragment is detached, so the public entry points check for null before use.
     */
    private static Context resolveContext(Object host) {
        if (host instanceof FragmentActivity) {
            return (FragmentActivity) host;
        } else if (host instanceof Fragment) {
            return ((Fragment) host).getContext();
        } else {
            throw new RuntimeException("starter must be activity or fragment");
        }
    }

    /**
     * On Android Q and later a MediaStore row is inserted and its content Uri returned. On N
     * through P the file is shared through FileProvider, because passing a file Uri to another app
     * throws there. Below N a plain file Uri is used.
     */
    private Uri createImageUri(Context context, File imageFile) {
        Uri imageUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                // The DATA column records the temp file's absolute path, so getFilePathFromUri can
                // later read the path back from the inserted row.
                contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                imageUri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? toFileUri(context, imageFile) : Uri.fromFile(imageFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if the insert or the FileProvider lookup failed. startCapture then reports -1.
        return imageUri;
    }

    /**
     * Factory for fragment hosts; the fragment must forward its onActivityResult calls to the
     * returned instance so results reach the callback.
     */
    public static HitchEasyCaptureOrPick forFragment(Fragment fragment, CaptureOrPickImageCallback callback) {
        return new HitchEasyCaptureOrPick(fragment, callback);
    }

    public static HitchEasyCaptureOrPick forActivity(FragmentActivity activity, CaptureOrPickImageCallback callback) {
        return new HitchEasyCaptureOrPick(activity, callback);
    }

    /**
     * Turns a gallery or capture Uri into a filesystem path, or null. Document Uris are split by
     * authority. An external storage id like primary:DCIM/a.jpg becomes the external storage root
     * plus /DCIM/a.jpg. Download ids are either raw: paths or numeric row ids looked up in the
     * public downloads table. A media id like image:42 is looked up as row 42 of the image, video
     * or audio table. Plain content Uris are queried directly, and file Uris give their own path.
     */
    private static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String filePath = null;

        if (DocumentsContract.isDocumentUri(context, uri)) {
            //如果是Documents的uri，通过document id处理
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                //外部存储的uri
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("primary".equals(type)) {
                    //外部存储根目录
                    return Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(split[1]);
                } else {
                    // A non-primary volume id such as ABCD-1234:Pictures/x.jpg yields
                    // /storage/ABCD-1234/Pictures/x.jpg.
                    return "/storage/".concat(type).concat("/").concat(split[1]);
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                //downloads的uri
                String id = DocumentsContract.getDocumentId(uri);
                // A raw: id already holds the path, for example
                // raw:/storage/emulated/0/Download/a.jpg becomes
                // /storage/emulated/0/Download/a.jpg; otherwise the id is read as a numeric row id
                // through Long.parseLong.
                if (id.startsWith("raw:")) {
                    //try to get file path directly
                    return id.replaceFirst("raw:", "");
                } else {
                    return queryFilePath(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)));
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                //media的uri
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                // Stays null for any other media type, in which case no query is made and the
                // method returns null.
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                //查询该uri对应的文件路径
                if (contentUri != null) {
                    return queryFilePath(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
                }
            }
        } else {
            //通常是普通的content uri
            String scheme = uri.getScheme();
            // For non-document Uris, content Uris such as those from ACTION_PICK or from
            // createImageUri are read through the DATA column; any other scheme leaves the result
            // null.
            if ("content".equals(scheme)) {
                filePath = queryFilePath(context, uri);
            } else if ("file".equals(scheme)) {
                filePath = uri.getPath();
            }
        }
        return filePath;
    }

    /**
     * Reports a failure only when a callback was given. Code 1 is used for a permission refusal or
     * cancel, and -1 for every other failure in this class.
     */
    private void notifyFailure(int errorCode) {
        if (callback != null) {
            callback.onFailure(errorCode);
        }
    }

    /**
     * The authority must match a FileProvider declared as the package name plus .provider, and the
     * file must lie under one of its configured paths; otherwise getUriForFile throws, which
     * createImageUri catches and turns into a null Uri.
     */
    private Uri toFileUri(Context context, File imageFile) {
        return FileProvider.getUriForFile(
                context,
                context.getApplicationInfo().packageName + ".provider",
                imageFile);
    }

    /**
     * 从content uri中查询出文件路径
     *
     * @return 文件路径
     */
    private static String queryFilePath(Context context, Uri contentUri) {
        // try-with-resources closes the cursor. A query error, a null cursor or an empty result
        // all give null, which callers treat as an unresolved path.
        try (Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION_DATA, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Launches the image picker from the same host that will receive onActivityResult, so the
     * result comes back with REQUEST_CODE_PICK_IMAGE.
     */
    private void openGallery() {
        Context context = resolveContext(host);
        if (context != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (host instanceof Fragment) {
                    ((Fragment) host).startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                } else if (host instanceof FragmentActivity) {
                    ((FragmentActivity) host).startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                }
            } catch (Exception exceptionLocation) {
                notifyFailure(-1);
                exceptionLocation.printStackTrace();
            }
        } else {
            callback.onFailure(-1);

        }
    }

    /**
     * Creates an empty .jpg with a hashed random name in the app's external Pictures directory.
     * Its path is stored in photoPath before any Uri is built, so the fallback path is known even
     * if the camera's Uri later yields no path.
     */
    private File createImageFile() throws IOException {
        File storageDir = resolveContext(host).getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(MD5Utils.md5(UUIDUtils.getUUID()), ".jpg", storageDir);
        photoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * If the camera permission is missing, an explanation pop is shown first. On confirm the
     * runtime permission is requested, and on grant the capture starts. After a denial with
     * do-not-ask-again, a rationale leading to settings is shown and the permission is checked
     * again on return. Every refusal or cancel reports code 1.
     */
    public void captureWithPermission() {
        final Context context = resolveContext(host);
        if (context == null) {
            notifyFailure(-1);
            return;
        }
        if (!AndPermission.hasPermissions(context, Manifest.permission.CAMERA)) {
            PermissionGrantPopHelper.showPermissionPop(context, context.getString(R.string.hitch_camera_permission_dialog_title),
                    context.getString(R.string.hitch_camera_permission_dialog_sub_title),
                    new PermissionGrantPopHelper.OnPermissionPopCallback() {
                        @Override
                        public void onConfirm() {
                            AndPermission.with(context)
                                    .runtime()
                                    .permission(Manifest.permission.CAMERA)
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> grantedPermissions) {
                                            startCapture();
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> deniedPermissions) {
                                            // hasAlwaysDeniedPermission is true once the user has
                                            // chosen not to be asked again, so only the settings
                                            // screen can still grant access; the check on return
                                            // from it decides between capturing and failing.
                                            if (AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.CAMERA)) {
                                                PermissionRationaleHelper.showRationale(context, deniedPermissions, new Setting.Action() {
                                                    @Override
                                                    public void onAction() {
                                                        if (AndPermission.hasPermissions(context, Manifest.permission.CAMERA)) {
                                                            startCapture();
                                                        } else {
                                                            HitchEasyCaptureOrPick.this.notifyFailure(1);
                                                        }
                                                    }
                                                });

                                            } else {
                                                HitchEasyCaptureOrPick.this.notifyFailure(1);
                                            }
                                        }
                                    })
                                    .start();
                        }

                        @Override
                        public void onCancel() {
                            HitchEasyCaptureOrPick.this.notifyFailure(1);
                        }
                    });
        } else {
            startCapture();
        }
    }

    /**
     * Returns false for request codes this class does not own, so a host can try other handlers.
     * Returns true for its own codes even when the user cancelled, and in that case calls neither
     * callback method.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_PICK_IMAGE != requestCode && REQUEST_CODE_CAPTURE_IMAGE != requestCode) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            return true;
        }
        Context context = resolveContext(host);
        // A result carrying data is treated as a pick even under the capture code. A capture
        // launched with EXTRA_OUTPUT may return no data, which sends the flow to the captureUri
        // branch.
        if (data != null && data.getData() != null) {
            //选择照片
            if (callback != null) {
                String filePath = getFilePathFromUri(context, data.getData());
                // A picked image whose path cannot be resolved is reported as a failure.
                if (TextUtils.isEmpty(filePath)) {
                    callback.onFailure(-1);
                } else {
                    callback.onSuccess(filePath, requestCode);
                }
            }
            return true;
        } else if (captureUri != null) {
            //拍照
            if (callback != null) {
                // If captureUri yields no path, for example when its provider has no DATA column,
                // the temp file path from createImageFile is reported instead, so a capture never
                // fails at this step.
                String filePath = getFilePathFromUri(context, captureUri);
                if (TextUtils.isEmpty(filePath)) {
                    callback.onSuccess(photoPath, requestCode);
                } else {
                    callback.onSuccess(filePath, requestCode);
                }
            }
            return true;
        }
        // Reached when an OK result has no data and this instance never started a capture, for
        // example a new instance created after the host was rebuilt, since captureUri is not saved
        // across instances.
        return false;
    }

    /**
     * Creates the target file, builds the Uri the camera writes to, and launches the capture. It
     * is public, so callers may skip the permission flow, and the permission callbacks also end
     * here.
     */
    public void startCapture() {
        Context context = resolveContext(host);
        if (context == null) {
            callback.onFailure(-1);
            return;
        }
        try {
            File imageFile = createImageFile();
            // captureUri is set before launch and is not cleared afterwards, so later OK results
            // without data on this instance are also handled as captures.
            captureUri = createImageUri(context, imageFile);
            if (captureUri == null) {
                notifyFailure(-1);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            if (host instanceof Fragment) {
                ((Fragment) host).startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
            } else if (host instanceof FragmentActivity) {
                ((FragmentActivity) host).startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
            }
        } catch (Exception exceptionLocation) {
            notifyFailure(-1);
            exceptionLocation.printStackTrace();
        }
    }

    /**
     * 跳转系统相册获取图片
     */
    public void pickImageWithPermission() {
        final Context context = resolveContext(host);
        if (context == null) {
            notifyFailure(-1);
            return;
        }
        // Same flow as captureWithPermission but for READ_EXTERNAL_STORAGE. It ends in openGallery
        // once access is granted, and in code 1 on any refusal or cancel.
        if (!AndPermission.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionGrantPopHelper.showPermissionPop(context, context.getString(R.string.hitch_storage_permission_dialog_title),
                    context.getString(R.string.hitch_storage_permission_dialog_sub_title),
                    new PermissionGrantPopHelper.OnPermissionPopCallback() {
                        @Override
                        public void onConfirm() {
                            AndPermission.with(context)
                                    .runtime()
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> grantedPermissions) {
                                            openGallery();
                                        }
                                    }).onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> deniedPermissions) {
                                    if (AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                        PermissionRationaleHelper.showRationale(context, deniedPermissions, new Setting.Action() {
                                            @Override
                                            public void onAction() {
                                                if (AndPermission.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                                    openGallery();
                                                } else {
                                                    HitchEasyCaptureOrPick.this.notifyFailure(1);
                                                }
                                            }
                                        });
                                    } else {
                                        HitchEasyCaptureOrPick.this.notifyFailure(1);
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onCancel() {
                            HitchEasyCaptureOrPick.this.notifyFailure(1);
                        }
                    });
        } else {
            openGallery();
        }
    }

    /**
     * At most one of these is called per attempt, and a cancelled system screen calls neither.
     * onSuccess receives the resolved file path and the request code, which tells a capture from a
     * pick.
     */
    public interface CaptureOrPickImageCallback {
        void onFailure(int errorCode);

        void onSuccess(String path, int requestCode);
    }
}
