/*
 * Builds the message-notification guide dialog and handles its two buttons.
 * getMessageSettingGuideDialog stores the context, callback and dialog in fields that the click
 * handlers read later, so it must run before any click. A second call replaces all three. Each
 * button records a tracking value ("0" for cancel, "1" for confirm), dismisses the dialog and
 * notifies the callback if one was given. Confirm also opens the notification settings screen.
 */
package com.cytavel.userbundle.remote.service.message;

import android.app.Activity;
import android.content.Context;

import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.user.service.services.views.IMessageSettingDialogCallback;
import com.cytavel.user.service.services.views.IMessageSettingDialogService;
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2;
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTrackHelper;
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageNotificationDialogView;

public class MessageSettingServiceImpl implements IMessageSettingDialogService,
    MessageNotificationDialogView.OnClickCallback {

  private Context context;
  private IMessageSettingDialogCallback callback;
  private HMUIAlertDialog dialog;

  @Override
  public HMUIAlertDialog getMessageSettingGuideDialog(Context context,
      IMessageSettingDialogCallback callback) {
    this.context = context;
    this.callback = callback;
    // Passing this makes the dialog view call onClickCancel and onClickConfirm here.
    this.dialog = MessageSettingDialogHelperKt.buildGuideDialog(context, this);
    return dialog;
  }

  @Override
  public void onClickCancel() {
    MessageSettingTrackHelper.INSTANCE.trackHomeMessageClick("0");
    dismissSafely(dialog);
    if (callback != null) {
      callback.onConfirm();
    }
  }

  @Override
  public void onClickConfirm() {
    MessageSettingTrackHelper.INSTANCE.trackHomeMessageClick("1");
    dismissSafely(dialog);
    toSetting(context);
    if (callback != null) {
      callback.onCancel();
    }
  }

  /**
   * Dismiss failures are printed and swallowed, so the callback below is still notified.
   */
  private void dismissSafely(HMUIAlertDialog dialog) {
    if (dialog == null) {
      return;
    }
    try {
      dialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void toSetting(Context context) {
    if (context == null) {
      return;
    }
    // The settings screen opens only from an Activity context. Any other context skips navigation
    // but the callback still runs.
    if (context instanceof Activity) {
      MessageNotificationSettingActivityV2.start(((Activity) context), null);
    }
  }


}
