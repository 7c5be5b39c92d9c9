/*
 * Shows the message notification settings screen: whether system notifications are on, one row per
 * capsule message setting, and guide images that open explanatory dialogs. init reads the launch
 * source and the permission state, binds views and listeners, then asks the presenter to load
 * settings; the presenter delivers them to showSettings, which rebuilds the rows. Tapping the push
 * row opens MessageSettingActivityV2 when notifications are on, or the system notification
 * settings when they are off, and onResume rereads the permission each time the screen returns.
 * The JSON that MessageSettingActivityV2 sends back is parsed in onActivityResult and handed to
 * the presenter. On leaving, the settings that are closed are returned to the caller as JSON.
 */
package com.cytavel.userbundle.business.setting.messagesetting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTrackHelper
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageNotificationPresenter
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageNotificationPresenterImpl
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageAppStatusViewV2
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageSettingItemViewV2
import com.cytavel.userbundle.utils.NotificationUtils
import java.util.Calendar

/**
 * Description : 消息通知界面（胶囊消息新设置界面）
 */
class MessageNotificationSettingActivityV2 : BaseBackActivity(), MessageNotificationPresenter.View {

    companion object {
        /**
         * 入口函数，例：MessageNotificationSettingActivityV2.start(activity, from)
         * @param activity 前一页
         * @param from 入口，用于打点
         * */
        @JvmStatic
        fun start(activity: Activity?, from: String?) {
            // If activity is null, nothing is started. Request code 1 is passed but is not checked
            // anywhere in this class.
            activity?.startActivityForResult(
                Intent(activity, MessageNotificationSettingActivityV2::class.java).apply {
                    // A blank or null source is left out of the intent, so init falls back to an
                    // empty fromSource.
                    if (!from.isNullOrBlank()) {
                        putExtra("extra_from", from)
                    }
                }, 1
            )
        }
    }

    /**
     * Time in milliseconds of the last accepted tap on the push row, kept by isRapidClick.
     */
    private var lastClickTime = 0L
    private var showExampleView: TextView? = null
    private var pushSwitchView: TextView? = null
    private var appCloseGuideView: ImageView? = null
    private var appOpenGuideView: ImageView? = null
    private var newMessageLayout: RelativeLayout? = null
    private var notificationsLayout: LinearLayout? = null

    //是否有通知权限
    private var notificationEnabled: Boolean? = true

    //胶囊消息设置列表
    private var capsuleSettings: List<CapsuleMessageSettingsModel>? = null

    //跳转来源
    private var fromSource: String = ""

    private val presenter by lazy {
        MessageNotificationPresenterImpl(this, this)
    }

    override fun getContentView(): Int = R.layout.user_activity_message_notification_setting

    override fun init() {
        super.init()
        fromSource = intent.getStringExtra("extra_from") ?: ""
        // Read before initData so refreshPushStatus shows the current state the first time it
        // runs.
        notificationEnabled = NotificationUtils.isNotificationEnabled(this)
        MessageSettingTrackHelper.trackPushPageView()
        initView()
        bindClickListeners()
        initData()
        // Runs last, after the views exist, because its answer arrives in showSettings, which
        // needs notificationsLayout.
        presenter.loadSettings()
    }

    private fun initData() {
        bindExampleText()
        refreshPushStatus()
    }

    /**
     * Text sent to tracking: "open" only when notificationEnabled is true, otherwise "close".
     */
    private val switchState get() = if (notificationEnabled == true) "open" else "close"


    private fun initView() {
        showExampleView = findViewById(R.id.show_example_tv)
        appCloseGuideView = findViewById(R.id.app_close_guide)
        appOpenGuideView = findViewById(R.id.app_open_guide)

        newMessageLayout = findViewById(R.id.new_message_layout)
        pushSwitchView = findViewById(R.id.new_message_push_switch)
        notificationsLayout = findViewById(R.id.message_notifications_layout)
        val topBar = findViewById<TopBar>(com.mpaas.mriver.jsapi.R.id.top_bar)
        topBar?.setOnLeftClickListener { onTopBarBack() }
    }

    private fun onTopBarBack() {
        saveAndFinish()
    }

    override fun showSettings(info: List<CapsuleMessageSettingsModel>) {
        // The old rows are cleared before the empty check, so an empty list leaves the layout
        // empty while capsuleSettings keeps its earlier value.
        notificationsLayout?.removeAllViews()
        if (info.isNullOrEmpty()) return
        capsuleSettings = info
        capsuleSettings?.let {
            addCapsuleViews(it)
        }
    }

    private fun addCapsuleViews(settings: List<CapsuleMessageSettingsModel>) {
        settings.indices.forEach { i ->
            val v = MessageSettingItemViewV2(this@MessageNotificationSettingActivityV2)
            v.setupData(settings[i], "TOAST")
            // Only the last row hides its divider. In a list of 3, index 2 is the one.
            if (i == settings.size - 1) {
                v.setLineGone()
            }
            // An exposure event is logged for each row as it is added.
            MessageSettingTrackHelper.trackPushExpose(settings[i].capsuleKey, settings[i].capsuleTypeStatus)
            notificationsLayout?.addView(v)
        }
    }

    override fun isTintStatusBar(): Boolean = true

    private fun bindExampleText() {
        //胶囊提醒示例文字，点击查看
        val spannableString =
            SpannableString(resources.getString(R.string.user_message_notifications_show_example_text))
        // Colors the characters from index 24 up to, but not including, 28 of the string resource,
        // so the resource text must be at least 28 characters long.
        spannableString.setSpan(
            ForegroundColorSpan(
                resources.getColor(
                    R.color.user_message_setting_show_example_bg
                )
            ), 24, 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        showExampleView?.text = spannableString
    }

    private fun bindClickListeners() {
        //查看示例
        showExampleView?.setOnClickListener {
            onShowExampleClick(it)
        }

        //开关应用关闭
        appCloseGuideView?.setOnClickListener {
            onAppCloseClick(it)
        }

        //开关应用打开
        appOpenGuideView?.setOnClickListener {
            onAppOpenClick(it)
        }

        newMessageLayout?.setOnClickListener {
            onNewMessageClick(it)
        }
    }

    private fun onShowExampleClick(view: View) {
        MessageSettingTrackHelper.trackCaseClick()
        WebStarter.with(this).setTitle(getString(R.string.user_message_push_example_text))
            .setUrl("https://m.company.example/mf/spa/u_haiawt/latest/MA2305174206052127359894078.html?activityCode=MA2305174206052127359894078")
            .start()
    }

    private fun onAppCloseClick(view: View) {
        MessageSettingTrackHelper.trackAppCloseGuideClick()
        val title = getString(R.string.user_message_app_close_title_text)
        val content = getString(R.string.user_message_app_close_content_text)
        showAppStatusDialog(title, content, R.drawable.app_close_message_img)
    }

    private fun onAppOpenClick(view: View) {
        MessageSettingTrackHelper.trackAppOpenGuideClick()
        val title = getString(R.string.user_message_app_open_title_text)
        val content = getString(R.string.user_message_app_open_content_text)
        showAppStatusDialog(title, content, R.drawable.app_open_message_img)
    }

    private fun showAppStatusDialog(title: String, content: String, imageId: Int) {
        val params = IDialogContentProvider.ButtonParams()
        // The single button only dismisses the dialog, because onDialogOkClick does nothing.
        params.setText("我知道了")
        params.setTextSize(16)
        params.setBackgroundColor(Color.TRANSPARENT)
        params.setOnClickListener { onDialogOkClick(it) }
        val dialogView = MessageAppStatusViewV2(this)
        dialogView.setupView(content, imageId)
        val dialog = HMUIDialogHelperV2.ContentViewBuilder(this@MessageNotificationSettingActivityV2)
            .setTitle(title).setContentView(dialogView).addButton(params).setCancelable(true).build()
        dialog.show()
    }

    private fun onDialogOkClick(view: View) {
    }

    private fun onNewMessageClick(view: View) {
        // Taps that come within 500 ms of the last accepted one are dropped, so the next page is
        // not opened twice.
        if (isRapidClick()) {
            return
        }
        // Opens the detailed settings when the permission is on. Otherwise it opens the system
        // settings, and onResume picks up any change when the user comes back.
        if (notificationEnabled == true) {
            MessageSettingActivityV2.start(this)
            MessageSettingTrackHelper.trackPushClick(
                resources.getString(R.string.user_message_notifications_new_message_push_text),
                switchState
            )
        } else {
            NotificationUtils.openNotificationSettings(this)
        }
    }

    /**
     * Called from initData and from every onResume, so the label and the exposure event follow the
     * latest permission state.
     */
    private fun refreshPushStatus() {
        val spannableString: SpannableString
        if (notificationEnabled == true) {
            spannableString =
                SpannableString(resources.getString(R.string.user_message_notifications_new_message_push_status_open))
        } else {
            spannableString =
                SpannableString(resources.getString(R.string.user_message_notifications_new_message_push_status_close))
            // In the closed state, only the first 3 characters of the text are colored.
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.user_message_setting_show_example_bg)),
                0,
                3,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        MessageSettingTrackHelper.trackPushExpose(
            resources.getString(R.string.user_message_notifications_new_message_push_text),
            switchState
        )
        pushSwitchView?.text = spannableString
    }

    private fun isRapidClick(): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        // Example: with lastClickTime 0, a tap at 1000 passes and stores 1000. A tap at 1300
        // differs by 300, is rapid and leaves 1000 in place. A tap at 1600 differs by 600 and
        // passes. A gap of exactly 500 still counts as rapid.
        return if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime
            false
        } else {
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data, such as a plain back press on a page that sets none, is ignored.
        // requestCode is not checked.
        if (data == null) {
            return
        }
        val capsuleMessageSettingsStr = data.getStringExtra("UserCapsuleMessageSettings")
        // The key matches the extra that MessageSettingActivityV2.saveAndFinish writes. That extra
        // is absent when that page never received settings.
        if(capsuleMessageSettingsStr.isNullOrBlank()) {
            return
        }
        // Malformed JSON is caught and only logged, so the presenter keeps its current settings.
        try {
            Gson().fromJson<List<CapsuleMessageSettingsModel>>(
                capsuleMessageSettingsStr,
                object : TypeToken<List<CapsuleMessageSettingsModel>>() {}.type
            )?.let {
                presenter.updateSettings(it)
            }
        }catch (e: Exception) {
            Logger.debug("Exception")
        }

    }

    override fun onResume() {
        super.onResume()
        // Rereads the permission in case the user changed it in the system settings opened from
        // onNewMessageClick.
        notificationEnabled = NotificationUtils.isNotificationEnabled(this)
        refreshPushStatus()
    }

    override fun onBackPressed() {
        // The result is set and finish is called before the superclass handles the back press.
        saveAndFinish()
        super.onBackPressed()
    }

    private fun saveAndFinish() {
        val intent = Intent()
        // Only the settings with isStatusClose go back to the caller. If no settings were ever
        // shown, the list is null and Gson writes the text null.
        val gsonStr = Gson().toJson(capsuleSettings?.filter { it.isStatusClose })
        intent.putExtra("UserCapsuleMessageSettingsList", gsonStr)
        setResult(Activity.RESULT_OK, intent)
        MessageSettingTrackHelper.trackPushPageViewOut()
        finish()
    }
}
