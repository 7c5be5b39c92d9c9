/*
 * Hosts one account's message list. It reads account parameters from the launching intent, titles
 * the top bar with the account name, decides whether to show the message-settings button, and
 * hands the same parameters to an AccountMsgFragment as arguments. init must parse the intent
 * first, because the title, the settings check and the fragment bundle all read the parsed fields.
 * The fragment can later replace the title through setTopBarTitle.
 */
package com.cytavel.userbundle.business.unreadmessage.accountmsg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2
import com.cytavel.userbundle.business.unreadmessage.MessageCenterHelper
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper

class AccountMsgActivity : BaseBackActivity() {

    /**
     * Filled by parseIntentParams; stays empty when neither the extras nor the URI supply it.
     */
    private var accountName: String = ""

    private var accountType: String = ""

    private var msgCategory: String = ""

    /**
     * Stays null unless supplied; a non-empty value hides the settings button.
     */
    private var innerApp: String? = null

    private var msgSettingView: ImageView? = null

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun isTintStatusBar(): Boolean = true

    override fun getContentView(): Int = R.layout.activity_account_msg

    override fun init() {
        super.init()

        parseIntentParams(intent)

        topBar?.setTitle(accountName)

        msgSettingView = findViewById(R.id.iv_msg_setting)
        // A click opens the notification settings screen with argument "2", then records a click
        // event.
        msgSettingView?.setOnClickListener {
            MessageNotificationSettingActivityV2.Companion.start(this, "2")
            trackSettingClick()
        }

        updateSettingEntry()

        // These keys must match the ones AccountMsgFragment reads in onCreate.
        val bundle = Bundle().apply {
            putString("accountName", accountName)
            putString("accountType", accountType)
            putString("msgCategory", msgCategory)
            putString("innerApp", innerApp)
        }

        val fragment = AccountMsgFragment()
        fragment.arguments = bundle

        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
    }
    /**
     * The checks run in order and the first decisive one wins. An innerApp value or a disabled
     * message setting hides the button. The notTrackFlag shows it without querying the experiment.
     * Otherwise the experiment result decides. An exposure event is sent each time the button is
     * made visible. Any exception is printed and leaves the visibility as it was.
     */
    private fun updateSettingEntry() {
        try {
            if (!innerApp.isNullOrEmpty()) {
                msgSettingView?.visibility = View.GONE
                return
            }

            if (!MessageCenterHelper.isMessageSettingEnabled()) {
                msgSettingView?.visibility = View.GONE
                return
            }

            if (ComplianceUbtHelper.notTrackFlag) {
                msgSettingView?.visibility = View.VISIBLE
                trackSettingExpose()
                return
            }

            val result = CytaVelAbTest.Companion.getInstance()
                .queryExperimentResult(this, "202603201453131956", "202603201453143722", null, null)
            // Stops if the activity was destroyed by the time the query returns, so a closed
            // screen's views are not touched.
            if (isDestroyed) return

            val isHit = "202603201455205002" == result?.versionID
            if (isHit) {
                msgSettingView?.visibility = View.VISIBLE
                trackSettingExpose()
            } else {
                msgSettingView?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun parseIntentParams(intent: Intent?) {
        if (intent == null) return

        accountName = intent.getStringExtra("accountName") ?: ""
        accountType = intent.getStringExtra("accountType") ?: ""
        msgCategory = intent.getStringExtra("msgCategory") ?: ""
        innerApp = intent.getStringExtra("innerApp")

        // URI query parameters override the extras only when present. For example, a link carrying
        // only accountName keeps the other three values from the extras.
        intent.data?.let {
            accountName = it.getQueryParameter("accountName") ?: accountName
            accountType = it.getQueryParameter("accountType") ?: accountType
            msgCategory = it.getQueryParameter("msgCategory") ?: msgCategory
            innerApp = it.getQueryParameter("innerApp") ?: innerApp
        }
    }

    private fun trackSettingClick() {
        ComplianceUbtHelper.trackEvent(
            ClickButtonEvent(
                "platform",
                "APP_消息中心页",
                "platform_message_settings"
            )
        )
    }

    private fun trackSettingExpose() {
        ComplianceUbtHelper.trackEvent(
            ExposeEvent(
                "platform",
                "APP_消息中心页",
                "platform_message_settings",
                "platform_message_settings",
                1
            )
        )
    }

    /**
     * Blank titles are ignored, so the account name set in init stays.
     */
    fun setTopBarTitle(title: String) {
        if (title.isNotBlank()) {
            topBar?.setTitle(title)
        }
    }
}
