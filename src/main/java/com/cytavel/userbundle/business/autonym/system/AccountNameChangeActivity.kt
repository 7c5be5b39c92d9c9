/*
 * Shows the current user's real name and ID number and offers three actions: change the account
 * name, see why a change can fail, and, only when AutonymUtil allows it, unbind the phone. init
 * builds the views first and then the presenter. The presenter reloads identity data on every
 * onResume and passes it back through showIdentityInfo. showIdentityInfo caches the fields that
 * the change-name click later sends back to the presenter. Clicks, exposures and page entry and
 * exit are reported through UserUbtUtil, and no dialog is built once the activity is finishing.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.autonym.system.presenter.AccountNameChangePresenter
import com.cytavel.userbundle.business.autonym.system.presenter.AccountNameChangePresenterImpl
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil
import com.cytavel.userbundle.utils.UserUbtUtil

/**
 * 账号实名信息变更（个人信息）
 */
class AccountNameChangeActivity : BaseBackActivity(), AccountNameChangePresenter.View {

    private val autonymInfoIv: ImageView by lazy { findViewById<ImageView>(R.id.autonym_info_iv) }
    private val identityInfoIv: ImageView by lazy { findViewById<ImageView>(R.id.identity_info_iv) }

    private val autonymInfoLl: LinearLayout by lazy { findViewById<LinearLayout>(R.id.autonym_info_ll) } // 实名信息变更请点击
    private val identityInfoLl: LinearLayout by lazy { findViewById<LinearLayout>(R.id.identity_info_ll) }
    /**
     * Declared nullable and only used through ?., so a layout without this view gets no listener
     * and no visibility change instead of a crash.
     */
    private val identityNotMineLl: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.identity_not_mine_ll) } // 身份信息非本人解绑

    private val userAccountNameTv: TextView by lazy { findViewById<TextView>(R.id.user_account_name_tv) }
    private val userAccountIdTv: TextView by lazy { findViewById<TextView>(R.id.user_account_id_tv) }

    /**
     * Null until init runs, and every call goes through ?. so a click arriving earlier does
     * nothing.
     */
    private var presenter: AccountNameChangePresenter? = null

    /**
     * These four fields are written only by showIdentityInfo, so they stay null until the
     * presenter has delivered identity data.
     */
    private var realName: String? = null
    private var personalId: String? = null
    private var certificateTypeName: String? = null
    private var certificateType: Int? = null

    override fun getContentView(): Int = R.layout.user_account_name_change

    override fun init() {
        super.init()
        initView()
        // Created after initView, which works because the listeners read presenter only when
        // clicked, not when they are registered.
        presenter = AccountNameChangePresenterImpl(this, this)
    }

    private fun initView() {
        Glide.with(this).load("https://cdn.example/user_close_08f.png").into(autonymInfoIv)
        Glide.with(this).load("https://cdn.example/user_close_08f.png").into(identityInfoIv)
        autonymInfoLl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                UserUbtUtil.trackClick("usr", "usr_renaming_guidelines", "usr_name_changed")
                // isEmpty covers both null and "", and this check is what makes the !! on the next
                // branch hold. For example, a tap before loadIdentityInfo answers finds realName
                // null and shows the error dialog instead of sending a request.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(personalId)) {
                    showErrorDialog("身份信息错误")
                } else {
                    presenter?.changeAccountName(realName!!, personalId!!, certificateTypeName, certificateType)
                }
            }
        })
        identityInfoLl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                UserUbtUtil.trackClick("usr", "usr_renaming_guidelines", "usr_view_reasons")
                IdentityChangeFailureActivity.start(this@AccountNameChangeActivity)
            }
        })
        // The listener and the shown event exist only when the feature is enabled; otherwise the
        // row is hidden and never reported.
        if (AutonymUtil.isIdentityNotMineEnabled(this)) {
            identityNotMineLl?.visibility = View.VISIBLE
            identityNotMineLl?.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    // The confirmation dialog opens first and the click is reported afterwards;
                    // the unbind itself waits for the dialog's confirm button.
                    showPhoneUnbindDialog()
                    AutonymUtil.onIdentityNotMineClick()
                }
            })
            AutonymUtil.onIdentityNotMineShown()
        } else {
            identityNotMineLl?.visibility = View.GONE
        }
        UserUbtUtil.trackPageIn("usr", "usr_renaming_guidelines")
        UserUbtUtil.trackExposure("usr", "usr_renaming_guidelines", "usr_view_reasons")
        UserUbtUtil.trackExposure("usr", "usr_renaming_guidelines", "usr_name_changed")
    }

    /**
     * The presenter calls this after every load, so the cached values and the two text views
     * always reflect the latest response.
     */
    override fun showIdentityInfo(realName: String, personalId: String, certificateTypeName: String?, certificateType: Int?) {
        this.realName = realName
        this.personalId = personalId
        this.certificateTypeName = certificateTypeName
        this.certificateType = certificateType
        userAccountNameTv.text = realName
        userAccountIdTv.text = personalId
    }

    override fun onDestroy() {
        super.onDestroy()
        UserUbtUtil.trackPageOut("usr", "usr_renaming_guidelines")
    }

    /**
     * Skips building the dialog on an activity that is closing; otherwise it shows the message
     * with a single acknowledge button that dismisses it.
     */
    override fun showErrorDialog(errMsg: String) {
        if (isFinishing) {
            return
        }
        val dialogBuilder = HMUIDialogHelper.Builder04(this)
                .setMessage(errMsg)
        val button = IDialogContentProvider.ButtonParams().apply {
            setStyle(0)
            setDismiss(true)
            setText(getString(R.string.str_know))
        }
        dialogBuilder.addButton(button)
                .build()
                .show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so returning from another screen refreshes the
        // displayed name and ID.
        presenter?.loadIdentityInfo()
    }

    /**
     * Reports the page as active only when it is neither finishing nor destroyed.
     */
    override fun isPageActive(): Boolean {
        return !isFinishing && !isDestroyed
    }

    /**
     * Two-button confirmation; cancel only dismisses, and only confirm reaches
     * presenter.unbindPhone.
     */
    private fun showPhoneUnbindDialog() {
        if (isFinishing) {
            return
        }
        val dialogBuilder = HMUIDialogHelper.Builder02(this)
        dialogBuilder.setContent("将触发手机号解绑,解绑后请重新注册登录,是否确定?")
        val cancel = IDialogContentProvider.ButtonParams().apply {
            setText("取消")
            setStyle(1)
            setOnClickListener { setDismiss(true) }
        }
        dialogBuilder.addButton(cancel)
        val confirm = IDialogContentProvider.ButtonParams().apply {
            setText("确定")
            setStyle(0)
            // Dismissal is requested before unbindPhone is called, so the dialog does not wait on
            // the presenter.
            setOnClickListener {
                setDismiss(true)
                presenter?.unbindPhone()
            }
        }
        dialogBuilder.addButton(confirm)
        dialogBuilder.build()
                .show()
    }

    companion object {
        /**
         * 启动账号实名信息变更
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, AccountNameChangeActivity::class.java)
            // Extras are copied only when a bundle is given; BasicInfoIdentityActivity passes
            // null, so such a launch carries none.
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
