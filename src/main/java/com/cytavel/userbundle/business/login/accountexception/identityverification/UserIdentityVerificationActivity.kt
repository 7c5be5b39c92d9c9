/*
 * Lets a user look up their account either by real name plus ID card number or by phone number,
 * with one input panel shown at a time. Tab clicks set isIdSearchMode, ask the presenter to switch
 * mode, and the view callback showSearchMode swaps the panels and restyles the tabs. One shared
 * text watcher recomputes whether the next button is enabled from the current mode and field
 * contents. Pressing next passes all three fields to the presenter, and results come back through
 * onAccountsLoaded. The activity joins LoginStackManager in init and leaves it in finish, and it
 * reports page-view, exposure, click and page-out events along the way.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.changemobile.H5OpenHelper
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.UserIdentityVerificationPresenter
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.UserIdentityVerificationPresenterImpl
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.RetrieveAccountActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserGreyUtils
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.userbundle.utils.setVisible
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.cytavel.hellobikeatlas.R

import java.util.ArrayList

class UserIdentityVerificationActivity : BaseBackActivity(), UserIdentityVerificationPresenter.View, View.OnClickListener {

    companion object {

        /**
         * 打开身份验证页
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            // Copies every extra in the given bundle onto the launch intent.
            val intent = Intent(context, UserIdentityVerificationActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * The presenter is created on first use and receives this activity twice. The view fields
     * below are resolved with findViewById on first access, so they must not be read before the
     * layout from getContentView is in place.
     */
    private val presenter by lazy { UserIdentityVerificationPresenterImpl(this, this) }
    private val header_back_iv by lazy { findViewById<ImageView>(R.id.header_back_iv) }
    private val mobilePhoneEdt by lazy { findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt) }
    private val phoneEdtClearIv by lazy { findViewById<ImageView>(R.id.phoneEdtClearIv) }
    private val idCardEdtClearIv by lazy { findViewById<ImageView>(R.id.idCardEdtClearIv) }
    private val nameEdtClearIv by lazy { findViewById<ImageView>(R.id.nameEdtClearIv) }
    private val nextTv by lazy { findViewById<TextView>(R.id.nextTv) }
    private var problemView: View? = null
    private val userIdSearchLl by lazy { findViewById<LinearLayout>(R.id.userIdSearchLl) }
    private val userPhoneSearchLl by lazy { findViewById<LinearLayout>(R.id.userPhoneSearchLl) }
    private val nameEdt by lazy { findViewById<SplitNumberEditText>(R.id.nameEdt) }
    private val idCardEdt by lazy { findViewById<SplitNumberEditText>(R.id.idCardEdt) }
    private val idCardNumberNameLl by lazy { findViewById<LinearLayout>(R.id.idCardNumberNameLl) }
    private val phoneRl by lazy { findViewById<RelativeLayout>(R.id.phoneRl) }
    private val retrieve_top_bg_iv by lazy { findViewById<ImageView>(R.id.retrieve_top_bg_iv) }
    private val userIdSearchTv by lazy { findViewById<TextView>(R.id.userIdSearchTv) }
    private val userPhoneSearchTv by lazy { findViewById<TextView>(R.id.userPhoneSearchTv) }

    /**
     * Mirrors nextTv.isEnabled; the text watcher and onResume both recompute it.
     */
    private var nextEnabled = false
    /**
     * While false, each text change re-reads idCardText from the ID field before the enable rule
     * is applied.
     */
    private var phoneFieldReady = false
    private val pageId = "usr_accountRefound_detail"
    /**
     * Cached ID-card text; the text watcher uses it both for the enable rule and for the ID clear
     * icon.
     */
    private var idCardText: String = ""
    /**
     * True shows the name and ID panel, false shows the phone panel. It starts true to match the
     * switchSearchMode(true) call in initView.
     */
    private var isIdSearchMode = true

    override fun finish() {
        super.finish()
        // Pairs with addActivity in init and removes this page from the login stack by its simple
        // class name.
        LoginStackManager.getInstance().removeActivity(UserIdentityVerificationActivity::class.java.simpleName)
    }

    override fun isTintStatusBar(): Boolean {
        return false
    }

    override fun getContentView(): Int {
        return R.layout.user_view_identity_verification
    }

    override fun init() {
        super.init()
        UserUtils.registerPage(this, "identity_verification")
        // The presenter is set before initView runs, and initView already calls
        // presenter.switchSearchMode.
        setPresenter(presenter)
        initView()
        LoginStackManager.getInstance().addActivity(this)

        val ubt = UserLoginUbt.createPageViewEvent(pageId)
        val params = UserLoginUbt.buildBaseParams(this)
        ubt.putAllBusinessInfo(params)
        HiUBT.getInstance().track(ubt)
    }

    private fun initView() {
        header_back_iv?.visibility = View.VISIBLE
        // Starts the phone field at the 16sp empty-state size; updateClearVisibility raises it to
        // 20sp once digits are typed.
        setPhoneTextSize(false)

        phoneEdtClearIv?.setOnClickListener(this)
        idCardEdtClearIv?.setOnClickListener(this)
        nameEdtClearIv?.setOnClickListener(this)
        nextTv?.setOnClickListener(this)
        header_back_iv?.setOnClickListener(this)
        problemView = findViewById(R.id.problemTv)
        problemView?.setOnClickListener(this)
        userIdSearchLl?.setOnClickListener(this)
        userPhoneSearchLl?.setOnClickListener(this)

        // Grey users do not see the old-questions entry, and no exposure event is sent for it.
        val isGrey = UserGreyUtils.isGrey(this)
        problemView?.setVisible(!isGrey)
        if (!isGrey) {
            //埋点曝光输入框页老问题
            val ubt = UserLoginUbt.createExposeEvent(pageId, "usr_account_oldQA")
            val params = UserLoginUbt.buildBaseParams(this)
            ubt.putAllBusinessInfo(params)
            HiUBT.getInstance().track(ubt)
        }

        // All three fields share one watcher and one focus listener. Their 200 ms delayed focus
        // requests run in posting order, so the ID card field's request runs last.
        nameEdt?.addTextChangedListener(textWatcher)
        nameEdt?.onFocusChangeListener = focusListener
        nameEdt?.postDelayed({ focusAndShowKeyboard(mobilePhoneEdt) }, 200)

        mobilePhoneEdt?.addTextChangedListener(textWatcher)
        mobilePhoneEdt?.onFocusChangeListener = focusListener
        mobilePhoneEdt?.postDelayed({ focusAndShowKeyboard(mobilePhoneEdt) }, 200)

        idCardEdt?.addTextChangedListener(textWatcher)
        idCardEdt?.onFocusChangeListener = focusListener
        idCardEdt?.postDelayed({ focusAndShowKeyboard(idCardEdt) }, 200)

        presenter.switchSearchMode(true)
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Ignores s, so the tab handlers can call this with null to re-evaluate after a mode
            // change. Example: in ID mode, name "Li" with an empty ID keeps next disabled, and one
            // ID digit enables it. In phone mode, any non-empty phone text enables next regardless
            // of the other fields.
            val phoneText: String? = mobilePhoneEdt.splitText
            if (!phoneFieldReady) idCardText = idCardEdt.splitText ?: ""
            val nameText: String = nameEdt.text.toString()
            nextEnabled = if (isIdSearchMode) {
                !TextUtils.isEmpty(nameText) && !TextUtils.isEmpty(idCardText)
            } else {
                !TextUtils.isEmpty(phoneText)
            }
            // Each clear icon appears only for a focused field that holds text.
            updateClearVisibility(nameEdt, nameText, nameEdtClearIv)
            updateClearVisibility(mobilePhoneEdt, phoneText, phoneEdtClearIv)
            updateClearVisibility(idCardEdt, idCardText, idCardEdtClearIv)
            nextTv.isEnabled = nextEnabled
        }
    }

    private val focusListener = View.OnFocusChangeListener { _, _ ->
        updatePhoneClearVisibility(mobilePhoneEdt, phoneEdtClearIv)
        updatePhoneClearVisibility(idCardEdt, idCardEdtClearIv)
    }

    /**
     * Shows the clear view only when the field is focused and its split text is non-empty;
     * otherwise it is GONE.
     */
    private fun updatePhoneClearVisibility(editText: SplitNumberEditText?, clearView: ImageView) {
        if (editText?.isFocused == true && EmptyUtils.isNotEmpty(editText.splitText)) {
            clearView.visibility = View.VISIBLE
        } else {
            clearView.visibility = View.GONE
        }
    }

    private fun updateClearVisibility(editText: EditText?, text: String?, clearView: ImageView) {
        if (EmptyUtils.isNotEmpty(text) && editText?.isFocused == true) {
            clearView.visibility = View.VISIBLE
        } else {
            clearView.visibility = View.GONE
        }
        // The reference comparison picks out the phone call. For that field, non-empty text gives
        // 20sp and empty text gives 16sp.
        if (clearView == phoneEdtClearIv) {
            setPhoneTextSize(EmptyUtils.isNotEmpty(text))
        }
    }

    private fun setPhoneTextSize(isMobile: Boolean) {
        mobilePhoneEdt.setTextSize(if (isMobile) 20f else 16f)
    }

    override fun onClick(view: View?) {
        // All three fields are read before dispatch, whichever mode is active, and next passes
        // every one of them to searchAccounts.
        var idCard = idCardEdt.splitText ?: ""
        var phoneNumber = mobilePhoneEdt.splitText ?: ""
        var realName = nameEdt.splitText ?: ""
        when (view) {
            header_back_iv -> finish()
            nextTv -> {
                presenter.searchAccounts(idCard, realName, phoneNumber)
                //埋点点击下一步按钮
                val ubt = UserLoginUbt.createClickEvent(pageId, "usr_accountRefound_nextBtn")
                val params = UserLoginUbt.buildBaseParams(this)
                ubt.putAllBusinessInfo(params)
                HiUBT.getInstance().track(ubt)
            }
            // Clearing text fires the shared watcher, which hides the icon and re-evaluates the
            // next button.
            phoneEdtClearIv -> mobilePhoneEdt.setText("")
            idCardEdtClearIv -> idCardEdt.setText("")
            nameEdtClearIv -> nameEdt.setText("")
            problemView -> {
                H5OpenHelper.openProblemPage(this)
                //埋点点击老问题入口
                val ubt = UserLoginUbt.createClickEvent(pageId, "usr_account_oldQA")
                val params = UserLoginUbt.buildBaseParams(this)
                ubt.putAllBusinessInfo(params)
                HiUBT.getInstance().track(ubt)
            }
            userIdSearchLl -> {
                // The mode is set before the watcher runs, so the enable rule uses the newly
                // selected tab.
                isIdSearchMode = true
                presenter.switchSearchMode(true)
                textWatcher.afterTextChanged(null)
                //埋点点击实名认证找回tab
                val ubt = UserLoginUbt.createClickEvent(pageId, "usr_accountRefound_byRealNameAuthentication_tabClick")
                val params = UserLoginUbt.buildBaseParams(this)
                ubt.putAllBusinessInfo(params)
                HiUBT.getInstance().track(ubt)
            }
            userPhoneSearchLl -> {
                isIdSearchMode = false
                presenter.switchSearchMode(false)
                textWatcher.afterTextChanged(null)
                //埋点点击手机号找回tab
                val ubt = UserLoginUbt.createClickEvent(pageId, "usr_accountRefound_byPhoneNumber_tabClick")
                val params = UserLoginUbt.buildBaseParams(this)
                ubt.putAllBusinessInfo(params)
                HiUBT.getInstance().track(ubt)
            }
        }
    }

    override fun showSearchMode(isIdSearch: Boolean) {
        // The selected tab is drawn at 16sp and the other at 14sp, and both use the same typeface.
        // The top image is swapped to match the selection.
        if (isIdSearch) {
            retrieve_top_bg_iv?.let {
                Glide.with(this)
                        .load("https://cdn.example/retrieve_select_right_bg.png")
                        .into(it)
            }
            phoneRl.visibility = View.GONE
            idCardNumberNameLl.visibility = View.VISIBLE
            userIdSearchTv?.typeface = HMUITypefacesTool.getTypeface(this, TypefacesType.DIN_ALTERNATE)
            userIdSearchTv?.textSize = 16.0f
            userPhoneSearchTv?.typeface = HMUITypefacesTool.getTypeface(this, TypefacesType.DIN_ALTERNATE)
            userPhoneSearchTv?.textSize = 14.0f
        } else {
            retrieve_top_bg_iv?.let {
                Glide.with(this)
                        .load("https://cdn.example/retrieve_select_left_bg.png")
                        .into(it)
            }
            phoneRl.visibility = View.VISIBLE
            idCardNumberNameLl.visibility = View.GONE
            userIdSearchTv?.typeface = HMUITypefacesTool.getTypeface(this, TypefacesType.DIN_ALTERNATE)
            userIdSearchTv?.textSize = 14.0f
            userPhoneSearchTv?.typeface = HMUITypefacesTool.getTypeface(this, TypefacesType.DIN_ALTERNATE)
            userPhoneSearchTv?.textSize = 16.0f
        }
    }

    override fun onAccountsLoaded(accounts: List<AccountDesensitizationInfo>?, msg: String?) {
        // A null or empty list shows the server message, or the built-in no-data string when that
        // message is empty. A non-empty list opens RetrieveAccountActivity.
        if (accounts.isNullOrEmpty()) {
            HMUIToast.toast(this, if (msg.isNullOrEmpty()) getString(R.string.user_retrieve_account_no_data) else msg)
        } else {
            RetrieveAccountActivity.start(this,
                    accounts as? ArrayList<AccountDesensitizationInfo> ?: arrayListOf())
        }
    }

    override fun onResume() {
        // Re-derives the button state and panel visibility from the live field contents each time
        // the page returns to the foreground, for example after coming back from
        // RetrieveAccountActivity.
        super.onResume()
        val mobile: String? = mobilePhoneEdt?.splitText
        val mobileEmpty = TextUtils.isEmpty(mobile)

        val idNo: String? = idCardEdt?.splitText
        val idNoEmpty = TextUtils.isEmpty(idNo)

        val realName: String? = nameEdt?.splitText
        val realNameEmpty = TextUtils.isEmpty(realName)

        nextEnabled = if (isIdSearchMode) !realNameEmpty && !idNoEmpty else !mobileEmpty
        nextTv.isEnabled = nextEnabled
        if (isIdSearchMode) {
            idCardNumberNameLl?.visibility = View.VISIBLE
            phoneRl?.visibility = View.GONE
        } else {
            idCardNumberNameLl?.visibility = View.GONE
            phoneRl?.visibility = View.VISIBLE
        }
    }

    /**
     * Makes the field focusable in touch mode, requests focus, then asks the input method service,
     * obtained through the application context, to toggle the soft keyboard.
     */
    private fun focusAndShowKeyboard(editText: EditText?) {
        editText?.apply {
            isFocusableInTouchMode = true
            isFocusable = true
            requestFocus()
            val imm = context?.applicationContext
                    ?.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Hides the keyboard tied to the given field's window token.
     */
    private fun hideKeyboard(editText: EditText?) {
        editText?.let {
            val imm = it.context?.applicationContext
                    ?.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun onDestroy() {
        // The keyboard is hidden before super.onDestroy, while the field's window token is still
        // present. The unregister call pairs with registerPage in init under the same page key.
        hideKeyboard(idCardEdt)
        super.onDestroy()
        UserUtils.unregisterPage(this, "identity_verification")

        val maps = UserLoginUbt.buildBaseParams(this)
        val ubt = UserLoginUbt.createPageOutEvent(pageId)
        ubt.putAllBusinessInfo(maps)
        HiUBT.getInstance().track(ubt)
    }
}
