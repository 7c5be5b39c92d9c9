/*
 * Exposes a safety-guarantee card to React Native. Each instance is an SCSafeGuaranteeView when
 * the host activity is a FragmentActivity, and otherwise an empty FrameLayout that the metaData
 * prop hides. Guarantee cards observe the activity's SafeGuaranteeVm LiveData, and every emission
 * schedules a next-frame pass that sizes the card's children to the card. The removal for each
 * subscription is kept per view and runs when React Native drops that view.
 */
package com.cytavel.hlphrn.ui.safe

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ActivityUtils
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.cytavel.ads.ext.gone
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.middle.securitycenter.view.SCSafeGuaranteeView
import com.cytavel.middle.securitycenter.vm.SafeGuaranteeVm

class PHSafeCenterCard : SimpleViewManager<FrameLayout>() {

    /**
     * Maps each observed card to the closure that detaches its observer. Entries are added in
     * observeGuarantee and removed and run in onDropViewInstance.
     */
    private val observerRemovals = HashMap<View, () -> Unit>()

    private fun <T> observeGuarantee(view: View, owner: LifecycleOwner, liveData: LiveData<T>) {
        val observer = Observer<T> { setupLayoutHack(view) }
        liveData.observe(owner, observer)
        observerRemovals[view] = { liveData.removeObserver(observer) }
    }

    private fun createView(reactContext: ThemedReactContext): FrameLayout {
        val activity = ActivityUtils.getActivityByContext(reactContext) ?: reactContext.currentActivity
        return when (val fragmentActivity = activity as? FragmentActivity) {
            null -> {
                // Without a FragmentActivity the guarantee view can't be built, so the case is
                // recorded and an empty FrameLayout is returned. That view's context is the
                // ThemedReactContext, so createViewInstance attaches no observer to it.
                HiUBT.getInstance().track(BasePointUbtEvent("PHSafeCenterCard", "hitch"))
                FrameLayout(reactContext)
            }
            else -> SCSafeGuaranteeView(fragmentActivity)
        }
    }

    /**
     * 手动测量并布局子 View，使其铺满父容器
     */
    private fun manuallyLayoutChildren(mView: View) {
        (mView as? ViewGroup)?.children?.forEach { child ->

            child.measure(
                View.MeasureSpec.makeMeasureSpec(
                    (mView as ViewGroup).measuredWidth, View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    (mView as ViewGroup).measuredHeight, View.MeasureSpec.EXACTLY
                )
            )
            // Example: a card measured at 1080×400 gives each child exact specs of 1080 and 400
            // and bounds (0, 0, 1080, 400). Before the card is first measured, both values are 0.
            child.layout(0, 0, child.measuredWidth, child.measuredHeight)
        }
    }

    private fun setupLayoutHack(b: View) {
        // Choreographer.getInstance is per thread, so this posts on the thread of the LiveData
        // callback. The work runs once, at the next frame, and then global-layout listeners are
        // notified of the new sizes.
        Choreographer.getInstance().postFrameCallback(object :Choreographer.FrameCallback{
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(b)
                b.viewTreeObserver.dispatchOnGlobalLayout()
            }
        })
    }

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        val view = createView(reactContext)
        (view.context as? FragmentActivity)?.let {
            // The ViewModel is scoped to the activity, so every card in that activity observes the
            // same guarantee data. Each emission schedules one manual relayout. The observer stops
            // when the activity is destroyed or the card is dropped.
            observeGuarantee(view, it,
                ViewModelProviders.of(it).get(SafeGuaranteeVm::class.java).getGuaranteeLiveData())
        }
        return view
    }

    override fun onDropViewInstance(view: FrameLayout) {
        super.onDropViewInstance(view)
        // Views that never observed, such as the fallback FrameLayout, have no entry here, so
        // nothing runs for them.
        observerRemovals.remove(view)?.invoke()
    }

    override fun getName(): String {
        return "PHSafeCenterCard"
    }

    @ReactProp(name = "metaData")
    fun refreshData(view: FrameLayout, data: ReadableMap?) {
        if (view !is SCSafeGuaranteeView) {
            view.gone()
            return
        }
        if (data == null) {
            return
        }
        val orderGuid = data.getString("orderGuid") ?: return
        if(!data.hasKey("userType") || data.isNull("userType")){
            return
        }
        val userType = data.getInt("userType")

        val metaData = data.getMap("data")
        // Example: {orderGuid: "A1", userType: 2, data: {status: 3}} calls initView("A1", null, 3,
        // 2). A missing data map or status leaves the card unchanged.
        val status =
            if (metaData?.hasKey("status") == true) metaData.getInt("status") else return

        view.initView(orderGuid, null, status, userType)
    }
}
