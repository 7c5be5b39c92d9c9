/*
 * Shows the detail of one membership right: a lock message, a three-column grid of the levels it
 * applies to, an HTML description and an optional gift button. The presenter is built lazily from
 * the context and fragment arguments. It starts loading in onActivityCreated and reports back
 * through showProperty and onGiftReceived. A button click logs a tracking event and asks the
 * presenter to receive the gift. The result either opens a card's URL or marks the button as
 * received and shows a coupon dialog, and hiding then showing the fragment triggers one refresh.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.setVisibleOrGone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponListEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailFragmentPresenter
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailFragmentPresenterImp
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.GridSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.utils.HtmlUtils

class RightDetailChildFragment : BaseFragment(), RightDetailFragmentPresenter.View {
    /**
     * Lazy, so requireContext() and arguments are read only on first use, after the fragment is
     * attached; touching it before attach would throw from requireContext.
     */
    val presenterLazy = lazy {
        RightDetailFragmentPresenterImp(requireContext(), this, arguments)
    }

    private val rangeAdapter = RightRangeAdapter()

    /**
     * Kept from initView because both showProperty and onGiftReceived update it; stays null if the
     * layout has no R.id.button.
     */
    private var actionButton: TextView? = null

    // Set when the fragment is hidden so the data is reloaded once it is shown again
    private var needRefresh = false

    private val presenter: RightDetailFragmentPresenterImp
        get() = presenterLazy.value


    override fun getContentViewId(): Int = R.layout.vip_fragment_right_detail

    override fun initView(rootView: android.view.View?, savedInstanceState: Bundle?) {
        actionButton = rootView?.findViewById(R.id.button)

    }

    /**
     * Runs on every load and refresh, rebinding all views and replacing the button's click
     * listener, so listeners never pile up.
     */
    override fun showProperty(properties: PropertyEntity) {

        val lockMsgView = view?.findViewById<AppCompatTextView>(R.id.lockMsgView)
        val contentTv = view?.findViewById<TextView>(R.id.contentTv)

        // Returns without binding when the fragment is detached or its view is gone, since there
        // is nothing to bind into.
        if (isDetached || lockMsgView == null) {
            return
        }

        lockMsgView.setVisibleOrGone(properties.isLock)

        // setNewData replaces the whole grid list rather than appending, so a refresh never
        // duplicates levels.
        rangeAdapter.setNewData(properties.applyLevels)

        contentTv?.text = HtmlUtils.fromHtml(properties.propDesc)

        if (properties.hasGift()) {
            actionButton?.apply {
                visible()
                text = if (properties.isGiftTaken) {
                    properties.giftReceivedBtnTitle
                } else {
                    properties.giftCanReceiveBtnTitle
                }

                // A taken gift shows giftReceivedBtnTitle with the button disabled, so it cannot
                // be requested twice; an untaken one shows giftCanReceiveBtnTitle and stays
                // clickable.
                isEnabled = !properties.isGiftTaken

            }
        } else {
            actionButton?.gone()
        }

        // The lambda captures this call's properties, so the tracked right name always matches the
        // latest bound data.
        actionButton?.setOnClickListener { view ->
            val event: BaseUbtEvent = ClickButtonEvent(
                "平台",
                "APP_我的_会员中心新_权益介绍页",
                "APP_我的_会员中心新_权益介绍页_立即领取"
            )
            event.putBusinessInfo("权益名称", properties.propName)
            HiUBT.getInstance().track(event)
            presenter.receiveGift()
        }

    }

    /**
     * Card and coupon are checked independently, so a result holding both opens the web page and
     * also shows the coupon dialog.
     */
    override fun onGiftReceived(giftEntity: GiftEntity, properties: PropertyEntity?) {
        giftEntity.card?.let {
            WebStarter.with(context).url(it.targetUrl).start()

        }

        giftEntity.coupon?.let {
            // The button is disabled locally without waiting for a refresh, so the user cannot tap
            // receive again while the dialog is open.
            actionButton?.isEnabled = false
            actionButton?.text = properties?.giftReceivedBtnTitle
            this.showCouponList(it)
        }


    }

    fun showCouponList(couponListEntity: CouponListEntity) {
        // Shows nothing when fragmentManager is null, which happens when the fragment is not
        // attached.
        fragmentManager?.let {
            CouponListDialogFragment.newInstance(couponListEntity).show(it, "CouponListDialogFragment")
        }
    }

    /**
     * The grid is configured before loadData, so the first showProperty fills an adapter that is
     * already attached to the RecyclerView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        // Three columns, so each level takes a third of the row.
        recyclerView?.layoutManager = GridLayoutManager(context, 3)
        recyclerView?.addItemDecoration(GridSpaceItemDecoration(10))
        recyclerView?.adapter = rangeAdapter
        presenter.loadData()
        setPresenter(presenter)

    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        needRefresh = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        if (needRefresh) {
            // The flag is cleared right after refreshing, so repeated shows without a hide in
            // between do not reload again.
            presenter.refresh()
            needRefresh = false
        }
    }
}
