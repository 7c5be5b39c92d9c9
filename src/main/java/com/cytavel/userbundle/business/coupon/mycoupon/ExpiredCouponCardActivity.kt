/*
 * Lists the user's expired coupons under two tabs, invalid and used, loading them a page at a
 * time. Selecting a tab sets couponType, resets currentPage to 1 and calls loadCoupons, which asks
 * the activity-scoped NewCouponListModel for that page. Results arrive through its LiveData into
 * showCouponList, and failures through its callback. updateLoadMoreState then advances currentPage
 * and drives the adapter's load-more footer, whose listener calls loadCoupons for the next page.
 */
package com.cytavel.userbundle.business.coupon.mycoupon

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapterV2
import com.cytavel.userbundle.business.coupon.mycoupon.helper.NewCouponHelper
import com.cytavel.userbundle.business.coupon.mycoupon.model.NewCouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResultV2
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView
import com.cytavel.userbundle.config.WalletGlobalConfig

class ExpiredCouponCardActivity : BaseActivity() {

    /**
     * Status sent with every request; when null, loadCoupons sends nothing and any loading
     * indicator stays shown.
     */
    var couponType: Int? = WalletGlobalConfig.invalidCouponStatus

    /**
     * Next page to request, starting at 1; tab switches reset it, and only a page that reports
     * more data moves it forward.
     */
    var currentPage = 1

    private fun observeCouponList() {
        // The hasObservers check stops repeated calls from adding a second observer, which would
        // render each result twice. Every emission hides loading and then renders the page.
        couponListModel?.newCouponListV2?.let { liveData ->
            if (liveData.hasObservers()) return
            try {
                liveData.observe(this, Observer { data ->
                    hideLoading()
                    showCouponList(data)
                })
            } catch (e: Exception) {
                hideLoading()
            }
        }
    }
    private var topBarBackImageView: ImageView? = null
    private var invalidCouponButton: TextView? = null
    private var usedCouponButton: TextView? = null
    private var couponRecyclerView: RecyclerView? = null

    private var couponAdapter: NewCouponItemAdapterV2? = null

    // 数据模型
    private var couponListModel: NewCouponListModel? = null

    override fun getContentView(): Int = R.layout.activity_expired_coupon_card

    /**
     * Order matters: the error callback set in initCouponModel uses couponAdapter, and
     * selectInvalidTab sends the first request through couponListModel, so a model that was still
     * null would send nothing.
     */
    override fun init() {
        super.init()
        initView()
        initCouponModel()
        selectInvalidTab()
    }

    fun initView() {
        // 返回按钮
        topBarBackImageView = findViewById(R.id.expiredTopBarBackIv)
        couponRecyclerView = findViewById(R.id.expiredCouponLayout)
        invalidCouponButton = findViewById(R.id.inValidCouponBtn)
        usedCouponButton = findViewById(R.id.usedCouponBtn)

         // 设置点击事件
        topBarBackImageView?.setOnClickListener { onBackClick(it) }
        invalidCouponButton?.setOnClickListener { onInvalidTabClick(it) }
        usedCouponButton?.setOnClickListener { onUsedTabClick(it) }

        // 初始化适配器
        couponAdapter = NewCouponItemAdapterV2(this).apply {
            // Load more starts off so the footer cannot fire before the first page arrives;
            // updateLoadMoreState turns it on once page 1 reports more data.
            setEnableLoadMore(false)
            setLoadMoreView(CouponLoadMoreView())
            setOnLoadMoreListener({
                loadCoupons()
            }, couponRecyclerView)
        }
        couponRecyclerView?.adapter = couponAdapter
    }

    override fun isTintStatusBar() = true

    private fun initCouponModel() {
        if (couponListModel == null) {
            // The null check keeps a repeated call from fetching the model again and replacing its
            // callback.
            couponListModel = ViewModelProviders.of(this).get(NewCouponListModel::class.java)
            couponListModel?.callback = object : NewCouponListModel.RequestCallback{
                override fun requestErrorCallback() {
                    couponAdapter?.loadMoreFail()
                    hideLoading()
                    // currentPage is only advanced by updateLoadMoreState after a successful page,
                    // so it still holds the failed page for the retry.
                    HMUIToast.toast(this@ExpiredCouponCardActivity, resources.getString(R.string.user_request_error_text))
                }
            }
        }
        observeCouponList()
    }

    private fun loadCoupons() {
        // 请求优惠卡片
        if (NetworkUtil.isNetworkAvailable(this@ExpiredCouponCardActivity)) {
            couponType?.let { type ->
                    couponListModel?.loadNewCouponListV2(
                        type,
                        null,
                        null,
                        null,
                        currentPage,
                        null
                    )
            }
        } else {
            // Offline takes the same failure path as a request error but shows its own message and
            // never reaches the model.
            couponAdapter?.loadMoreFail()
            hideLoading()
            HMUIToast.toast(this, resources.getString(R.string.user_mine_request_error))
        }
    }

    private fun showCouponList(data: NewCouponListResultV2?) {
        val coupons = data?.myUserCouponDTOListV2
        couponAdapter?.setStyleUrl(data?.styleUrl)
        // Page 1 replaces the adapter data, so a tab switch starts a fresh list; an empty first
        // page hides the list instead. Later pages are appended.
        if (data?.curPageIndex == 1) {
            if (coupons?.isNotEmpty() == true) {
                couponRecyclerView?.visibility = View.VISIBLE
                couponAdapter?.setNewData(coupons)
            } else {
                couponRecyclerView?.visibility = View.GONE
            }
        } else {
            coupons?.let {
                couponAdapter?.addData(it)
            }
        }
        // A null lastPage counts as more pages. Without curPageIndex, the page falls back to
        // currentPage, the page just requested.
        updateLoadMoreState(data != null && data.lastPage != true, data?.curPageIndex ?: currentPage)
    }

    /**
     * Example: page 1 with more data completes the footer, enables load more and sets currentPage
     * to 2; page 2 with lastPage true ends load more and leaves currentPage at 2. A null response
     * also ends load more.
     */
    private fun updateLoadMoreState(hasMore: Boolean, curPage: Int) {
        if (hasMore) {
            couponAdapter?.loadMoreComplete()
            if (curPage == 1) {
                couponAdapter?.setEnableLoadMore(true)
            }
            currentPage = curPage + 1
        } else {
            couponAdapter?.loadMoreEnd()
        }
    }

    /**
     * 顶部返回按钮点击事件
     */
    private fun onBackClick(view: View) {
        this.finish()
    }

    /**
     * 选中"无效优惠券"标签
     */
    private fun onInvalidTabClick(view: View) {
        // The first selection from init shows no loading indicator, but every response still calls
        // hideLoading.
        showLoading(resources.getString(R.string.user_str_coupon_loading))
        selectInvalidTab()
    }

    /**
     * 设置无效标签选中状态
     */
    private fun selectInvalidTab() {
        // Tracking fires on every selection, including the automatic one from init.
        NewCouponHelper.trackInvalidTabClick()
        NewCouponHelper.trackInvalidTabExposure()
        // The selected tab gets the dark color and bold text; the other tab gets grey and normal
        // text.
        setTabTextColor(invalidCouponButton, R.color.text_color_242729)
        setTabTextColor(usedCouponButton, R.color.user_color_879099)
        invalidCouponButton?.setTypeface(null, Typeface.BOLD)
        usedCouponButton?.setTypeface(null, Typeface.NORMAL)
        couponType = WalletGlobalConfig.invalidCouponStatus
        currentPage = 1
        loadCoupons()
    }
    /**
     * 选中"已使用优惠券"标签
     */
    private fun onUsedTabClick(view: View) {
        showLoading(resources.getString(R.string.user_str_coupon_loading))
        selectUsedTab()
    }

    /**
     * 设置已使用标签选中状态
     */
    private fun selectUsedTab() {
        // Same steps as selectInvalidTab, with the used status and the two tab styles swapped.
        NewCouponHelper.trackUsedTabClick()
        NewCouponHelper.trackUsedTabExposure()
        setTabTextColor(usedCouponButton, R.color.text_color_242729)
        setTabTextColor(invalidCouponButton, R.color.user_color_879099)
        usedCouponButton?.setTypeface(null, Typeface.BOLD)
        invalidCouponButton?.setTypeface(null, Typeface.NORMAL)
        couponType = WalletGlobalConfig.usedCouponStatus
        currentPage = 1
        loadCoupons()
    }

    /** 设置标签文字颜色 */
    private fun setTabTextColor(btn: TextView?, color: Int) {
        // color is a resource id resolved against this activity; a null button is skipped.
        btn?.setTextColor(ContextCompat.getColor(this, color))
    }

}
