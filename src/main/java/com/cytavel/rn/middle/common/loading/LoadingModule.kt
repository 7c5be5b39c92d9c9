/*
 * Shows and hides one loading dialog per page id for JavaScript. The dialog is attached to the
 * activity that RNContainerUtil has registered for that page. Show and hide are posted to the main
 * thread. Dialogs are cached weakly by page id and reused only while they still belong to the
 * page's current activity.
 */
package com.cytavel.rn.middle.common.loading

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.cytavel.rn.middle.common.RNContainerUtil
import com.cytavel.ui.app.dialog.HMUILoadingDialog

import java.lang.ref.WeakReference

class LoadingModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val dialogCache = mutableMapOf<String, WeakReference<HMUILoadingDialog>>()

    override fun getName(): String = "LoadingModule"

    @ReactMethod
    fun showLoading(pageId: String, msg: String) {
        mainHandler.post {
            val loading = getLoadingDialog(pageId, msg)
            // The page-alive check keeps the dialog from being shown on an activity that is
            // finishing or already destroyed.
            if (loading != null && !loading.isShowing && RNContainerUtil.isPageAlive(pageId)) loading.show()
        }
    }

    @ReactMethod
    fun hideLoading(pageId: String) {
        mainHandler.post {
            dialogCache[pageId]?.get()?.run {
                if (isShowing) dismiss()
                // The entry is dropped after hiding, so the next showLoading builds a new dialog
                // with the new message.
                dialogCache.remove(pageId)
            }
        }
    }

    @ReactMethod
    fun isLoadingShowing(pageId: String, callback: Promise) {
        // Runs on the calling thread, not through mainHandler. It resolves false when no dialog is
        // cached or the dialog has been garbage collected.
        val showing = dialogCache[pageId]?.get()?.isShowing ?: false
        callback.resolve(showing)
    }

    private fun getLoadingDialog(pageId: String, msg: String): HMUILoadingDialog? {
        val activity = RNContainerUtil.getActivity(pageId) ?: return null
        // A cached dialog of the same activity is reused as it is, so `msg` only takes effect
        // when a new dialog is created.
        val dialog = dialogCache[pageId]?.get()?.takeIf { isBoundTo(it, activity) }
                ?: createDialog(activity, msg).also { dialogCache[pageId] = WeakReference(it) }
        return dialog
    }

    /**
     * A dialog's context may wrap the activity rather than be the activity itself. This method
     * follows baseContext inward until it finds the activity or runs out of wrappers.
     */
    private fun isBoundTo(dialog: HMUILoadingDialog, activity: Context): Boolean {
        var ctx: Context? = dialog.context
        while (ctx != null) {
            if (ctx === activity) return true
            ctx = (ctx as? ContextWrapper)?.baseContext
        }
        return false
    }

    private fun createDialog(context: Context, msg: String): HMUILoadingDialog {
        val builder = HMUILoadingDialog.Builder(context)
        builder.setMessage(msg)
        return builder.create()
                .apply {
                    // The user can close the dialog by tapping outside it or pressing back. Its
                    // cache entry stays, and isShowing then reports false.
                    setCanceledOnTouchOutside(true)
                    setCancelable(true)
                }
    }
}
