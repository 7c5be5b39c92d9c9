package com.cytavel.hitch.business.map.select

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.cytavel.hitch.business.map.select.pageevent.HitchMapSelectPageEvent
import com.cytavel.hitch.business.map.select.pageevent.HitchMapSelectPageEventDispatcher
import com.cytavel.hitch.utils.dp
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.ktx.observePageEvent
import com.cytavel.poi.business.map.HLPHPOIMapSelectActivity

/**
 * The modify-address card of the map page: it keeps the journey handed over by the page and the
 * address now selected, and shows on the map how far from the original address it may move.
 */
class MapSelectCard(private val activity: FragmentActivity) : DefaultLifecycleObserver {

    private val dispatcher: HitchMapSelectPageEventDispatcher by lazy {
        ViewModelProviders.of(activity).get(HitchMapSelectPageEventDispatcher::class.java)
    }

    private val tipView: TextView by lazy {
        TextView(activity).apply { setPadding(12.dp, 6.dp, 12.dp, 6.dp) }
    }

    var journey: HitchMapSelectPageEvent.InitModifyJourneyVMEvent? = null
        private set

    var currentAddress: POIEntity? = null
        private set

    override fun onCreate(owner: LifecycleOwner) {
        (activity as? HLPHPOIMapSelectActivity)?.addToContainer(
            tipView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                .apply { gravity = Gravity.START or Gravity.BOTTOM }
        )
        activity.observePageEvent(dispatcher) {
            when (it) {
                is HitchMapSelectPageEvent.InitModifyJourneyVMEvent -> journey = it
                is HitchMapSelectPageEvent.CurrentAddressChange -> currentAddress = it.address
                is HitchMapSelectPageEvent.UpdateModifyVmCircleRadius -> tipView.text = "可在原位置${it.circleRadius}米内修改"
                else -> Unit
            }
        }
    }
}
