/*
 * A frame layout that hosts an H5 page. It inflates a title bar, a progress bar and an empty
 * container, and loadUrl asks BifrostManager to open the page asynchronously, then adds the
 * returned content view to the container. When a web view is obtained, a main-looper handler
 * checks its progress every 100 ms. Each check feeds the progress bar, the callbacks and the first
 * usable page title, and the checks stop once progress is 100 and the bar is hidden. Checks are
 * dropped on detach and resumed on attach while the bar is still visible. The host must forward
 * onPause and onResume.
 */
package com.cytavel.bifrost.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alipay.mobile.nebula.webview.APWebView;
import com.cytavel.bifrost.BifrostManager;
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;

public class BifrostWebView extends FrameLayout {

    TopBar topBar;
    HorizontalProgressBarWithNumber pageLoadingProgress;
    FrameLayout containerView;
    /**
     * Set only in the loadUrl success path when the delegate is a BifrostWebViewDelegate, so it
     * stays null until then; every use below checks it for null first.
     */
    APWebView webview;
    /**
     * Once non-null, titles read from the page during polling no longer replace it, though
     * setTitle still does.
     */
    private String title;
    /**
     * May stay null; every call on it is guarded.
     */
    BifrostWebViewCallbacks callbacks;


    private static final int MSG_CHECK_STATE = 100;

    // Polls the web view's loading progress until the page has finished loading
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // With no web view there is nothing to poll, so the message is consumed without
            // scheduling another.
            if (webview == null) {
                return true;
            }
            if (msg.what == MSG_CHECK_STATE) {
                int progress = webview.getProgress();
                if (callbacks != null) {
                    callbacks.onLoadingProgress(progress);
                }
                // For example, progress 40 sets the bar to 40, offers the current page title and
                // checks again 100 ms later; at 100 the bar is hidden and no further message is
                // queued, which ends polling.
                if (progress < 100) {
                    pageLoadingProgress.setProgress(progress);
                    setTitleInner(webview.getTitle());
                    handler.sendEmptyMessageDelayed(MSG_CHECK_STATE, 100);
                } else if (progress == 100) {
                    loadFinish();
                }
            }
            return true;
        }
    });

    public BifrostWebView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BifrostWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BifrostWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BifrostWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Called from every constructor. It inflates the layout with this view as parent and binds the
     * child views, which every other method relies on.
     */
    private boolean init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cytavel_bifrost_webview, this);
        topBar = (TopBar) this.findViewById(R.id.bifrost_webview_title);
        pageLoadingProgress = (HorizontalProgressBarWithNumber) findViewById(R.id.progress_View);
        pageLoadingProgress.setReachColor(getResources().getColor(R.color.light_blue));
        pageLoadingProgress.setDrawText(false);
        pageLoadingProgress.setUnReachColor(Color.WHITE);
        pageLoadingProgress.setProgress(0);

        containerView = findViewById(R.id.webviewContainer);
        // The title bar's back button walks back through web history first, and hands control to
        // the host only when there is none.
        topBar.setOnLeftClickListener(() -> {
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
            } else {
                if (callbacks != null) {
                    callbacks.onBackPressed();
                }
            }
        });
        return true;
    }


    /**
     * GONE doubles as the "finished loading" marker that onAttachedToWindow checks before
     * restarting polling.
     */
    private void loadFinish() {
        pageLoadingProgress.setVisibility(GONE);
    }

    /**
     * Applies titles read from the page. Empty titles and titles beginning with "http" are
     * ignored, and only the first accepted title is kept, so polling cannot overwrite one already
     * shown.
     */
    private void setTitleInner(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (title.startsWith("http")) {
            return;
        }

        if (this.title == null) {
            this.title = title;
            topBar.setTitle(title);
        }

    }


    public boolean canGoBack() {
        if (webview != null) {
            return webview.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (webview != null) {
            webview.goBack();
        }
    }

    /**
     * Does nothing, and calls no callback, unless the view's context is an Activity. Each
     * successful call adds the delegate's content view to the container and reports
     * onInitReady(true). If the delegate is a BifrostWebViewDelegate, it also takes its web view
     * and starts polling. A failure prints the stack trace and reports onInitReady(false).
     */
    public void loadUrl(String url) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            BifrostManager.Companion.getInstance().openH5Async(activity, url, null, null,
                    h5BifrostDelegate -> {
                        if (h5BifrostDelegate instanceof BifrostWebViewDelegate) {
                            BifrostWebViewDelegate delegate = (BifrostWebViewDelegate) h5BifrostDelegate;
                            webview = delegate.getH5Page().getWebView();
                            handler.sendEmptyMessage(MSG_CHECK_STATE);
                        }
                        containerView.addView(h5BifrostDelegate.getContentView());
                        if (callbacks != null) {
                            callbacks.onInitReady(true);
                        }
                        // The callback types require a return value, and there is nothing to
                        // produce.
                        return null;
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (callbacks != null) {
                            callbacks.onInitReady(false);
                        }
                        return null;
                    });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling after reattachment only if loading had not finished and no check is
        // already queued, so two polling chains never run at once.
        if (webview != null && pageLoadingProgress.getVisibility() != GONE
                && !handler.hasMessages(MSG_CHECK_STATE)) {
            handler.sendEmptyMessage(MSG_CHECK_STATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The handler runs on the main looper independently of this view, so pending checks are
        // removed to stop polling while detached.
        handler.removeMessages(MSG_CHECK_STATE);
        super.onDetachedFromWindow();
    }

    public void onPause() {
        if (webview != null) {
            webview.onPause();
        }
    }

    public void onResume() {
        if (webview != null) {
            webview.onResume();
        }
    }

    public void setCallbacks(BifrostWebViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Unlike titles read from the page, this one always replaces the shown title. Because it also
     * sets the stored title, later page titles are then ignored; empty values are skipped.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && topBar != null) {
            this.title = title;
            topBar.setTitle(title);
        }
    }

    public void showTitleBar(boolean show) {
        if (topBar == null) {
            return;
        }
        topBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * onLoadingProgress fires on every poll, including the final 100. onBackPressed fires when the
     * back button finds no web history. onInitReady fires with the outcome of each loadUrl that
     * reaches BifrostManager.
     */
    public interface BifrostWebViewCallbacks {
        void onLoadingProgress(int loadProgress);

        void onBackPressed();

        void onInitReady(boolean success);
    }
}
