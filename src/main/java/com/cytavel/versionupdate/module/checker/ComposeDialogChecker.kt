/*
 * Hooks the version check into the home dialog queue instead of making a request. checkVersion
 * stores the IUpdate proxy and registers this object under both the selective and forced update
 * keys, and HomeDialog later calls intercept with that dialog's data. The data becomes an
 * UpdateInfo and goes to the proxy to either find a new version or report none. The last
 * IHomeDialogCallback is kept so that prompter show, disappear and abort events, and the cases
 * where nothing is shown, are passed back to the dialog queue through onShow, onDisappear or
 * finish.
 */
package com.cytavel.versionupdate.module.checker

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.module.manager.IUpdate
import com.cytavel.versionupdate.module.manager.UpdateManager
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IPrompterShowCallback
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.utils.UpdateUtils

class ComposeDialogChecker : IHomeDialogHandler, IUpdateChecker, IPrompterShowCallback {

    companion object {
        //选装升级
        private const val VERSION_UPDATE_DIALOG_KEY = "selectiveUpdate"

        //强制升级
        private const val VERSION_FORCE_UPDATE_DIALOG_KEY = "forceUpdate"
    }

    private var updateProxy: IUpdate? = null
    var callback: IHomeDialogCallback? = null

    override fun checkVersion(params: MutableMap<String, Any?>, updateProxy: IUpdate) {
        this.updateProxy = updateProxy
        // Both keys map to this same instance, so whichever dialog fires next replaces the stored
        // callback.
        HomeDialog.registerHandler(VERSION_UPDATE_DIALOG_KEY, this)
        HomeDialog.registerHandler(VERSION_FORCE_UPDATE_DIALOG_KEY, this)
    }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        this.callback = callback
        val gson = Gson()
        var updateInfo: UpdateInfo? = null
        if (data != null) {
            try {
                // Serializing and then parsing turns whatever map or object the dialog carried
                // into UpdateInfo; any Gson failure leaves updateInfo null and takes the error
                // path below.
                val json = gson.toJson(data)
                updateInfo = gson.fromJson(json, object : TypeToken<UpdateInfo>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The null path reports error code 2000 and releases the dialog slot with finish.
        if (updateInfo == null) {
            handleError(null)
            callback.finish("数据为空")
        } else {
            handleSuccess(updateInfo, this.updateProxy)
        }
    }

    /**
     * checkVersion must have run first; with no proxy set, this only reports the check and saves
     * the test id, and the callback is never finished here.
     */
    private fun handleSuccess(updateInfo: UpdateInfo, updateProxy: IUpdate?) {
        onAfterCheck(true)
        GraynessRecord.saveTestId(InitDataHolder.context, updateInfo)
        if (updateProxy != null) {
            // Only an UpdateManager whose prompter is a BaseUpdatePrompter gets this checker as
            // its showCallback; other prompters won't forward onShow, onDisappear or onAbort here.
            if (updateProxy is UpdateManager) {
                val prompter = updateProxy.mIUpdatePrompter
                if (prompter is BaseUpdatePrompter) {
                    prompter.showCallback = this
                }
            }
            updateInfo.let {
                if (it.isHasUpdate) {
                    updateProxy.findNewVersion(it, updateProxy)
                } else {
                    updateProxy.noNewVersion(null, it)
                    // No dialog will be shown, so the queue is released right away.
                    callback?.finish("没有新版本isHasUpdate为false")
                }
            }
        }
    }

    private fun handleError(msg: String?) {
        onAfterCheck(false)
        UpdateUtils.onUpdateError(2000, msg)
    }

    override fun onAfterCheck(hasUpdate: Boolean) {
        InitDataHolder.appConfig.onCheckUpdateListener?.onAfterCheck(hasUpdate)
    }

    override fun onBeforeCheck() {
        InitDataHolder.appConfig.onCheckUpdateListener?.onBeforeCheck()
    }

    /**
     * Display was skipped or cancelled, so the dialog slot is freed.
     */
    override fun onAbort() {
        callback?.finish("防疲劳或取消")
    }

    override fun onDisappear() {
        callback?.onDisappear()
    }

    override fun onShow() {
        callback?.onShow()
    }
}
