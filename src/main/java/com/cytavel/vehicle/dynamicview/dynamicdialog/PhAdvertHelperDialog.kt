/*
 * Router-registered dialog under key "2" that asks AdvertAgent to load an operation dialog of the
 * fixed type FALL_RED_PACKET_DIALOG. showDialog builds the tracking page from pageId, categoryId
 * and pageDesc, and passes visit and scene as string Bundle params and bikeType as the dimension.
 * A failed load goes to onShowFailed. A successful load shows the action dialog, reports success
 * with the OperationDialog in the extras and attaches the stored key listener. No dialog reference
 * is kept, so dismiss and callCustomMethod do nothing and isShowing always returns false.
 */
package com.cytavel.vehicle.dynamicview.dynamicdialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import com.cytavel.viewkit.atom.dynamicdialog.PHCommonBaseDialog
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(
    interfaces = [PHCommonBaseDialog::class],
    key = ["2"]
)
class PhAdvertHelperDialog : PHCommonBaseDialog {
    /**
     * Stored by setOnKeyListener and read only when a load succeeds, so it affects only loads that
     * complete after it is set.
     */
    private var onKeyListener: DialogInterface.OnKeyListener? = null
    override fun showDialog(
        context: Context,data: HashMap<String, Any>?, container: HLPHDynamicDialog
    ) {
        if (data != null) {
            val advertTypeEnum = AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG
            val pageId = data["pageId"] as? String
            val categoryId = data["categoryId"] as? String
            val pageDesc = data["pageDesc"] as? String
            val ubtPage = UbtPage(pageId, categoryId, pageDesc)
            // A visit or scene value that is not a String falls back to "4".
            val serviceChannel = data["visit"] as? String ?: "4"
            val adCode = data["scene"] as? String ?: "4"
            // Only a boxed Int is used; a Long or the string "1" gives -1.
            val dimension = data["bikeType"] as? Int ?: -1
            val viewParams = Bundle()
            viewParams.putString("visit", serviceChannel)
            viewParams.putString("scene", adCode)

            AdvertAgent.loadOperationDialog(
                context,
                advertTypeEnum,
                ubtPage,
                viewParams,
                object : LoadDialogCallBack {
                    override fun onLoadFailed(errCode: Int, msg: String?) {
                        container.onShowFailed(
                            HLPHDynamicDialogType.PH_ADVERT_HELPER_DIALOG.type,
                            errCode,
                            msg ?: ""
                        )
                    }

                    override fun onLoadSuccess(operationDialog: OperationDialog) {
                        // A context that is not an AppCompatActivity, or one that is finishing or
                        // destroyed, ends here without reporting anything to the host.
                        val activity = context as? AppCompatActivity ?: return
                        if (!activity.isFinishing && !activity.isDestroyed) {

                            val dialog = operationDialog.getActionDialog()
                            // If getActionDialog returns null, nothing is shown, yet success is
                            // still reported below.
                            dialog?.show()
                            container.onShowSuccess(
                                HLPHDynamicDialogType.PH_ADVERT_HELPER_DIALOG.type,
                                hashMapOf("operationDialog" to operationDialog)
                            )
                            // The key listener is attached only after showing and reporting
                            // success.
                            operationDialog.getActionDialog()
                                ?.setOnKeyListener(this@PhAdvertHelperDialog.onKeyListener)
                        }
                    }
                },
                dimension
            )
        } else {
            // Without data no advert load is attempted, and failure is reported with code -1.
            container.onShowFailed(
                HLPHDynamicDialogType.PH_ADVERT_HELPER_DIALOG.type,
                -1,
                "PhAdvertHelperDialog data is null"
            )
        }
    }

    override fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener?) {
        this.onKeyListener = onKeyListener
    }

    override fun dismiss() {

    }

    override fun isShowing(): Boolean {
        return false
    }

    override fun getType(): Int {
        return HLPHDynamicDialogType.PH_ADVERT_HELPER_DIALOG.type

    }


    override fun callCustomMethod(methodName: String, params: List<Any?>?) {

    }
}
