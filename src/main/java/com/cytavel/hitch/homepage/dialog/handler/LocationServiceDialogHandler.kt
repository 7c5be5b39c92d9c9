/*
 * Shows a prompt to turn on the system location service when it is off; otherwise it ends this
 * dialog step at once with a reason. The dialog cannot be closed by a back press or an outside
 * touch, and onShow is reported once it is shown. Cancel finishes the step, while the settings
 * button opens the system location settings and reports onDisappear instead. The shared flag stops
 * the dismiss listener from adding a second finish after either button.
 */
package com.cytavel.hitch.homepage.dialog.handler

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 定位服务关闭弹窗处理器
 */
class LocationServiceDialogHandler : IHomeDialogHandler {

    /**
     * Both buttons set this before dismissing, so onDismissed does not call callback.finish() a second
     * time. It is never reset.
     */
    private var settingsOpened = false

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        // Only the off state leads to the dialog. When the check reports on, finish carries a
        // reason and no dialog is built.
        if (!SystemUtils.isGpsOpen(context)) {
            showLocationServiceDialog(context, callback)
        } else {
            callback.finish("gps已打开")
        }
    }

    private fun showLocationServiceDialog(context: Context, callback: IHomeDialogCallback) {
        val builder = HMUIDialogHelper.Builder02(context).apply {
            setTitle("系统定位服务已关闭")
            setMessage("请打开定位服务，以便更好的为您提供服务")
        }
        val cancel = IDialogContentProvider.ButtonParams().apply {
            setText("取消")
            setStyle(1)
            setOnClickListener { onCancelClicked(callback, it) }
        }
        val setting = IDialogContentProvider.ButtonParams().apply {
            setText("去设置")
            setStyle(0)
            setOnClickListener { onSettingsClicked(context, callback, it) }
        }
        builder.run {
            addButton(cancel)
            addButton(setting)
            build().apply {
                // Outside touches and back presses are both blocked, so the dialog closes only
                // through a button or a dismiss from code. A dismiss from code is the case that
                // onDismissed reports as finished.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                setOnDismissListener { onDismissed(callback, it) }
            }.show()
        }
        // onShow is reported right after show(), before either button can be pressed.
        callback.onShow()
    }

    private fun onDismissed(callback: IHomeDialogCallback, di: DialogInterface) {
        // Only a dismissal not started by a button reaches callback.finish() here.
        if (!settingsOpened) {
            callback.finish()
        }
    }

    private fun onCancelClicked(callback: IHomeDialogCallback, view: View) {
        // The flag is set before dismiss, so onDismissed sees it whenever the dismiss listener
        // runs.
        settingsOpened = true
        HMUIDialogHelper.dismiss(view)
        callback.finish()
    }

    private fun onSettingsClicked(context: Context, callback: IHomeDialogCallback, view: View) {
        settingsOpened = true
        HMUIDialogHelper.dismiss(view)
        // startActivity can throw if nothing handles the settings action. The error is only
        // logged, and callback.onDisappear() still runs.
        try {
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: Exception) {
            HiLogger.error("open location setting error!, " + e.message)
        }
        // Unlike cancel, this path never calls finish, whether or not the settings screen opened.
        callback.onDisappear()
    }

}
