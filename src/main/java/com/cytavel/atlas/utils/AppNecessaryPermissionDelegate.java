/*
 * Requests the startup permissions as one batch and reports the outcome to a PermissionCallback.
 * If a denied permission is one of the two necessary ones, a settings dialog lists them. Returning
 * from system settings runs the check again, while cancelling reports denial. Denials of other
 * permissions alone still count as allowed. An in-request flag stops a second check from starting
 * while one is running.
 */
package com.cytavel.atlas.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.cytavel.atlas.permission.PermissionRationaleUtil;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.logger.Logger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Deprecated
public class AppNecessaryPermissionDelegate {
    /**
     * The batch requested together; coarse location and phone state may be denied without
     * blocking.
     */
    private static final String[] checkPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //必须授予的权限
    private String[] necessaryPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Used to start requests and build the dialog; if it is an Activity that is destroyed or
     * finishing, no dialog is shown.
     */
    private Context context;

    /**
     * Kept so a new check can close a dialog still on screen before requesting again.
     */
    private AlertDialog appSettingsDialog;

    /**
     * Set when a request starts and cleared in each of the three AndPermission callbacks; while
     * set, further checks return early.
     */
    private boolean inRequestPermission;

    private PermissionCallback permissionCallback;

    /**
     * The permissions that the start asks for together.
     */
    public static List<String> getCheckPermissionList() {
        return Arrays.asList(checkPermission);
    }

    public AppNecessaryPermissionDelegate(Context context, PermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
    }

    /**
     * Keeps only the necessary permissions, in the necessary array's order: denied [phone state,
     * write storage] gives [write storage]. Null or empty input gives an empty immutable list.
     */
    private List<String> getDeniedNecessaryPermission(List<String> deniedPermissions) {
        if (deniedPermissions == null || deniedPermissions.size() == 0) {
            return Collections.emptyList();
        }

        ArrayList<String> necessaryPermissions = new ArrayList<>();
        for (String permission : necessaryPermission) {
            if (deniedPermissions.contains(permission)) {
                necessaryPermissions.add(permission);
            }
        }

        return necessaryPermissions;
    }

    private void showPermissionSettingDialog(List<String> necessaryPermissions) {

        // 宿主 Activity 已销毁或正在结束时不弹窗
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }
        appSettingsDialog = new AppSettingsDialog.Builder(context)
                .setRationale(PermissionRationaleUtil.buildHintMessage(necessaryPermissions))
                .setTitle(R.string.app_setting_permission_title)
                .setPositiveButton(R.string.app_setting_permission_ok).setNegativeButton(R.string.app_setting_permission_cancel).build()
                .showDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Opens the system settings page; on return the whole batch is requested
                        // again, so a necessary permission still denied brings this dialog back.
                        AndPermission.with(context).runtime().setting().onComeback(new Setting.Action() {
                            @Override
                            public void onAction() {
                                checkNecessaryPermission();
                            }
                        }).start();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionCallback.onUserDenied();
                    }
                });

        // Sets the width to the screen's shorter side, e.g. 1080 on a 1080 by 2340 display in
        // either orientation, with the height wrapping its content.
        final Window window = appSettingsDialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = Math.min(dm.widthPixels, dm.heightPixels);
            int h = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(w, h);
        }
    }

    public void checkNecessaryPermission() {

        if (appSettingsDialog != null && appSettingsDialog.isShowing()) {
            appSettingsDialog.dismiss();
        }

        if (inRequestPermission) {
            return;
        }
        inRequestPermission = true;

        AndPermission.with(context)
                .runtime()
                .permission(checkPermission)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        permissionCallback.onUserAllowPermissions();
                        inRequestPermission = false;

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> deniedPermissions) {
                        List<String> necessaryPermissions = getDeniedNecessaryPermission(deniedPermissions);

                        if (necessaryPermissions.size() > 0) {
                            //必要权限拒绝了
                            //必要权限中的某些被拒绝了,需要显示权限设置对话框
                            showPermissionSettingDialog(necessaryPermissions);
                        } else {
                            // Only permissions outside the necessary set were denied, so the
                            // outcome is reported as allowed.
                            permissionCallback.onUserAllowPermissions();
                        }

                        // Cleared after the dialog is shown, so a check may start while it is up;
                        // that check closes the dialog first.
                        inRequestPermission = false;
                    }
                })
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> grouPermissions, RequestExecutor executor) {
                        Logger.info("onShowRationale ");
                        // No rationale is shown to the user; the request simply continues, and the
                        // flag is cleared here as well.
                        executor.execute();
                        inRequestPermission = false;
                    }
                })
                .start();
    }

    /**
     * Receives the final outcome: allowed once nothing necessary is denied, denied when the user
     * cancels the settings dialog.
     */
    public interface PermissionCallback {

        public void onUserAllowPermissions();

        public void onUserDenied();
    }
}
