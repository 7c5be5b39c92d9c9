// Stand-in for the app platform's permission wrapper (com.yanzhenjie.platform, not served), over the served
// yanzhenjie permission 2.0.0-rc12: one runtime-permission request. While the system asks, the caller's
// title and content explain the request in a bar at the top of the activity. Leading the user to the
// settings page after a refusal is left to the caller (openSetting, or the app's PermissionRationaleHelper).
package com.yanzhenjie.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PlatformPermission {
    private static final String TAG = "PlatformPermission";
    private static final long EXPLANATION_DELAY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformPermissionCallback callback;
    private TextView explanation;

    private PlatformPermission() {
    }

    public static PlatformPermission create() {
        return new PlatformPermission();
    }

    /** Opens the app's settings page; callback hears when the user comes back. */
    public static void openSetting(Context context, SettingCallback callback) {
        AndPermission.with(context).runtime().setting().onComeback(callback::onSettingComeback).start();
    }

    public PlatformPermission request(Context context, String title, String content, PlatformPermissionCallback callback, String... permissions) {
        release();
        this.callback = callback;
        List<String> asked = Arrays.asList(permissions);
        if (AndPermission.hasPermissions(context, permissions)) {
            onGranted(asked, new ArrayList<>(asked));
            return this;
        }
        showExplanation(context, title, content);
        AndPermission.with(context).runtime().permission(permissions)
                .rationale((ctx, data, executor) -> beforeRationale(callback, ctx, data, executor))
                .onGranted(granted -> {
                    if (this.callback == callback) onGranted(asked, granted);
                })
                .onDenied(denied -> {
                    if (this.callback == callback) onDenied(context, asked, denied);
                })
                .start();
        return this;
    }

    public PlatformPermission requestAudio(Context context, PlatformPermissionCallback callback) {
        return requestAudio(context, null, null, callback);
    }

    public PlatformPermission requestAudio(Context context, String title, String content, PlatformPermissionCallback callback) {
        return request(context, title, content, callback, Manifest.permission.RECORD_AUDIO);
    }

    /** result hears true once the microphone is granted, false when it is denied. */
    public PlatformPermission requestAudio(Context context, String title, String content, Action<Boolean> result) {
        return requestAudio(context, title, content, new PlatformPermissionCallback() {
            @Override
            public void onGranted(List<String> granted) {
                result.onAction(true);
            }

            @Override
            public void onDenied(List<String> denied, List<String> partlyGranted) {
                result.onAction(false);
            }
        });
    }

    public PlatformPermission requestStorage(Context context, PlatformPermissionCallback callback) {
        return requestStorage(context, null, null, callback);
    }

    public PlatformPermission requestStorage(Context context, String title, String content, PlatformPermissionCallback callback) {
        return request(context, title, content, callback,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public PlatformPermission requestLocation(Context context, String title, String content, PlatformPermissionCallback callback) {
        return request(context, title, content, callback,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public PlatformPermission requestCamera(Context context, PlatformPermissionCallback callback) {
        return requestCamera(context, null, null, callback);
    }

    public PlatformPermission requestCamera(Context context, String title, String content, PlatformPermissionCallback callback) {
        return request(context, title, content, callback, Manifest.permission.CAMERA);
    }

    /** Drops the request: its explanation closes, and its result reaches no one. */
    public void release() {
        callback = null;
        handler.removeCallbacksAndMessages(null);
        if (explanation != null && explanation.getParent() != null) {
            ((ViewGroup) explanation.getParent()).removeView(explanation);
        }
        explanation = null;
    }

    /** The caller's hook runs first; unless it went on or stopped the request itself, the request goes on. */
    private static void beforeRationale(PlatformPermissionCallback callback, Context context, List<String> data, RequestExecutor executor) {
        boolean[] done = new boolean[1];
        callback.beforeRationaleExec(context, data, new RequestExecutor() {
            @Override
            public void execute() {
                done[0] = true;
                executor.execute();
            }

            @Override
            public void cancel() {
                done[0] = true;
                executor.cancel();
            }
        });
        if (!done[0]) executor.execute();
    }

    private void onGranted(List<String> asked, List<String> granted) {
        PlatformPermissionCallback current = callback;
        release();
        track(asked, true);
        if (current != null) current.onGranted(granted);
    }

    private void onDenied(Context context, List<String> asked, List<String> denied) {
        PlatformPermissionCallback current = callback;
        release();
        track(asked, false);
        List<String> partlyGranted = new ArrayList<>(asked);
        partlyGranted.removeAll(denied);
        boolean alwaysDenied = AndPermission.hasAlwaysDeniedPermission(context, denied);
        if (current != null) current.onDenied(alwaysDenied, denied, partlyGranted);
    }

    private void showExplanation(Context context, String title, String content) {
        if (!(context instanceof Activity) || (TextUtils.isEmpty(title) && TextUtils.isEmpty(content))) return;
        FrameLayout root = ((Activity) context).findViewById(android.R.id.content);
        if (root == null) return;
        TextView view = new TextView(context);
        view.setText(TextUtils.isEmpty(content) ? title : TextUtils.isEmpty(title) ? content : title + "\n" + content);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.DKGRAY);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        explanation = view;
        Runnable show = () -> root.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (PlatformPermissionConfig.get().closeDelayAlertMsg) show.run();
        else handler.postDelayed(show, EXPLANATION_DELAY_MS);
    }

    private static void track(List<String> asked, boolean granted) {
        PermissionConfig config = PlatformPermissionConfig.get();
        if (config.debug) Log.d(TAG, asked + (granted ? " granted" : " denied"));
        if (config.tracker == null) return;
        HashMap<String, String> info = new HashMap<>();
        info.put("permissions", TextUtils.join(",", asked));
        info.put("granted", String.valueOf(granted));
        config.tracker.onTrackPoint("platform_permission_result", "platform", info);
    }
}
