/*
 * Shows the accounts passed in through the launch intent, lets the user pick one, and hands the
 * pick to RetrieveAccountPresenterImpl when the next button is tapped. init sets up the views, the
 * listeners and the adapter in a fixed order, then loads the list. The useNewProcess flag picks
 * the adapter type and the layout changes. The selection is kept both in currentSelectAccount and
 * in each item's selectAccount field, and the adapter is given the same list again after every
 * change. The screen registers with LoginStackManager in init and removes itself in finish, and
 * its page view, clicks and page exit are tracked through HiUBT.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter.RetrieveAccountAdapter
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter.RetrieveAccountAdapterV2
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter.RetrieveAccountPresenter
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter.RetrieveAccountPresenterImpl
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.utils.DeviceUtils
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserGreyUtils
import com.cytavel.userbundle.utils.gone
import com.cytavel.userbundle.utils.updateVisibility
import com.cytavel.userbundle.utils.visible

class RetrieveAccountActivity : BaseBackActivity(), RetrieveAccountPresenter.View {

    private var toolBarTitleView: TextView? = null

    private var topTitleView: TextView? = null

    private var accountRecyclerView: RecyclerView? = null

    private var nextButton: TextView?= null

    private var accountAdapter: BaseQuickAdapter<AccountDesensitizationInfo, BaseViewHolder>? = null

    /**
     * This is the account the next button submits. It is set by an item click or by the
     * single-account default, and both paths enable the button only when it is non-null.
     */
    private var currentSelectAccount: AccountDesensitizationInfo? = null

    /**
     * This is the same list instance the adapter holds, so index lookups and selection flags here
     * match the rows shown. It is null when the intent carried no accounts.
     */
    private var accountList: java.util.ArrayList<AccountDesensitizationInfo>? = null

    companion object {
        @JvmStatic
        fun start(context: Activity, accountList: java.util.ArrayList<AccountDesensitizationInfo>?) {
            val intent = Intent(context, RetrieveAccountActivity::class.java).apply {
                putParcelableArrayListExtra("key_user_account_list", accountList)
            }
            context.startActivityForResult(intent, 1111)
        }
    }

    private val retrieveAccountPresenter by lazy { RetrieveAccountPresenterImpl(this, this) }

    /**
     * Read once, on first use. It picks the adapter in initAdapter, the layout changes in initView
     * and the single-account default in initAccountList.
     */
    private val useNewProcess by lazy { UserGreyUtils.isNewLoginProcess(this) }

    /**
     * Hides the heading and gives the adapter a null list, leaving no rows so the empty view set
     * in initAdapter can show.
     */
    fun clearAccounts() {
        topTitleView?.gone()
        accountList = null
        accountAdapter?.setNewData(accountList)
    }

    fun initAccountList() {
        accountList = intent?.getParcelableArrayListExtra("key_user_account_list")
        // A missing extra and an empty list both end here, before any selection is made.
        if (accountList.isNullOrEmpty()) {
            clearAccounts()
            return
        }

        // 如果新流程，且账号只有一个，则默认选中
        if (useNewProcess && accountList?.size == 1) {
            val info = accountList?.getOrNull(0)
            info?.selectAccount = 1
            // This only matters because initAdapter has already disabled the button, so the order
            // of the two calls in init counts.
            nextButton?.isEnabled = info != null
            currentSelectAccount = info
        }

        topTitleView?.visible()
        accountAdapter?.setNewData(accountList)
    }

    /**
     * Bounds-checked lookup. With three accounts, index 2 returns the third one, and index 3 or -1
     * returns null.
     */
    fun getAccountAt(index: Int): AccountDesensitizationInfo? {
        if (accountList.isNullOrEmpty() || index < 0 || index > accountList!!.size - 1) {
            return null
        }
        return accountList!![index]
    }

    private fun onBackClick(v: View?){
        finish()
    }

    private fun onNextClick(v: View?) {
        // Passes the current selection to the presenter. The button stays disabled until something
        // is selected.
        retrieveAccountPresenter.confirmAccount(currentSelectAccount)

        val event = UserLoginUbt.createClickEvent(pageCode, "usr_accountRefound_accountCardDetails_nextBtn")
        event.putAllBusinessInfo(UserLoginUbt.buildBaseParams(this))
        HiUBT.getInstance().track(event)
    }

    override fun finish() {
        super.finish()
        // Undoes the addActivity call in init, using the simple class name as the key.
        LoginStackManager.getInstance().removeActivity(RetrieveAccountActivity::class.java.simpleName)
    }

    override fun getContentView(): Int {
        return R.layout.user_activity_retrieve_account
    }

    override fun init() {
        // initView must run first because the listener and adapter setup use the views it finds.
        // initAdapter must run before initAccountList, which fills the adapter and may enable the
        // button that initAdapter disabled.
        super.init()
        initView()
        initListener()
        initAdapter()
        initAccountList()

        LoginStackManager.getInstance().addActivity(this)

        val event = UserLoginUbt.createPageViewEvent(pageCode)
        event.putAllBusinessInfo(UserLoginUbt.buildBaseParams(this))
        HiUBT.getInstance().track(event)
    }

    fun initListener() {
        val mHeadBack = findViewById<ImageView>(R.id.image_top_bar)
        mHeadBack?.setOnClickListener {
            onBackClick(it)
        }
        nextButton?.setOnClickListener {
            onNextClick(it)
        }
    }

    fun initAdapter() {
        accountAdapter = if (useNewProcess) {
            RetrieveAccountAdapterV2(this)
        } else {
            RetrieveAccountAdapter()
        }
        // The button starts disabled. Only an item click or the single-account default enables it.
        nextButton?.isEnabled = false

        accountRecyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        accountRecyclerView?.adapter = accountAdapter
        accountAdapter?.bindToRecyclerView(accountRecyclerView)
        accountAdapter?.setEmptyView(R.layout.account_empty_view)
        // The position is used to index accountList directly. This works because the adapter was
        // given that same list.
        accountAdapter?.setOnItemClickListener { adapter, view, position ->
            currentSelectAccount = getAccountAt(position)
            nextButton?.isEnabled = currentSelectAccount != null
            updateSelection(position)

            val event = UserLoginUbt.createClickEvent(pageCode, "usr_accountRefound_accountCardDetails")
            event.putAllBusinessInfo(UserLoginUbt.buildBaseParams(this))
            HiUBT.getInstance().track(event)
        }
    }

    /**
     * Marks the chosen index with 1 and every other item with -1, then gives the adapter the same
     * list again so the rows redraw. For example, index 1 of three items gives -1, 1, -1.
     */
    fun updateSelection(index: Int) {
        accountList?.forEachIndexed { i, u ->
            if (i == index) {
                u?.selectAccount = 1
            } else {
                u?.selectAccount = -1
            }
        }
        accountAdapter?.setNewData(accountList)
    }

    fun initView() {
        toolBarTitleView = findViewById(R.id.tvToolBarTitle)
        topTitleView = findViewById(R.id.tv_top_title)
        accountRecyclerView = findViewById(R.id.account_recyclerview)
        nextButton = findViewById(R.id.retrieveNextTv)

        // The toolbar title is shown only in the new process.
        toolBarTitleView?.updateVisibility(useNewProcess)

        if (useNewProcess) {
            topTitleView?.gravity = Gravity.CENTER_HORIZONTAL
            topTitleView?.textSize = 24f
            (topTitleView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = DeviceUtils.dp2px(this@RetrieveAccountActivity, 44f).toInt()
            }
            (accountRecyclerView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = DeviceUtils.dp2px(this@RetrieveAccountActivity, 16f).toInt()
            }
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        val event = UserLoginUbt.createPageOutEvent(pageCode)
        event.putAllBusinessInfo(UserLoginUbt.buildBaseParams(this))
        HiUBT.getInstance().track(event)
    }

    /**
     * This page code is shared by the page-view, click and page-out events.
     */
    private val pageCode: String = "usr_accountRefound_accountDetails"
}
