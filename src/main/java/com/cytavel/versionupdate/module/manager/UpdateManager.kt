/*
 * Drives one update round. update() notifies the checker's onBeforeCheck and then tests
 * connectivity. Offline, it reports error 2002 and calls onAfterCheck(false). Online, it hands
 * params and itself to the checker, which answers through findNewVersion (show the prompter) or
 * noNewVersion (report 2003).
 */
package com.cytavel.versionupdate.module.manager

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.module.checker.DefaultUpdateChecker
import com.cytavel.versionupdate.module.checker.IUpdateChecker
import com.cytavel.versionupdate.module.prompter.DefaultUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.activity.state.AppState

class UpdateManager(private val mContext: Context) : IUpdate {

    private var mIUpdateChecker: IUpdateChecker? = null
    /**
     * Lazy, so BusinessType and userId are read from AppState on the first check only; later
     * AppState changes are not picked up by this manager.
     */
    private val params: MutableMap<String, Any?> by lazy {
        mutableMapOf<String, Any?>("BusinessType" to AppState.updateBusinessType).apply {
            AppState.userId?.let { put("userId", it) }
        }
    }

    /**
     * Without a custom checker each call builds a fresh DefaultUpdateChecker, so onBeforeCheck,
     * checkVersion and onAfterCheck reach different instances and share no checker state.
     */
    private fun getUpdateChecker(): IUpdateChecker {
        return mIUpdateChecker ?: DefaultUpdateChecker()
    }

    override val context: Context
        get() = mContext
    val mIUpdatePrompter: IUpdatePrompter by lazy {
        DefaultUpdatePrompter()
    }

    private fun doUpdate() {
        onBeforeCheck()
        if (UpdateUtils.checkNetwork(mContext)) {
            checkVersion()
        } else {
            UpdateUtils.onUpdateError(2002)
            onAfterCheck(false)
        }
    }


    override fun checkVersion() {
        getUpdateChecker().also {
            it.checkVersion(
                params,
                this
            )
        }
    }

    /**
     * The updateProxy argument is not used; the prompt is always shown through this manager's own
     * prompter.
     */
    override fun findNewVersion(updateInfo: UpdateInfo, updateProxy: IUpdate) {
        mIUpdatePrompter.showPrompt(mContext, updateInfo)
    }

    override fun noNewVersion(msg: String?, updateInfo: UpdateInfo?) {
        UpdateUtils.onUpdateError(2003, msg, updateInfo)
    }

    override fun onAfterCheck(hasUpdate: Boolean) {
        getUpdateChecker().also {
            it.onAfterCheck(
                hasUpdate
            )
        }
    }

    override fun onBeforeCheck() {
        getUpdateChecker().also {
            it.onBeforeCheck()
        }
    }

    /**
     * 设置自定义的update checker
     *
     * @param updateChecker [IUpdateChecker]
     */
    fun setUpdateChecker(updateChecker: IUpdateChecker?): UpdateManager {
        mIUpdateChecker = updateChecker
        return this
    }


    override fun update() {
        doUpdate()
    }
}
