/*
 * Shows three driver audit dialogs, each built with HitchSimpleDialog's builder and shown at once:
 * a prompt to add missing materials, an under-review notice, and a failure notice that offers
 * resubmission. In the latter two, fastDriver picks between two sets of title and content strings.
 * Only the add-materials dialog logs HitchUbt events: one exposure per call and one click per
 * button press.
 */
package com.cytavel.hitch.utils

import android.content.Context
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * onAddClick runs before the dialog is dismissed, while closeCallback runs after. closeCallback
 * fires only from the negative button, since it is never passed to the dialog itself.
 */
fun showAddAuditDialog(context: Context,
                       cancelable: Boolean = true,
                       closeCallback: (() -> Unit)? = null,
                       onAddClick: (() -> Unit)?) {
    // Logged before the dialog is built, on every call.
    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SUPPLY_INFO)
    HitchSimpleDialog(context).Builder()
            .isSingleBtn(false)
            .setCancelable(cancelable)
            .setTitle(context.getString(R.string.hitch_driver_supplementary_materials_notice))
            .setTitleTextSize(15f)
            .setContent(context.getString(R.string.hitch_driver_unsupplementary_materials))
            .setPositiveText(context.getString(R.string.hitch_driver_goto_add))
            .setPositiveClick {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_INFO_SUPPLY)
                onAddClick?.invoke()
                it.dismiss()
            }.setNegativeText(context.getString(R.string.hitch_known))
            .setNegativeClick {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_INFO_KNOWN)
                it.dismiss()
                closeCallback?.invoke()
            }
            .build()
            .show()
}

/**
 * Has a single confirm button whose click dismisses the dialog and then calls closeCallback.
 */
fun showAuditingDialog(context: Context, cancelable: Boolean = true, fastDriver: Boolean = true, closeCallback: (() -> Unit)? = null) {
    HitchSimpleDialog(context).Builder()
            .isSingleBtn(true)
            .setCancelable(cancelable)
            .setTitle(context.getString(if (fastDriver) R.string.hitch_audit_ing else R.string.hitch_auth_checking_title))
            .setTitleTextSize(15f)
            .setContent(context.getString(if (fastDriver) R.string.hitch_driver_supplementary_materials_authing else R.string.hitch_auth_checking_content))
            .setConfirmText(context.getString(R.string.hitch_known))
            .setConfirmClick { dialog ->
                dialog.dismiss()
                closeCallback?.invoke()
            }
            .build()
            .show()
}

/**
 * Uses the same two-button layout and callback order as showAddAuditDialog, without any HitchUbt
 * logging.
 */
fun showAuditFailDialog(context: Context, cancelable: Boolean = true, fastDriver: Boolean = true, closeCallback: (() -> Unit)? = null, onModifyClick: (() -> Unit)?) {
    HitchSimpleDialog(context).Builder()
            .isSingleBtn(false)
            .setCancelable(cancelable)
            .setTitle(context.getString(if (fastDriver) R.string.hitch_audit_failed else R.string.hitch_auth_check_failure_title))
            .setTitleTextSize(15f)
            .setContent(context.getString(if (fastDriver) R.string.hitch_driver_supplementary_materials_unpass else R.string.hitch_auth_check_failure_content))
            .setPositiveText(context.getString(R.string.hitch_driver_resubmit))
            .setPositiveClick {
                onModifyClick?.invoke()
                it.dismiss()
            }.setNegativeText(context.getString(R.string.hitch_known))
            .setNegativeClick {
                it.dismiss()
                closeCallback?.invoke()
            }
            .build()
            .show()
}
