/*
 * Connects a VerificationCodeActivity's layout views and click handlers to the activity, and later
 * releases them. The constructor looks up each required view by id and assigns five of them to the
 * activity's fields. It also attaches debounced click listeners to three views, which call the
 * activity's resend, voice-code and code-not-received methods. unbind may run only once after
 * construction; it clears the fields and detaches the listeners.
 */
package com.cytavel.userbundle.business.login;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

public class VerificationCodeActivity_ViewBinding implements Unbinder {
  private VerificationCodeActivity target;

  /**
   * These views are kept only so that unbind can detach their listeners; resendView is the same
   * object as target.resendRl.
   */
  private View resendView;

  private View voiceView;

  private View notVerificationView;

  public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public VerificationCodeActivity_ViewBinding(final VerificationCodeActivity target, View source) {
    this.target = target;

    View view;
    target.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, R.id.captcha_input_edittext_group, "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
    // resend_rl is both a field and a click target, so it is found once and cast for the field,
    // and the raw view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.resend_rl, "field 'resendRl' and method 'onResendVerificationCode'");
    target.resendRl = Utils.castView(view, R.id.resend_rl, "field 'resendRl'", RelativeLayout.class);
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResendVerificationCode();
      }
    });
    target.resendTv = Utils.findRequiredViewAsType(source, R.id.resend_tv, "field 'resendTv'", TextView.class);
    target.countDownTv = Utils.findRequiredViewAsType(source, R.id.count_down_tv, "field 'countDownTv'", TextView.class);
    target.loginHeaderBgTextView = Utils.findRequiredViewAsType(source, R.id.header_bg_text_view, "field 'loginHeaderBgTextView'", LoginHeaderBgTextView.class);
    // voice_tv and not_verification_tv are bound only for clicks; the activity has no field for
    // either view.
    view = Utils.findRequiredView(source, R.id.voice_tv, "method 'onSendVoiceCode'");
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendVoiceCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.not_verification_tv, "method 'onCodeNotReceived'");
    notVerificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCodeNotReceived();
      }
    });
  }

  @Override
  public void unbind() {
    VerificationCodeActivity target = this.target;
    // A second call fails here, before it reaches views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captchaInputEditTextGroup = null;
    target.resendRl = null;
    target.resendTv = null;
    target.countDownTv = null;
    target.loginHeaderBgTextView = null;

    // Removing the listeners drops the anonymous classes' captured references to the activity, so
    // the views no longer keep it reachable.
    resendView.setOnClickListener(null);
    resendView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    notVerificationView.setOnClickListener(null);
    notVerificationView = null;
  }
}
