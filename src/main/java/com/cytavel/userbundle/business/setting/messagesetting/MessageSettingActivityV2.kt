/*
 * Shows the detailed message settings as a list, with a MessagePushViewV2 header above the grouped
 * capsule settings. init logs a page view, builds the list and its header, then asks the presenter
 * to load settings, which arrive in showSettings and are given to the adapter. Confirming in the
 * header resets every group to its default state. On leaving, whether by the top bar, the back key
 * or a check in onResume, saveAndFinish flattens all groups into the closed items and returns them
 * as JSON under the key the calling page reads in onActivityResult.
 */
package com.cytavel.userbundle.business.setting.messagesetting

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.setting.messagesetting.adapter.MessageSettingAdapter
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTrackHelper
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingPresenter
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingPresenterImpl
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageNotificationDialogView
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessagePushViewV2
import com.cytavel.userbundle.utils.NotificationUtils

/**
 * 模块：消息设置页面
 */
class MessageSettingActivityV2 : BaseBackActivity(), MessageSettingPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Activity) {
            // Request code 2 is passed, but the caller's onActivityResult does not filter on it.
            context.startActivityForResult(
                Intent(context, MessageSettingActivityV2::class.java),
                2
            )
        }
    }

    private var recyclerView: RecyclerView? = null
    private var pushHeaderView: MessagePushViewV2? = null
    private val presenter by lazy {
        MessageSettingPresenterImpl(this, this)
    }

    private var adapter: MessageSettingAdapter? = null

    //胶囊消息设置列表
    private var userCapsuleSettings: List<UserCapsuleMessageSettingsModel>? = null

    override fun getContentView(): Int = R.layout.user_activity_message_setting

    override fun init() {
        super.init()
        MessageSettingTrackHelper.trackPageView()
        initView()
        presenter.load()
    }

    private fun initView() {
        recyclerView = findViewById(R.id.message_setting_rv)
        pushHeaderView = MessagePushViewV2(this)
        adapter = MessageSettingAdapter(this)
        pushHeaderView?.setCallback(object : MessageNotificationDialogView.OnClickCallback{
            override fun onClickCancel() {
            }
            // Resets first and then shows the toast, so the list is already refreshed when the
            // message appears.
            override fun onClickConfirm() {
                onResetConfirmed()
                HMUIToast.toast(this@MessageSettingActivityV2, resources.getString(R.string.user_message_save_important_toast_text))
            }
        })
        adapter?.setHeaderView(pushHeaderView)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = adapter
        val topBar = findViewById<TopBar>(com.mpaas.mriver.jsapi.R.id.top_bar)
        topBar?.setOnLeftClickListener { onTopBarBack() }
    }

    private fun onTopBarBack() {
        saveAndFinish()
    }

    override fun showSettings(info: List<UserCapsuleMessageSettingsModel>?) {
        // With an empty or null list, the adapter keeps whatever data it already had.
        if (info.isNullOrEmpty()) return
        userCapsuleSettings = info
        userCapsuleSettings?.let {
            adapter?.setNewData(it)
        }
    }

    override fun isTintStatusBar(): Boolean = true

    override fun onBackPressed() {
        saveAndFinish()
        super.onBackPressed()
    }

    private fun saveAndFinish() {
        val intent = Intent()
        // If no settings were ever loaded, no extra is added, and the caller stops at its blank
        // check.
        userCapsuleSettings?.let { settings ->
            val capsuleSettings = arrayListOf<CapsuleMessageSettingsModel>()
            settings.forEach {
                // Flattens the groups. Example: a group with items A (closed) and B (open) plus a
                // group with C (closed) give the list [A, C].
                it.capsuleGroup?.forEach{ model ->
                    if(model.isStatusClose) capsuleSettings.add(model)
                }
            }
            val gsonStr = Gson().toJson(capsuleSettings)
            intent.putExtra("UserCapsuleMessageSettings", gsonStr)
        }
        setResult(Activity.RESULT_OK, intent)
        MessageSettingTrackHelper.trackPageViewOut()
        finish()
    }

    //恢复默认
    private fun onResetConfirmed() {
        // Groups flagged isNotImportant get all their items closed, and every other group gets all
        // its items opened. The models are changed in place, then the adapter is given the same
        // list again to redraw.
        userCapsuleSettings?.forEach {
            if(it.isNotImportant) it.capsuleGroup?.forEach { item ->
                item.setStatusClose()
            } else it.capsuleGroup?.forEach { item ->
                item.setStatusOpen()
            }
        }
        adapter?.setNewData(userCapsuleSettings)
    }

    override fun onDestroy() {
        super.onDestroy()
        pushHeaderView?.let {
            pushHeaderView = null
        }
    }

    override fun onResume() {
        super.onResume()
        // If the notification permission is off when the page resumes, it returns its current
        // result and closes at once.
        if(!NotificationUtils.isNotificationEnabled(this)) saveAndFinish()
    }
}
