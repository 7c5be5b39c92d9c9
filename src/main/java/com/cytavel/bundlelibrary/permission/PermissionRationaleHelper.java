package com.cytavel.bundlelibrary.permission;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * After the user refused permissions, offers the app's settings page: going there runs onComeback
 * when the user returns (the caller checks the permissions again); declining tells settingListener.
 */
public final class PermissionRationaleHelper {

    private PermissionRationaleHelper() {
    }

    public static void showRationale(Context context, List<String> denied, Setting.Action onComeback) {
        showRationale(context, denied, onComeback, null, true);
    }

    public static void showRationale(Context context, List<String> denied, Setting.Action onComeback,
                                     OnSettingPermissionListener settingListener) {
        showRationale(context, denied, onComeback, settingListener, true);
    }

    /** Without the settings prompt, onComeback runs at once, so the caller's check reports the refusal. */
    public static void showRationale(Context context, List<String> denied, Setting.Action onComeback,
                                     OnSettingPermissionListener settingListener, boolean showSettingPrompt) {
        if (!showSettingPrompt) {
            onComeback.onAction();
            return;
        }
        List<String> names = new ArrayList<>();
        for (String permission : denied) {
            names.add(permission.substring(permission.lastIndexOf('.') + 1));
        }
        new AppSettingsDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("请在设置中允许以下权限：" + TextUtils.join("、", names))
                .setPositiveButton("去设置")
                .setNegativeButton("取消")
                .build()
                .showDialog((dialog, which) -> AndPermission.with(context).runtime().setting().onComeback(onComeback).start(),
                        (dialog, which) -> {
                            if (settingListener != null) settingListener.onSettingCancel();
                        });
    }
}
