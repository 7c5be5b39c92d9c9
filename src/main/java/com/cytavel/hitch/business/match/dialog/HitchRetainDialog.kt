/*
 * Shows a non-cancelable bottom-sheet dialog that asks the user to turn on WeChat notices, using a
 * WechatNoticeItem and an integer type passed through the fragment arguments. onCreate reads those
 * arguments back, and type then decides which tracking events are sent and which mini program path
 * arguments are used. Every button click goes through runNoQuickClick. The confirm button either
 * opens a WeChat mini program when the item is not yet followed, or, when it is followed, sends a
 * status update on the IO dispatcher and then toasts and dismisses on the main thread.
 */
package com.cytavel.hitch.business.match.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.imbundle.ImManager
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 微信通知临时信息
 *
 * @property type 1乘客，2车主
 */
class HitchRetainDialog : HitchBaseDialog() {

    companion object {
        private const val keyData = "key_data"
        private const val keyType = "key_type"


        /**
         * The item and type are stored in the arguments Bundle rather than in fields, so they
         * survive when the system re-creates the fragment. The item may be null, and in that case
         * the confirm button only logs its click.
         */
        fun newInstance(wechatNoticeItem: WechatNoticeItem?, type: Int) = HitchRetainDialog().apply {
            arguments = Bundle().apply {
                putSerializable(keyData, wechatNoticeItem)
                putInt(keyType, type)
            }
        }
    }

    private var wechatNoticeItem: WechatNoticeItem? = null
    private var type = 1

    override fun getContentViewId() = R.layout.dialog_hitch_retain
    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when the key is absent or holds a different type, and it never
        // throws.
        wechatNoticeItem = arguments?.getSerializable(keyData) as? WechatNoticeItem
        // The fallback of 1 applies only when the whole arguments Bundle is null.
        type = arguments?.getInt(keyType) ?: 1
    }

    override fun onPause() {
        super.onPause()
        if (type == 1) {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_PAX_MATCH_APP_WECAHT_NOTICE_OUT)
        }
    }

    override fun onResume() {
        super.onResume()
        // These flags are set again on every resume, so the back key and touches outside the sheet
        // never close it. Only the three buttons can dismiss the dialog.
        isCanceledOnTouchOutside = false
        isCancelable = false
        if (type == 1) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_MATCH_APP_WECAHT_NOTICE)
        } else if (type == 2) {
            val userNewId = DBAccessor.getInstance().getUserDBAccessor().getUserNewId()
            // A missing user id is sent as an empty string. Both exposure events below share this
            // one map.
            val map = hashMapOf("userNewId" to (userNewId ?: ""), "userRole" to "2")
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_WX_RETAIN_DIALOG_CONFIRM, map)
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_WX_RETAIN_DIALOG_LATER, map)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.view?.findViewById<TextView>(R.id.tvTemporarySuccess) as TextView).setOnClickListener { onSuccessClick(it) }
        (this.view?.findViewById<TextView>(R.id.tvTemporaryFail) as TextView).setOnClickListener { onTemporaryFailClick(it) }
        // The close icon is looked up with a safe call, so a layout without it simply gets no
        // listener.
        this.view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClick(it) }
    }

    private fun onSuccessClick(view: View) {
        runNoQuickClick {
            trackClick("1")
            // The click is already logged before this check, so a null item still counts as a
            // confirm click but then does nothing.
            val wechatNoticeItem = this.wechatNoticeItem ?: return@runNoQuickClick
            if (wechatNoticeItem.followStatus.not()) {
                // When WeChat is missing, the user sees a toast instead of the mini program
                // launch.
                if (isWeChatInstalled(hostActivity)) {
                    // 小程序版本类型：正式环境为 0，其他环境为 2
                    val envVersion = if (HitchComponent.getEnvironmentTag() == "pro") 0 else 2
                    // Type 1 and every other type launch the same mini program, but with different
                    // path arguments.
                    if (type == 1) {
                        HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                            hostActivity,
                            wechatNoticeItem.miniProgramId,
                            wechatNoticeItem.getMiniProgramPath(2, ImManager.getImUserId(), 1, 2),
                            envVersion
                        )
                    } else {
                        HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                            hostActivity,
                            wechatNoticeItem.miniProgramId,
                            wechatNoticeItem.getMiniProgramPath(4, ImManager.getImUserId(), 2, 8),
                            envVersion
                        )
                    }
                } else {
                    toast(getString(R.string.hitch_wechat_not_install))
                }
                // The dialog dismisses here whether the launch happened or only the toast was
                // shown.
                dismiss()
            } else {
                // In this branch the dialog stays open until the network update finishes, and
                // updateWeChatInfo dismisses it.
                updateWeChatInfo()
            }
        }
    }

    private fun onTemporaryFailClick(view: View) {
        runNoQuickClick {
            // The "0" button name maps to the later event for type 2.
            trackClick("0")
            dismiss()
        }
    }

    private fun onCloseClick(view: View) {
        runNoQuickClick {
            dismiss()
        }
    }

    private fun trackClick(buttonName: String) {
        if (type == 1) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_MATCH_PAX_ROUTE_WECAHT_NOTICE, "buttonname" to buttonName)
        } else if (type == 2) {
            val userNewId = DBAccessor.getInstance().getUserDBAccessor().getUserNewId()
            val map = hashMapOf("userNewId" to (userNewId ?: ""), "userRole" to "2")
            // Button names other than "0" and "1" log nothing for type 2.
            if (buttonName == "0") {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_WX_RETAIN_DIALOG_LATER, map)
            } else if (buttonName == "1") {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_WX_RETAIN_DIALOG_CONFIRM, map)
            }
        }
    }

    private fun updateWeChatInfo() {
        // The request runs on the IO dispatcher, and its result is handled back on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val request = UpdateWechatNoticeStatusRequest()
            request.type = type
            request.activeStatus = 1
            val result = HitchCommonRepo.updateWeChatNoticeStatus(request)
            withContext(Dispatchers.Main) {
                // This skips the UI work when the fragment is no longer attached, because
                // getString and toast need a host.
                if (!isAdded) return@withContext
                if (result.isSuccess()) {
                    toast(getString(R.string.hitch_wechat_open_success))
                }
                // The dialog dismisses whatever the result, but the success toast appears only
                // when the update succeeds.
                dismiss()
            }
        }
    }
}
