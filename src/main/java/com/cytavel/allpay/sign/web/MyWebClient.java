/*
 * Chrome client that widens a progress view in step with page loading and hides it when the load
 * finishes. It also grants geolocation prompts and passes page titles to an optional listener. The
 * screen width is read once in the constructor, so the bar's width follows the display width at
 * that moment.
 */
package com.cytavel.allpay.sign.web;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cytavel.hellobikeatlas.R;

public class MyWebClient extends WebChromeClient {

  private View progressBar;
  private int screenWidth;
  private boolean progressEnabled = true;
  private OnReceivedTitleListener titleListener;

  public MyWebClient(View progressBar) {
    this.progressBar = progressBar;
    screenWidth = ((WindowManager) progressBar.getContext()
        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
  }

  public void setOnReceivedTitleListener(
      OnReceivedTitleListener titleListener) {
    this.titleListener = titleListener;
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(String origin,
      GeolocationPermissions.Callback callback) {
    // Grants location access to this origin without retaining it (third argument false), so later
    // prompts from the same origin reach this method again.
    callback.invoke(origin, true, false);
    super.onGeolocationPermissionsShowPrompt(origin, callback);
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    if (progressBar != null) {
      if (progressEnabled) {
        FrameLayout.LayoutParams mProgressBarLayoutParams;
        // On the first call the view gets new bottom-aligned FrameLayout params with a height from
        // a dimension resource. After that only the width of the existing params is changed, and
        // the cast requires them to be FrameLayout params.
        if (progressBar.getLayoutParams() == null) {
          // Multiplying before dividing keeps integer precision: with screenWidth 1080 and
          // newProgress 45 the width is 1080*45/100 = 486 px.
          mProgressBarLayoutParams = new FrameLayout.LayoutParams(
              screenWidth * newProgress / 100,
              view.getContext().getResources()
                  .getDimensionPixelSize(R.dimen.pay_sign_web_progress_height));
          mProgressBarLayoutParams.gravity = Gravity.BOTTOM;
        } else {
          mProgressBarLayoutParams = (FrameLayout.LayoutParams) progressBar
              .getLayoutParams();
          mProgressBarLayoutParams.width =
              screenWidth * newProgress / 100;
        }
        progressBar.setLayoutParams(mProgressBarLayoutParams);
        progressBar.setVisibility(View.VISIBLE);
        // The bar is made visible on every update, then hidden once loading reaches 100 so it does
        // not stay on screen.
        if (newProgress == 100) {
          progressBar.setVisibility(View.GONE);
        }
      } else {
        // With progress display turned off the view stays hidden whatever the progress value.
        progressBar.setVisibility(View.GONE);
      }

    }
    super.onProgressChanged(view, newProgress);
    super.onProgressChanged(view, newProgress);
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
    if (titleListener != null) {
      titleListener.onReceivedTitle(title);
    }
  }

  /**
   * Receives each title the WebView reports; when no listener is set, titles are dropped.
   */
  public interface OnReceivedTitleListener {

    void onReceivedTitle(String title);
  }

}
