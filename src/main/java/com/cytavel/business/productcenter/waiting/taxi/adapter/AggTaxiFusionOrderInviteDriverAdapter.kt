/*
 * Binds one driver card for each AggTaxiFusionOrderInviteDriverItem and handles the card's invite
 * button. Each bind fills the rate and time with a custom typeface span, then sets the addresses,
 * distances, status, avatar, car type and name. It shows or hides the rating and order-count
 * views, and picks the button's text and background from hasInviteDriver. A click on the button
 * goes to onInviteDriverClick, which opens the item's jumpUrl in a web page and then reports a
 * click event to HiUBT.
 */
package com.cytavel.business.productcenter.waiting.taxi.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.productcenter.ubt.EcoPaxClickEventValues
import com.cytavel.business.productcenter.util.TypefacesTools
import com.cytavel.business.productcenter.waiting.taxi.data.model.AggTaxiFusionOrderInviteDriverItem
import com.cytavel.business.productcenter.widget.CustomTypefaceSpan
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.util.Spanny
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.biztoolkit.basis.obj.string.hasContent
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

/**
 * <p>
 * 融合订单－邀请车主列表adapter
 */
class AggTaxiFusionOrderInviteDriverAdapter : BaseQuickAdapter<AggTaxiFusionOrderInviteDriverItem,
        BaseViewHolder>(R.layout.pc_agg_taxi_item_fusion_order_invite_driver){

    companion object{
        @JvmStatic
        fun onInviteDriverClick(
            item: AggTaxiFusionOrderInviteDriverItem?,
            adapter: AggTaxiFusionOrderInviteDriverAdapter,
            view: View
        ) {
            item ?: return
            // An item that is already invited returns here, and so does an item with a null
            // jumpUrl just below, so neither the web page opens nor any event is tracked.
            if (item.hasInviteDriver == true) return

            val jumpUrl = item.jumpUrl ?: return
            EcoWebStarter.start(
                adapter.mContext,
                jumpUrl
            )
            val hitchClickEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_PAX_INVITE_DRIVER
            if (hitchClickEvent != null){
                val businessInfo = hitchClickEvent.businessInfo
                // Widening to Any lets the is-check and the casts below test the object's runtime
                // class rather than the constant's declared type.
                val orderEvent: Any = hitchClickEvent
                // EcoOthersEvent is tested first, so such an event becomes a BasePointUbtEvent
                // keyed by pointId and categoryId, whatever the later class checks would say.
                if (orderEvent is EcoOthersEvent) {
                    val event2 =
                        BasePointUbtEvent(orderEvent.pointId, orderEvent.categoryId)
                    event2.putAllBusinessInfo(businessInfo)
                    HiUBT.getInstance().track(event2)
                } else {
                    var event: BaseUbtEvent? = null
                    val c: Class<*> = hitchClickEvent.javaClass
                    // c.isAssignableFrom(X) is true when X is c itself or a subtype of it. The
                    // branches run in the order page, page-out, click, expose, custom, and the
                    // first one that passes builds the HiUBT event and copies businessInfo into
                    // it.
                    if (c.isAssignableFrom(EcoPageEvent::class.java)) {
                        val pageEvent = orderEvent as EcoPageEvent
                        event = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                        event.putAllBusinessInfo(businessInfo)
                    } else if (c.isAssignableFrom(EcoPageOutEvent::class.java)) {
                        val pageOutEvent = orderEvent as EcoPageOutEvent
                        event = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                        event.putAllBusinessInfo(businessInfo)
                    } else if (c.isAssignableFrom(EcoClickEvent::class.java)) {
                        event = ClickButtonEvent(
                            hitchClickEvent.categoryId,
                            hitchClickEvent.pageId,
                            hitchClickEvent.buttonName
                        )
                        event.putAllBusinessInfo(businessInfo)
                    } else if (c.isAssignableFrom(EcoExposeEvent::class.java)) {
                        val exposeEvent = orderEvent as EcoExposeEvent
                        event = ExposeEvent(
                            exposeEvent.categoryId,
                            exposeEvent.pageId, exposeEvent.moduleId,
                            exposeEvent.contentId, exposeEvent.exposureTimes
                        )
                        event.putAllBusinessInfo(businessInfo)
                    } else if (c.isAssignableFrom(EcoCustomEvent::class.java)) {
                        val customEvent = orderEvent as EcoCustomEvent
                        event = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                        event.putAllBusinessInfo(businessInfo)
                    }
                    // If no branch matched, event stays null and nothing is tracked.
                    if (event != null) HiUBT.getInstance().track(event)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(
            helper: BaseViewHolder?,
            item: AggTaxiFusionOrderInviteDriverItem?
    ) {
        helper ?: return
        val tvHitchRate = helper.getView<TextView>(R.id.tvHitchRate)
        // A null item gives an empty string, so the span is still applied and the view is cleared
        // instead of keeping text from a recycled row.
        tvHitchRate.text = Spanny(
            item?.hitchRateText ?: "",
            CustomTypefaceSpan(TypefacesTools.getTypeface(mContext))
        )

        val tvTime = helper.getView<TextView>(R.id.tvTime)
        tvTime.text = Spanny(
            item?.startTimeText ?: "",
            CustomTypefaceSpan(TypefacesTools.getTypeface(mContext))
        )

        val tvStartAddress = helper.getView<TextView>(R.id.tvStartAddress)
        // This is null when either the item or its startPosition is null, which clears the text;
        // the end address below follows the same rule.
        tvStartAddress.text = if (item != null && item.startPosition != null) item.startPosition?.shortAddr else null

        val tvStartDistance = helper.getView<TextView>(R.id.tvStartDistance)
        tvStartDistance.text =item?.startDistanceStr ?: ""

        val tvEndAddress = helper.getView<TextView>(R.id.tvEndAddress)
        tvEndAddress.text = if (item != null && item.endPosition != null) item.endPosition?.shortAddr else null

        val tvEndDistance = helper.getView<TextView>(R.id.tvEndDistance)
        tvEndDistance.text = item?.endDistanceStr ?: ""

        val tvStatus = helper.getView<TextView>(R.id.tvStatus)
        tvStatus.text = item?.subText

        val driverAvatar = helper.getView<ImageView>(R.id.ivAvatar)
        Glide.with(helper.itemView).m(item?.headPortrait)
            .m(driverAvatar)
        
        val tvCarType = helper.getView<TextView>(R.id.tvCarType)
        tvCarType.text = item?.vehicleModelName

        val tvDriverName = helper.getView<TextView>(R.id.tvDriverName)
        tvDriverName.text = item?.nickName

        // The else branch hides the view because rows are recycled: a row that once showed a
        // rating must not keep it for an item without one. The order-count view below works the
        // same way.
        if ((item?.rating).hasContent()) {
            val tvRating = helper.getView<TextView>(R.id.tvRating)
            tvRating?.let {
                it.show()
                it.text = item?.rating
            }
        } else {
            val tvRating = helper.getView<View>(R.id.tvRating)
            tvRating.hide()
        }

        if ((item?.receiveOrderTimes).hasContent()) {
            val tvReceiveOrderTimes = helper.getView<TextView>(R.id.tvReceiveOrderTimes)
            tvReceiveOrderTimes?.let {
                it.show()
                it.text = item?.receiveOrderTimes
            }
        } else {
            val tvReceiveOrderTimes = helper.getView<View>(R.id.tvReceiveOrderTimes)
            tvReceiveOrderTimes.hide()
        }

        val tvInviteDriver = helper.getView<TextView>(R.id.tvInviteDriver)
        // Only an explicit true counts as invited. That branch removes the background, which also
        // clears a shape left on a recycled row. False or null gets the contact text and the
        // pc_agg_taxi_shape_radius_20_solid_f0f2f5 drawable.
        if (item?.hasInviteDriver == true) {
            tvInviteDriver.text = "已邀请"
            tvInviteDriver.background = null
        } else {
            tvInviteDriver.text = "联系车主"
            tvInviteDriver.background = ContextCompat.getDrawable(mContext,
                R.drawable.pc_agg_taxi_shape_radius_20_solid_f0f2f5)
        }

        // The listener is set again on every bind so it captures this row's current item. Clicks
        // on an invited row still reach onInviteDriverClick but return there at once.
        tvInviteDriver.setOnClickListener {
            onInviteDriverClick(item, this, it)
        }
    }
}
