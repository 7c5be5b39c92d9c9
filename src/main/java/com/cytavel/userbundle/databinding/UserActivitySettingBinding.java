package com.cytavel.userbundle.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/user_activity_setting.xml, written as the generator makes it.
 */
public final class UserActivitySettingBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountSecurityItem;

  @NonNull
  public final TextView businessItem;

  @NonNull
  public final TextView cacheSizeText;

  @NonNull
  public final TextView clearCacheItem;

  @NonNull
  public final TextView customerServiceItem;

  @NonNull
  public final TextView deleteAccountItem;

  @NonNull
  public final TextView exitLoginItem;

  @NonNull
  public final TextView fixAppItem;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final View loginOnlyView;

  @NonNull
  public final TextView messageSettingItem;

  @NonNull
  public final TextView personalInfoCollectItem;

  @NonNull
  public final TextView personalInfoManageItem;

  @NonNull
  public final TextView privacyShareItem;

  @NonNull
  public final TextView serviceItem;

  @NonNull
  public final TextView settingItem;

  @NonNull
  public final View statusView;

  @NonNull
  public final TextView switchAccountItem;

  @NonNull
  public final TextView switchAccountsEntry;

  @NonNull
  public final TextView switchLanguageItem;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final TextView uploadLogItem;

  @NonNull
  public final SwitchButton voiceNoticeSwitch;

  @NonNull
  public final TextView walletItem;

  private UserActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountSecurityItem,
      @NonNull TextView businessItem,
      @NonNull TextView cacheSizeText,
      @NonNull TextView clearCacheItem,
      @NonNull TextView customerServiceItem,
      @NonNull TextView deleteAccountItem,
      @NonNull TextView exitLoginItem,
      @NonNull TextView fixAppItem,
      @NonNull TextView infoText,
      @NonNull View loginOnlyView,
      @NonNull TextView messageSettingItem,
      @NonNull TextView personalInfoCollectItem,
      @NonNull TextView personalInfoManageItem,
      @NonNull TextView privacyShareItem,
      @NonNull TextView serviceItem,
      @NonNull TextView settingItem,
      @NonNull View statusView,
      @NonNull TextView switchAccountItem,
      @NonNull TextView switchAccountsEntry,
      @NonNull TextView switchLanguageItem,
      @NonNull TopBar topBar,
      @NonNull TextView uploadLogItem,
      @NonNull SwitchButton voiceNoticeSwitch,
      @NonNull TextView walletItem) {
    this.rootView = rootView;
    this.accountSecurityItem = accountSecurityItem;
    this.businessItem = businessItem;
    this.cacheSizeText = cacheSizeText;
    this.clearCacheItem = clearCacheItem;
    this.customerServiceItem = customerServiceItem;
    this.deleteAccountItem = deleteAccountItem;
    this.exitLoginItem = exitLoginItem;
    this.fixAppItem = fixAppItem;
    this.infoText = infoText;
    this.loginOnlyView = loginOnlyView;
    this.messageSettingItem = messageSettingItem;
    this.personalInfoCollectItem = personalInfoCollectItem;
    this.personalInfoManageItem = personalInfoManageItem;
    this.privacyShareItem = privacyShareItem;
    this.serviceItem = serviceItem;
    this.settingItem = settingItem;
    this.statusView = statusView;
    this.switchAccountItem = switchAccountItem;
    this.switchAccountsEntry = switchAccountsEntry;
    this.switchLanguageItem = switchLanguageItem;
    this.topBar = topBar;
    this.uploadLogItem = uploadLogItem;
    this.voiceNoticeSwitch = voiceNoticeSwitch;
    this.walletItem = walletItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivitySettingBinding bind(@NonNull View rootView) {
    return new UserActivitySettingBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.account_security_item),
        (TextView) rootView.findViewById(R.id.business_item),
        (TextView) rootView.findViewById(R.id.cache_size_text),
        (TextView) rootView.findViewById(R.id.clear_cache_item),
        (TextView) rootView.findViewById(R.id.customer_service_item),
        (TextView) rootView.findViewById(R.id.delete_account_item),
        (TextView) rootView.findViewById(R.id.exit_login_item),
        (TextView) rootView.findViewById(R.id.fix_app_item),
        (TextView) rootView.findViewById(R.id.info_text),
        rootView.findViewById(R.id.login_only_view),
        (TextView) rootView.findViewById(R.id.message_setting_item),
        (TextView) rootView.findViewById(R.id.personal_info_collect_item),
        (TextView) rootView.findViewById(R.id.personal_info_manage_item),
        (TextView) rootView.findViewById(R.id.privacy_share_item),
        (TextView) rootView.findViewById(R.id.service_item),
        (TextView) rootView.findViewById(R.id.setting_item),
        rootView.findViewById(R.id.status_view),
        (TextView) rootView.findViewById(R.id.switch_account_item),
        (TextView) rootView.findViewById(R.id.switch_accounts_entry),
        (TextView) rootView.findViewById(R.id.switch_language_item),
        (TopBar) rootView.findViewById(R.id.top_bar),
        (TextView) rootView.findViewById(R.id.upload_log_item),
        (SwitchButton) rootView.findViewById(R.id.voice_notice_switch),
        (TextView) rootView.findViewById(R.id.wallet_item));
  }
}
