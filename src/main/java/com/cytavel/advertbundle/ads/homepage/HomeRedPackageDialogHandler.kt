/*
 * Decides whether the home page shows the falling red packet operation dialog to a logged-in user.
 * requestData skips when no user id is stored. Otherwise it preloads the dialog through
 * AdvertAgent with visit set to 1. A loaded dialog is shown only while the page is visible, and a
 * refresh signalled during the load starts the whole request again.
 */
package com.cytavel.advertbundle.ads.homepage

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.homedialog.IDialogContainerListener
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler

class HomeRedPackageDialogHandler : IDialogContainerListener, IHomeDialogHandler {

    /**
     * Volatile because onNewDataArrived writes it and the load callback reads it.
     */
    @Volatile
    internal var newDataArrive = false

    private val ubtPage: UbtPage by lazy { UbtPage.HOME_PAGE }

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    override fun onPageHide() {

    }

    override fun onDestroy() {

    }


    internal fun requestData(context: Context, callback: IHomeDialogCallback) {
        Logger.log("homedialog", "1. red Package load.... ${isLogin()}")
        if (!isLogin()) {
            callback.onSkip("用户未登录")
            return
        }
        // Parameters for the preload, where only visit=1 is sent.
        val map = Bundle()
        map.putString("visit", "1")
        (Logger.log("homedialog", "2. red Package request.... ${map}"))
        AdvertAgent.preloadDialog(
            context,
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG,
            ubtPage,
            map,
            object : LoadDialogCallBack {

                // Every load failure gives the same skip reason, whatever errorCode says.
                override fun onLoadFailed(errorCode: Int, message: String?) {
                    callback.onSkip("数据刷新")
                }

                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    val dialog = operationDialog.createActionDialog()
                    // A dialog that cannot be created ends the attempt before the refresh flag is
                    // checked.
                    if (dialog == null) {
                        callback.onSkip("无法创建弹窗")
                        return
                    }
                    // A refresh discards the created dialog and repeats requestData, which checks
                    // login again.
                    if (newDataArrive) {
                        newDataArrive = false
                        requestData(context, callback)
                    } else {
                        if (callback.isPageVisible()) {
                            dialog.show(context)
                            dialog.setOnDismissListener {
                                callback.onDismiss()
                            }
                            callback.onShow()
                        } else {
                            callback.onSkip("页面不可见")
                        }
                    }
                }
            }, 99
        )
    }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        requestData(context, callback)
    }

    /**
     * A user counts as logged in when the stored user id is non-empty.
     */
    protected fun isLogin(): Boolean {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserId())
    }

}
