/*
 * Loads account info and, on success, may queue a one-time dialog warning that the shared account
 * is frozen or canceled. The check is skipped once the "shared_account_freeze_dialog" preference
 * is true. That flag is set only when the queued task is actually shown, not when it is queued or
 * skipped. Frozen is tested before canceled, so an account matching both gets the frozen variant.
 * executeSync always returns null and does not wait for the load.
 */
package com.cytavel.userbundle.remote.sharedaccount;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil;
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoLoader;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.transactorlibrary.BaseSynExecute;
import com.cytavel.userbundle.business.sharedaccount.SharedAccountFreezeDialog;
import com.cytavel.userbundle.utils.UserUtils;

public class SharedAccountSyncExecute extends BaseSynExecute {

  public SharedAccountSyncExecute(String name) {
    super(name);
  }

  @Override
  public Bundle executeSync(final Context context, String s, Bundle bundle) {
    UserAccountInfoLoader.instance.load(context, false, new OnLoadSuccessListener<UserAccountInfo>() {
      @Override
      public void onLoadSuccess(UserAccountInfo userAccountInfo) {
        //弹窗标记
        boolean eShown = SPHandle.getInstance(context).getBoolean("shared_account_freeze_dialog", false);
        if (!eShown) {
          if (UserUtils.isSharedAccountFrozen(userAccountInfo)) {
            showFreezeDialog(context, false);
          } else if (UserUtils.isSharedAccountCanceled(userAccountInfo)) {
            showFreezeDialog(context, true);
          }
        }
      }
    });

    return null;
  }



  /**
   * isCanceled picks the dialog's content: false for frozen, true for canceled. The dialog goes
   * through the priority dialog queue instead of being shown directly. Its dismiss listener calls
   * finishTask so the queue knows this task has ended. onSkip leaves the flag unset, so a skipped
   * dialog can be queued again on a later run.
   */
  private void showFreezeDialog(final Context context, final boolean isCanceled) {
    final SharedAccountFreezeDialog dialog = new SharedAccountFreezeDialog(context);
    dialog.getContentView().setCanceled(isCanceled);
    PriorityDialogTask task = new PriorityDialogTask() {
      @Override
      public void dismiss() {
        dialog.dismiss();
      }

      @Override
      public void onSkip() {

      }

      @Override
      public void show() {
        // The flag is written before show(), so a later run skips the dialog even if this one is
        // closed at once.
        SPHandle.getInstance(context).putBoolean("shared_account_freeze_dialog", true);
        dialog.show();
      }
    };
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        DialogPriorityShowUtil.finishTask(task);
      }
    });
    DialogPriorityShowUtil.showTask(context, 2300, task);
  }
}
