// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served): status and navigation bar colours,
// dark status bar text, content fitting under the status bar, title/status views padded by the
// status bar's height and the soft keyboard mode, applied to the activity's Window by init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity activity;
    private final Fragment fragment;
    private final Window window;

    private int statusBarColor = Color.TRANSPARENT;
    private Integer navigationBarColor;
    private boolean darkFont;
    private float darkFontAlpha;
    private boolean fits;
    private Integer fitsColor;
    private View titleBar;
    private View statusBarView;
    private boolean keyboardEnable;
    private boolean fullScreen;
    private BarHide barHide;
    private Integer transformColor;
    private float barAlpha;
    private final List<View> transformViews = new ArrayList<>();

    private ImmersionBar(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity, null);
            BARS.put(activity, bar);
        }
        return bar;
    }

    public static ImmersionBar with(Fragment fragment) {
        ImmersionBar bar = BARS.get(fragment);
        if (bar == null) {
            bar = new ImmersionBar(fragment.requireActivity(), fragment);
            BARS.put(fragment, bar);
        }
        return bar;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        this.statusBarColor = ContextCompat.getColor(activity, statusBarColor);
        return this;
    }

    public ImmersionBar navigationBarColor(@ColorRes int navigationBarColor) {
        this.navigationBarColor = ContextCompat.getColor(activity, navigationBarColor);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** Dark status bar text; where the system can't draw it, the bar is darkened by statusAlpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        this.darkFont = isDarkFont;
        this.darkFontAlpha = statusAlpha;
        return this;
    }

    /** With true, the content starts below the status bar instead of under it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    /** As fitsSystemWindows(fits), with the status bar in the given colour. */
    public ImmersionBar fitsSystemWindows(boolean fits, @ColorRes int statusBarColorContentView) {
        this.fits = fits;
        this.fitsColor = ContextCompat.getColor(activity, statusBarColorContentView);
        return this;
    }

    /** The view is padded at its top by the status bar's height (and made that much taller). */
    public ImmersionBar titleBar(View view) {
        this.titleBar = view;
        return this;
    }

    public ImmersionBar titleBar(@IdRes int viewId) {
        return titleBar(findView(viewId));
    }

    /** The view is made as tall as the status bar and takes the status bar's colour. */
    public ImmersionBar statusBarView(View view) {
        this.statusBarView = view;
        return this;
    }

    public ImmersionBar statusBarView(@IdRes int viewId) {
        return statusBarView(findView(viewId));
    }

    /** With true, the window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /** With true, the content also extends under the navigation bar. */
    public ImmersionBar fullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    /** The colour the status bar (and the views added below) moves to as barAlpha goes from 0 to 1. */
    public ImmersionBar statusBarColorTransform(@ColorRes int color) {
        this.transformColor = ContextCompat.getColor(activity, color);
        return this;
    }

    public ImmersionBar addViewSupportTransformColor(View view) {
        if (view != null && !transformViews.contains(view)) {
            transformViews.add(view);
        }
        return this;
    }

    public ImmersionBar barAlpha(float alpha) {
        this.barAlpha = Math.max(0f, Math.min(1f, alpha));
        return this;
    }

    public void init() {
        int color = fits && fitsColor != null ? fitsColor : statusBarColor;
        if (transformColor != null) {
            color = ColorUtils.blendARGB(color, transformColor, barAlpha);
            for (View view : transformViews) {
                view.setBackgroundColor(color);
            }
        }
        boolean lightStatusBarSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (darkFont && !lightStatusBarSupported && darkFontAlpha > 0f) {
            color = ColorUtils.blendARGB(color, Color.BLACK, darkFontAlpha);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!fits) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (darkFont && lightStatusBarSupported) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fits);
            root.requestApplyInsets();
        }
        window.setSoftInputMode(keyboardEnable
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        int statusBarHeight = getStatusBarHeight(activity);
        if (titleBar != null && !Integer.valueOf(statusBarHeight).equals(titleBar.getTag(titleBar.getId()))) {
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            if (params != null && params.height > 0) {
                params.height += statusBarHeight;
                titleBar.setLayoutParams(params);
            }
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            if (titleBar.getId() != View.NO_ID) {
                titleBar.setTag(titleBar.getId(), statusBarHeight);
            }
        }
        if (statusBarView != null) {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params != null) {
                params.height = statusBarHeight;
                statusBarView.setLayoutParams(params);
            }
            statusBarView.setBackgroundColor(color);
        }
    }

    /** Forgets this page's settings; the next with() starts afresh. */
    public void destroy() {
        BARS.remove(fragment != null ? fragment : activity);
    }

    private View findView(int viewId) {
        View view = null;
        if (fragment != null && fragment.getView() != null) {
            view = fragment.getView().findViewById(viewId);
        }
        return view != null ? view : activity.findViewById(viewId);
    }

    public static int getStatusBarHeight(Activity activity) {
        return dimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return dimen(activity, "navigation_bar_height");
    }

    /** Whether the screen has a cutout (notch) at the window's edge. */
    public static boolean hasNotchScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    private static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
