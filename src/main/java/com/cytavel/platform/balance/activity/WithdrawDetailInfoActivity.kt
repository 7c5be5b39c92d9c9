/*
 * Shows the detail of one withdrawal record by reading guid, applyNo, createDate and fromPage from
 * the launching URI's query, asking WithdrawDetailInfoVM to fetch the record, and rendering the
 * result. Two observed streams drive the screen: the state stream shows or hides the PayLoading
 * dialog and switches between magic_view and state_view, while the detail stream supplies a map
 * whose "dslUrl" entry is loaded into magic_view. The retry button on state_view repeats the same
 * query with the stored parameters. Each lifecycle callback is wrapped in LaunchManager and
 * PageManger trace calls around its super call.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.vm.WithdrawDetailInfoVM
import com.cytavel.ui.widget.HMUIStateView
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.pb_activity_withdraw_detail_info.*
import java.util.LinkedHashMap

class WithdrawDetailInfoActivity: FragmentActivity(
) {

    private var immersionBar: ImmersionBar? = null

    private var payLoading: PayLoading? = null

    private var fromPage: String? = null

    private var guid: String? = null

    private var applyNo: String? = null

    private var createDate: String? = null

    private val detailInfoVM by lazy {
        ViewModelProviders.of(this@WithdrawDetailInfoActivity).get(WithdrawDetailInfoVM::class.java)
    }

    /**
     * The query starts inside parseIntentParams before payLoading exists and before the observers
     * are attached. The observers get the latest value once the activity is started, so the dialog
     * is created by the time a loading state reaches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_withdraw_detail_info)

        parseIntentParams()
        initLoading()
        initListeners()
        observeViewModel()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    private fun parseIntentParams() {
        guid = intent.data?.getQueryParameter("guid")
        applyNo = intent.data?.getQueryParameter("applyNo")
        // Both guid and applyNo are required, and a missing or empty one closes the page. finish()
        // does not return from onCreate, so the rest of the setup still runs.
        if (guid.isNullOrEmpty()
            || applyNo.isNullOrEmpty()
        ) {
            finish()
        } else {
            // createDate and fromPage are optional and may stay null.
            createDate = intent.data?.getQueryParameter("createDate")
            fromPage = intent.data?.getQueryParameter("fromPage")
            detailInfoVM.queryWithdrawInfo(guid, applyNo, createDate)
        }
    }

    private fun observeViewModel() {
        // HIDE_LOADING only dismisses the dialog and leaves the views as they are, because SUCCESS
        // and the error states do the view switching.
        detailInfoVM.getWithdrawState().observe(this, Observer {
            when (it) {
                ApiState.State.SHOW_LOADING -> {
                    payLoading?.show()
                }
                ApiState.State.HIDE_LOADING -> {
                    payLoading?.dismiss()
                }
                ApiState.State.SUCCESS -> {
                    showMagicView()
                }
                else -> {
                    // Every other state counts as an error. A null code becomes -1 and falls into
                    // the generic network-error branch.
                    showErrorState(it.code ?: -1)
                }
            }
        })

        detailInfoVM.getWithdrawDetail().observe(this, Observer {
            // A null map or a missing or empty "dslUrl" leaves magic_view untouched.
            it ?: return@Observer

            val dslPath: String? = it["dslUrl"] as? String
            if (dslPath.isNullOrEmpty()) {
                return@Observer
            }
            // The entries are copied into a new insertion-ordered map so that adding "fromPage"
            // does not change the map held by the view model. A null fromPage is stored as ""
            // because the map takes non-null values.
            val param = LinkedHashMap<String, Any>()
            param.putAll(it)
            param["fromPage"] = fromPage ?: ""
            magic_view.loadByUrl(dslPath, param) {}
        })
    }

    private fun initLoading() {
        initImmersionBar()
        payLoading = PayLoading(this)
    }

    private fun initListeners() {
        title_bar.setOnLeftClickListener {
            finish()
        }
        // Retry reuses the guid, applyNo and createDate captured by parseIntentParams.
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener{
            override fun onClick() {
                detailInfoVM.queryWithdrawInfo(guid, applyNo, createDate)
            }

        })
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar
            .with(this)
            .transparentStatusBar()
            .titleBar(title_bar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun showMagicView() {
        magic_view.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }

    private fun showErrorState(errorCode: Int) {
        state_view.visibility = View.VISIBLE
        magic_view.visibility = View.GONE
        // Code 103 shows R.string.pb_token_error and sets empty button text. Every other code,
        // including -1, shows the network-error text with a refresh label.
        if (errorCode == 103) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // Dismissing here keeps the loading dialog from staying up after the activity is
        // destroyed.
        payLoading?.dismiss()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    fun refresh() {
        // Intentionally empty.
    }
}
