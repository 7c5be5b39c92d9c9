package com.cytavel.userbundle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/user_activity_account_and_security.xml, written as the generator makes it.
 */
public final class UserActivityAccountAndSecurityBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountAuthItem;

  @NonNull
  public final LinearLayout accountBindItem;

  @NonNull
  public final LinearLayout accountLogoutItem;

  @NonNull
  public final LinearLayout exchangePhoneItem;

  @NonNull
  public final LinearLayout loginDevicesItem;

  @NonNull
  public final LinearLayout loginLogItem;

  @NonNull
  public final LinearLayout passwordSettingItem;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final LinearLayout realNameItem;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout safetyTipsItem;

  @NonNull
  public final TopBar topBar;

  private UserActivityAccountAndSecurityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountAuthItem,
      @NonNull LinearLayout accountBindItem,
      @NonNull LinearLayout accountLogoutItem,
      @NonNull LinearLayout exchangePhoneItem,
      @NonNull LinearLayout loginDevicesItem,
      @NonNull LinearLayout loginLogItem,
      @NonNull LinearLayout passwordSettingItem,
      @NonNull TextView phoneText,
      @NonNull LinearLayout realNameItem,
      @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout safetyTipsItem,
      @NonNull TopBar topBar) {
    this.rootView = rootView;
    this.accountAuthItem = accountAuthItem;
    this.accountBindItem = accountBindItem;
    this.accountLogoutItem = accountLogoutItem;
    this.exchangePhoneItem = exchangePhoneItem;
    this.loginDevicesItem = loginDevicesItem;
    this.loginLogItem = loginLogItem;
    this.passwordSettingItem = passwordSettingItem;
    this.phoneText = phoneText;
    this.realNameItem = realNameItem;
    this.rootLayout = rootLayout;
    this.safetyTipsItem = safetyTipsItem;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityAccountAndSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_activity_account_and_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityAccountAndSecurityBinding bind(@NonNull View rootView) {
    return new UserActivityAccountAndSecurityBinding((LinearLayout) rootView,
        (LinearLayout) rootView.findViewById(R.id.account_auth_item),
        (LinearLayout) rootView.findViewById(R.id.account_bind_item),
        (LinearLayout) rootView.findViewById(R.id.account_logout_item),
        (LinearLayout) rootView.findViewById(R.id.exchange_phone_item),
        (LinearLayout) rootView.findViewById(R.id.login_devices_item),
        (LinearLayout) rootView.findViewById(R.id.login_log_item),
        (LinearLayout) rootView.findViewById(R.id.password_setting_item),
        (TextView) rootView.findViewById(R.id.phone_text),
        (LinearLayout) rootView.findViewById(R.id.real_name_item),
        (LinearLayout) rootView,
        (LinearLayout) rootView.findViewById(R.id.safety_tips_item),
        (TopBar) rootView.findViewById(R.id.top_bar));
  }
}
