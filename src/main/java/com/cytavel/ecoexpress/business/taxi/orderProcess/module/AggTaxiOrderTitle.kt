/*
 * Drives the order page's top bar, meaning the back icon, the toolbar title and the status bar,
 * from the order data and from how far the order panel is dragged. onCreate sets up the status
 * bar, the back click and an order-detail observer, and adds a drag listener that sets the title's
 * alpha and the back icon's image and rotation from the scroll position. The back handler reads
 * the icon's tag and rotation, which only this class writes, to choose between scrolling the panel
 * and leaving the page. It then sends a click tracking event. onDestroy removes the listener and
 * the status-bar setup.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.common.widget.layout.VehicleDragLayout
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.support.kotlin.extensions.refreshView

import kotlin.math.abs

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * 功能描述：status bar
 */
@ExperimentalCoroutinesApi
internal class AggTaxiOrderTitle(activity: AppCompatActivity) : EcoSubActModule(activity) {

    /**
     * Views are looked up lazily, on first use, so the host layout must already be set by then.
     */
    private val ivBack by lazy { hostActivity.findViewById<ImageView>(R.id.ivBack) }
    private val tvToolBarTitle by lazy { hostActivity.findViewById<TextView>(R.id.tvToolBarTitle) }
    private val layoutOrderMainDrag by lazy { hostActivity.findViewById<VehicleDragLayout>(R.id.layoutOrderMainDrag) }
    /**
     * ViewModelProvider keyed on the activity returns the instance the activity already holds, so
     * this module shares order state with any other code that uses that activity's view model.
     * NONE skips locking, and every access shown here runs in lifecycle and UI callbacks.
     */
    private val orderVm: AggTaxiOrderProcessVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(activity).get(AggTaxiOrderProcessVm::class.java)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Turns on dark status-bar text and icons; onDestroy releases it through the same
        // activity.
        ImmersionBar
            .with(activity)
            .statusBarDarkFont(true)
            .init()

        // Starts in the round shadow state, which the back handler treats as "close the page"
        // while rotation stays near 0.
        resetBackIcon()

        ivBack?.apply {
            setOnClickListener { handleBackClick(this) }
        }
        // A clickable view consumes touches, so taps on the title don't pass through to views
        // beneath it.
        tvToolBarTitle?.isClickable = true

        // Hidden until the drag listener raises alpha.
        tvToolBarTitle?.alpha = 0f
        // On each order update, the title refreshes and the back icon returns to round shadow,
        // unless the drag listener has switched it to the plain down arrow.
        orderVm.orderDetailLiveData().observe(activity, Observer {
            tvToolBarTitle?.refreshView()
            //设置返回按钮
            if (ivBack?.tag != R.drawable.agg_taxi_back_down) {
                ivBack.setImageResource(R.drawable.agg_taxi_back_down_round_shadow)
                ivBack.tag = R.drawable.agg_taxi_back_down_round_shadow
            }
        })
        //透明度监听
        layoutOrderMainDrag?.addOnDragScrollListener(scrollListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Detaches the listener registered in onCreate so the drag layout stops calling into this
        // module.
        layoutOrderMainDrag?.removeOnDragScrollListener(scrollListener)
        ImmersionBar
            .with(activity)
            .destroy()
        orderVm.orderDetailLiveData().removeObservers(this)
    }

    private fun resetBackIcon() {
        ivBack?.apply {
            setImageResource(R.drawable.agg_taxi_back_down_round_shadow)
            tag = R.drawable.agg_taxi_back_down_round_shadow
            rotation = 0f
        }
    }

    /**
     * An icon rotated more than 10 degrees, or one whose tag is not one of the three round
     * variants (such as the plain down arrow), makes the panel call fullScroll(1). Otherwise the
     * page goes back. Either way a click event is tracked afterwards.
     */
    private fun handleBackClick(view: View) {
        //返回图标未旋转且为圆形图标时关闭页面
        if (abs(
                view.rotation
            ) > 10 || (view.tag != R.drawable.agg_taxi_back_down_round_shadow &&
                    view.tag != R.drawable.agg_taxi_back_down_round_white && view.tag != R.drawable.agg_taxi_back_down_round_black)
        ) {
            layoutOrderMainDrag.fullScroll(1)
        } else {
            activity.onBackPressed()
        }

        //埋点
        val canceled = orderVm.orderDetailLiveData().value?.status == -1
        // Status -1 picks the canceled-back event. businessInfo is assigned on the object returned
        // by the constant, with an empty string when there is no order detail.
        val clickEvent = if (canceled)
            EcoPaxClickEventValues.ECO_CLICK_CANCELED_BACK.apply {
                businessInfo = hashMapOf("orderstatus" to (orderVm.orderDetailLiveData().value?.toUbtString() ?: ""))
            }
        else
            EcoPaxClickEventValues.ECO_CLICK_PAX_DETAIL_BACK.apply {
                businessInfo = hashMapOf(
                    "orderstatus" to (orderVm.orderDetailLiveData().value?.toUbtString() ?: ""),
                    "biz_type" to "${orderVm.orderDetailLiveData().value?.taxiBusinessType}",
                    "wait_time" to ""
                )
            }

        val businessInfo = clickEvent.businessInfo
        val anyEvent: Any = clickEvent
        // Other-type events are sent as point events. Each remaining type is matched against the
        // when branches in order, the first match builds the HiUBT event, and no match sends
        // nothing.
        if (anyEvent is EcoOthersEvent) {
            val pointEvent = BasePointUbtEvent(anyEvent.pointId, anyEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = clickEvent.javaClass
            val ubtEvent: BaseUbtEvent? = when {
                eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                    val pageEvent = anyEvent as EcoPageEvent
                    PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                        .also { it.putAllBusinessInfo(businessInfo) }
                }
                eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                    val pageOutEvent = anyEvent as EcoPageOutEvent
                    PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                        .also { it.putAllBusinessInfo(businessInfo) }
                }
                eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                    ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                        .also { it.putAllBusinessInfo(businessInfo) }
                }
                eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                    val exposeEvent = anyEvent as EcoExposeEvent
                    ExposeEvent(
                        exposeEvent.categoryId,
                        exposeEvent.pageId,
                        exposeEvent.moduleId,
                        exposeEvent.contentId,
                        exposeEvent.exposureTimes
                    ).also { it.putAllBusinessInfo(businessInfo) }
                }
                eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                    val customEvent = anyEvent as EcoCustomEvent
                    CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                        .also { it.putAllBusinessInfo(businessInfo) }
                }
                else -> null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * Maps drag position to title alpha and back icon state, with s as half the title height. With
     * a height of 100 (s = 50): position 100 or more resets the icon and sets alpha to 0. Position
     * 70 gives distance 30, progress 0.6, rotation -54 and alpha 0.6. Position 95 is within 10 of
     * the height, so distance is 0 and alpha is 0. Position 50 or less gives distance 50, progress
     * 1 and rotation -90, which lands in the -90..-80 band and swaps in the unrotated plain down
     * arrow.
     */
    private val scrollListener: (Int, Boolean) -> Unit = { position, _ ->
        tvToolBarTitle.apply {
            val total = height
            val s = total / 2
            val distance = if (position >= total) {
                resetBackIcon()
                alpha = 0f
                return@apply
            } else if (position > s) {
                //小于一定距离的时候，透明度直接为0
                if (total - position > 10) (total - position) else 0
            } else s

            val progress = distance.toFloat() / s
            val rotation = progress * -90f
            if (rotation >= -90f && rotation <= -80f) {
                ivBack?.apply {
                    setImageResource(R.drawable.agg_taxi_back_down)
                    tag = R.drawable.agg_taxi_back_down
                    setRotation(0f)
                }
            } else {
                ivBack?.apply {
                    setImageResource(R.drawable.agg_taxi_back_down_round_shadow)
                    tag = R.drawable.agg_taxi_back_down_round_shadow
                    setRotation(rotation)
                }
            }
            alpha = progress
        }
    }
}
