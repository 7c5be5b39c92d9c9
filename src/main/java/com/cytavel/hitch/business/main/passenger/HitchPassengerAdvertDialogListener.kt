/*
 * Routes a loaded ad dialog through the priority dialog queue instead of showing it directly. When
 * an ad loads, a task is built around whatever dialog the shared reference holds at that moment
 * and handed to HitchDialogPriorityShowUtil.show. When the task's onHide runs, it points the
 * reference at the loaded ad dialog and shows it. The Ref object is shared with the caller, so
 * both sides always see the same current dialog.
 */
package com.cytavel.hitch.business.main.passenger

import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.hitch.business.base.dialog.HitchDialogPriorityShowUtil
import com.cytavel.hitch.business.base.dialog.HitchPriorityDialogTask
import kotlin.jvm.internal.Ref

/**
 * 描述：处理弹窗广告跟优先级弹窗的关联展示逻辑
 */
class HitchPassengerAdvertDialogListener(private val context: Context,
                                         private val dialogRef: Ref.ObjectRef<Dialog?>
) : AdInsertEventListener() {
    override fun onAdSuccessToLoad(dialog: Dialog) {
        // The task captures dialogRef.element as it is now, which can be a different dialog from
        // the one just loaded.
        val task = object : HitchPriorityDialogTask<Dialog?>(dialogRef.element) {
            override fun dismiss2() {
                // Reads the reference at call time, so after onHide has run this closes the ad
                // dialog. It is a no-op when the reference is null.
                dialogRef.element?.dismiss()
            }
            override fun onHide() {
                super.onHide()
                // Storing the dialog before show() lets later dismiss2 calls reach it.
                dialogRef.element = dialog
                dialogRef.element?.show()
            }

            override fun onShow() {
            }
        }
        HitchDialogPriorityShowUtil.show(context, 1600, task, true)
    }

    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
    }

    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
    }

    override fun onCancel() {

    }
}
