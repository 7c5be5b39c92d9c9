package com.cytavel.bundlelibrary.permission;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The pop that tells the user why permissions are about to be asked for, before the system asks:
 * agreeing goes on to the request, declining asks nothing.
 */
public final class PermissionGrantPopHelper {

    private PermissionGrantPopHelper() {
    }

    public interface OnPermissionPopCallback {
        /** The user agreed; the caller asks the system now. */
        default void onConfirm() {
        }

        /** The user declined; nothing is asked. */
        default void onCancel() {
        }

        /** The pop closed, whichever button closed it. */
        default void onPopDismiss() {
        }
    }

    public static AlertDialog showPermissionPop(Context context, String title, String content, OnPermissionPopCallback callback) {
        AlertDialog dialog = new AppSettingsDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("同意")
                .setNegativeButton("取消")
                .build()
                .showDialog((d, which) -> callback.onConfirm(), (d, which) -> callback.onCancel());
        dialog.setOnDismissListener(d -> callback.onPopDismiss());
        return dialog;
    }
}
