/*
 * Binds an account-and-security screen's views from a root view. It assigns one text field on the
 * activity and attaches click handlers to nine rows, each calling a different method on the
 * activity. The constructor does all lookups and wiring, and each clicked view is kept in a field
 * so that unbind() can later detach its listener. unbind() may run only once per binding.
 */
package com.cytavel.hitch.homepage.me.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.hellobikeatlas.R;

public class AccountAndSecurityActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(), where setting it to null marks the binding as cleared.
   */
  private AccountAndSecurityActivity target;

  /**
   * This field and the eight View fields after it are kept only so unbind() can remove their
   * listeners.
   */
  private View deleteAccountView;

  private View passwordView;

  private View changeMobileView;

  private View safetyTipsView;

  private View autonymInfoView;

  private View bindManagementView;

  private View loginLogsView;

  private View authManagementView;

  private View deviceManagementView;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set before
   * this runs, or the required views will not be found.
   */
  public AccountAndSecurityActivity_ViewBinding(AccountAndSecurityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source can be any root view that contains all the ids listed below.
   */
  public AccountAndSecurityActivity_ViewBinding(final AccountAndSecurityActivity target,
      View source) {
    this.target = target;

    View view;
    // Writes the activity's field directly, so phoneTxtView must be reachable from this package.
    target.phoneTxtView = Utils.b(source, R.id.setinfo_phone_tv, "field 'phoneTxtView'", TextView.class);
    // findRequiredView throws if the id is absent, and the quoted method name appears in that
    // error.
    view = Utils.findRequiredView(source, R.id.delete_account_ll, "method 'checkDeleteAccount'");
    deleteAccountView = view;
    // Debouncing drops further clicks while one is being handled, so a quick double tap triggers
    // checkDeleteAccount only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkDeleteAccount();
      }
    });
    // The remaining rows repeat the same lookup, store and listener pattern, each with its own id
    // and handler.
    view = Utils.findRequiredView(source, R.id.passWord_ll, "method 'checkSetPasswordClick'");
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkSetPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_info_phone_ll, "method 'checkChangeMobile'");
    changeMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChangeMobile();
      }
    });
    view = Utils.findRequiredView(source, R.id.safety_tips_ll, "method 'checkSafetyTips'");
    safetyTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkSafetyTips();
      }
    });
    view = Utils.findRequiredView(source, R.id.autonym_info_ll, "method 'autonymInfo'");
    autonymInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autonymInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_management_ll, "method 'authManagementTips'");
    authManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authManagementTips();
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_management_ll, "method 'bindManagementTips'");
    bindManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindManagementTips();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_logs_ll, "method 'loginLogsTips'");
    loginLogsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginLogsTips();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_management_ll, "method 'deviceManagementTips'");
    deviceManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceManagementTips();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken before the field is nulled.
    AccountAndSecurityActivity target = this.target;
    // A second call fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing this keeps the activity from holding the view after unbinding.
    target.phoneTxtView = null;

    // Removing each listener stops the anonymous handlers, which capture target, from calling into
    // the activity after unbind.
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    changeMobileView.setOnClickListener(null);
    changeMobileView = null;
    safetyTipsView.setOnClickListener(null);
    safetyTipsView = null;
    autonymInfoView.setOnClickListener(null);
    autonymInfoView = null;
    authManagementView.setOnClickListener(null);
    authManagementView = null;
    bindManagementView.setOnClickListener(null);
    bindManagementView = null;
    loginLogsView.setOnClickListener(null);
    loginLogsView = null;
    deviceManagementView.setOnClickListener(null);
    deviceManagementView = null;
  }
}
