/*
 * Opened with an order id extra, this activity loads that passenger order's detail and, when the
 * order is still matching, hands off to the passenger match screen and closes itself. `init` reads
 * the id and calls `loadOrderDetail`, which runs the request in the base class's `coroutine`
 * between `showLoading` and `hideLoading`. A failed request, null data or any status other than 10
 * leads to `showErrorViews`, which reveals the tip image and message and sets the title. The
 * lifecycle overrides wrap the base calls in tracing calls.
 */
package com.cytavel.hitch.business.order.details

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitchplatform.utils.makeVisible
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.launch

/**
 * 乘客订单仍在匹配中时跳转匹配页，否则展示提示
 */
class HitchPassengerSchemeActivity : BaseBackActivity() {

    companion object {

        const val VALUE_MATCH_SCHEME = "match_scheme"

    }

    /**
     * init stores the extra or "", so after init this is never null and the run block in
     * loadOrderDetail always executes, even for an empty id.
     */
    private var orderId: String? = null

    private fun loadOrderDetail() {
        // Inside this block, this@run is the order id string, used both for the request and for
        // the match screen.
        orderId?.run {
            showLoading()
            coroutine.launch {
                val orderDetailResponse = HitchPassengerRepo.getPassengerOrderDetail(this@run)
                hideLoading()
                // A failed request skips the status check and shows the tip views.
                if (!orderDetailResponse.isSuccess) {
                    showErrorViews()
                    return@launch
                }
                // With null data, data?.status is null and not equal to 10, so this branch is
                // skipped and the tip views are shown.
                if (orderDetailResponse.data?.status == 10) {//如果还在匹配中状态
                    HitchMatchPaxManager.openPassengerMatch(
                        this@HitchPassengerSchemeActivity,
                        this@run,
                        journeyType = orderDetailResponse.data?.journeyType
                    )
                    // The activity finishes right after starting the match screen, so it does not
                    // remain behind it.
                    finish()
                    return@launch
                }
                showErrorViews()
            }
        }
    }

    /**
     * Shared by the failure path and the non-matching-status path; the message view is looked up
     * twice, once to show it and once to set its text.
     */
    private fun showErrorViews() {
        findViewById<ImageView>(R.id.ivImage).makeVisible()
        findViewById<TextView>(R.id.tvMsg).makeVisible()
        findViewById<TextView>(R.id.tvMsg).text =
            getString(R.string.hitch_scheme_order_tips)
        topBar.setTitle(getString(R.string.hitch_scheme_title))
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_passenger_scheme
    }

    /**
     * super.init runs before the id is read, and loadOrderDetail must follow the read because it
     * uses orderId.
     */
    override fun init() {
        super.init()
        orderId = intent.getStringExtra("key_order_id") ?: ""
        loadOrderDetail()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * The PageManger begin and end calls bracket super.onCreate; the launch trace point is
     * recorded first.
     */
    override fun onCreate(bundle: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(bundle)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // This launch trace call passes false, unlike the launch trace calls in the other
        // callbacks.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
