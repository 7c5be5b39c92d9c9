/*
 * Shows the driver's candidate routes from an activity-scoped view model as a row of toggleable
 * cards. It sends the chosen routes through chooseRoute and returns the selected count as the
 * activity result. Each Path's chosen flag is flipped in place, and refreshPaths makes the
 * observer rebuild the row from the same objects. Click wiring and observation start in
 * onViewCreated, after the view exists, because both look up views in it. The confirm button's
 * look follows the current selection count.
 */
package com.cytavel.hitch.business.match.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.match.route.vm.HitchRouteSelectVM
import com.cytavel.hitch.business.model.driver.HitchDriverMatchRouteResponse
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HitchMatchDriverRouteSelectFragment : HitchBaseFragment() {
    /**
     * Scoped to the host activity, so this fragment and the activity read and change the same
     * paths and journey data.
     */
    private val entity: HitchRouteSelectVM by lazy {
        ViewModelProviders.of(requireActivity()).get(HitchRouteSelectVM::class.java)
    }
    /**
     * Zero width with weight 1 makes every card an equal share of the row; this one params
     * instance is passed to each addView.
     */
    private val pathLayoutParams: LinearLayout.LayoutParams by lazy {
        LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
    }

    override fun onPageReady() {
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_match_driver_route_select
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListeners()
        observeRoutes()
    }

    private fun observeRoutes() {
        // The fragment is the lifecycle owner, so updates stop once it is destroyed.
        entity.paths.observe(this){
            renderRoutes(it)
        }
    }

    private fun renderRoutes(paths: List<HitchDriverMatchRouteResponse.Path>?) {
        // A null list keeps whatever cards are already shown.
        paths?:return
        view?.findViewById<LinearLayout>(R.id.llRoute)?.apply {
            // Each emission clears and rebuilds all cards, so any refresh redraws them from the
            // current chosen flags.
            removeAllViews()
            this@HitchMatchDriverRouteSelectFragment.context?.run {
                // True only for exactly one route, which centres its text; for example, 1 path
                // gives CENTER and 3 paths give START.
                val empty = paths.size == 1
                paths.forEach {
                    addView(createRouteItem(this, it, empty), pathLayoutParams)
                }
            }
        }
    }

    private fun createRouteItem(context: Context, path: HitchDriverMatchRouteResponse.Path, empty: Boolean): View {
        // Inflated without a parent; the row's layout params are supplied later by addView.
        return LayoutInflater.from(context).inflate(R.layout.hitch_item_match_driver_route_select, null, false).apply {
            bindRouteItem(context, this, path, empty)
            setOnClickListener {
                // Changes the shared Path object itself, not a copy, so the view model sees the
                // new flag.
                path.chosen = !path.chosen
                // This card is redrawn at once, before the list refresh rebuilds the row.
                bindRouteItem(context, this, path, empty)
                validateSelection()
                entity.refreshPaths()
            }
        }
    }

    /**
     * The chosen flag drives the background, tag, text colours and traffic-light icon, and empty
     * drives only the gravity.
     */
    private fun bindRouteItem(context: Context, itemView: View, path: HitchDriverMatchRouteResponse.Path, empty: Boolean) {
        val flInner = itemView.findViewById<ConstraintLayout>(R.id.clRoot)
        flInner?.setBackgroundResource(
            if (path.chosen) {
                R.drawable.hitch_shape_radius_8_stroke_0_5_0083ff_solid_f2faff
            } else {
                R.drawable.hitch_shape_radius_8_solid_f8f9fa
            }
        )
        itemView.findViewById<ImageView>(R.id.ivTag)?.setVisibleOrGone(path.chosen)
        itemView.findViewById<TextView>(R.id.tvName)?.apply {
            setTextColor(ContextCompat.getColor(context, if(path?.chosen == true) R.color.hitch_color_0083ff else R.color.hitch_color_242629))
            text = path.strategy
            gravity = if (empty) {
                Gravity.CENTER
            } else {
                Gravity.START
            }
        }
        itemView.findViewById<TextView>(R.id.tvTime)?.apply {
            setTextColor(ContextCompat.getColor(context, if(path?.chosen == true) R.color.hitch_color_0083ff else R.color.hitch_color_242629))
            text = path.duration
            gravity = if (empty) {
                Gravity.CENTER
            } else {
                Gravity.START
            }
        }
        itemView.findViewById<LinearLayout>(R.id.llDistanceAndTrafficLight)?.apply {
            gravity = if (empty) {
                Gravity.CENTER
            } else {
                Gravity.CENTER_VERTICAL
            }
        }
        itemView.findViewById<TextView>(R.id.tvDistance)?.apply {
            setTextColor(ContextCompat.getColor(context, if(path?.chosen == true) R.color.hitch_color_0083ff else R.color.hitch_color_242629))
            text = path.distance
        }
        // A null count hides both the icon and the number; the fallback of 0 is only text on a
        // hidden view.
        val trafficLights = path.trafficLights
        itemView.findViewById<ImageView>(R.id.ivTrafficLight)?.apply {
            setImageResource(if (path.chosen) {
                R.drawable.hitch_icon_route_select_traffic_light_blue
            } else {
                R.drawable.hitch_icon_route_select_traffic_light_black
            })
            setVisibleOrGone(trafficLights!= null)
        }
        itemView.findViewById<TextView>(R.id.tvTrafficLight)?.apply {
            setTextColor(ContextCompat.getColor(context, if(path?.chosen == true) R.color.hitch_color_0083ff else R.color.hitch_color_242629))
            setVisibleOrGone(trafficLights!= null)
            text = (trafficLights?:0).toString()
        }
    }

    private fun initClickListeners() {
        // The back button uses a non-null assertion, so it throws if the layout has no ivBack; the
        // other two buttons are skipped quietly when missing.
        view?.findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener {
            onBackClick()
        }
        view?.findViewById<ImageView>(R.id.ivLocate)?.setOnClickListener {
            onLocateClick()
        }
        view?.findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            onConfirmClick()
        }
    }

    private fun onConfirmClick() {
        // With no route chosen this shows the toast, greys the button and sends nothing, but the
        // click is still tracked below.
        if (validateSelection()) {
            // Collected in lifecycleScope, so the request's results are dropped if the fragment is
            // destroyed first.
            entity.chooseRoute().onEach {
                when (it) {
                    is Resource.Success -> {
                        activity?.let { act ->
                            Intent().apply {
                                // A null result count is sent as 0.
                                putExtra("key_route_select_count", it.data ?: 0)
                                act.setResult(Activity.RESULT_OK, this)
                            }
                        }
                        activity?.finish()
                    }
                    is Resource.Error -> {
                        context?.let { ctx ->
                            if (it.code != 218) {
                                HMUIToast.toast(ctx, it.message)
                            } else {
                                HMUIToast.toast(ctx, "出发时间失效，请前往修改行程信息")
                            }
                        }
                    }
                }
            }.launchIn(lifecycleScope)
        }
        // "is_all" is "1" only when every route has been chosen with a strategy
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ROUTE_COMFIRM_BUTTON,
            "route_strategy" to ((entity.paths.value?.filter {
                // Chosen paths with a null strategy are left out, so chosen strategies "A" and
                // null give "A".
                it.chosen
            }?.mapNotNull { it.strategy }) ?: emptyList()).joinToString(","),
            "is_all" to if (
                entity.paths.value?.size?:0 != 0 && (entity.paths.value?.size?:0) == (entity.paths.value?.filter {
                    // For example, 3 paths with all 3 chosen give "1", 3 paths with 2 chosen give
                    // "2", and an empty or null list gives "2".
                    it.chosen
                }?.mapNotNull { it.strategy })?.size?:0
            ) {
                "1"
            } else {
                "2"
            },
            "driv_journey_guid" to entity.driverJourneyGuid
        )
    }

    /**
     * Runs on every card toggle and on confirm, so it both restyles the button and shows the toast
     * when no route is chosen.
     */
    private fun validateSelection(): Boolean {
        val selectedCount = (entity?.paths?.value?.filter {
            it.chosen
        })?.size?:0
        if (selectedCount <= 0) {
            context?.let {
                HMUIToast.toast(it, "请至少选择1条路线")
            }
        }
        view?.findViewById<TextView>(R.id.tvConfirm)?.setBackgroundResource(
            if (selectedCount <= 0) {
                R.drawable.hitch_shape_radius_12_solid_bcc4cc
            } else {
                R.drawable.hitch_shape_radius_12_gradient_linear_007cf0_00c4fa
            }
        )
        return selectedCount > 0
    }

    private fun onBackClick() {
        activity?.finish()
    }

    /**
     * The activity handles this only if it implements IHitchMatchDriverRouteSelect and is not
     * finishing; otherwise the tap does nothing.
     */
    private fun onLocateClick() {
        (this.activity?.takeIf { !it.isFinishing } as? IHitchMatchDriverRouteSelect?)?.locate()
    }
}
