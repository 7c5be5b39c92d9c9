/*
 * Passenger home-page card showing the trip start address, an end-address entry with a
 * recommendation bubble, and shortcut rows for express delivery and ordering for someone else. The
 * constructor inflates the layout and wires the fixed listeners. The host then supplies click
 * handlers through the setter methods and drives the start row with setStartAddress and
 * setSelectState. State 2 of setSelectState reads the address stored by setStartAddress, so the
 * address must be set first or the start row stays hidden. Both paths compare the device's current
 * city code with the address's city code to decide whether to prefix the city name.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.config.HitchConstantConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.android.synthetic.main.hitch_view_pax_create_order.view.*

class HitchPaxCreateOrderView : LinearLayout {
    // Holds the last location state passed to setSelectState.
    private var state = 0
    var startAddr: HitchRouteAddress? = null
    var endRecommendAddr: HitchRouteAddress? = null

    constructor(context: Context) :
            this(context, null)

    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout is inflated into this view, and the synthetic view references used below
        // resolve against it, so inflation must happen before initListener.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_pax_create_order, this)
        orientation = VERTICAL
        setBackgroundResource(R.drawable.hitch_shape_radius_8dp_solid_f6f8f9)
        initListener()
    }

    private fun initListener() {
        // Closing the recommendation bubble hides its name group and also turns off the
        // driver-order sound setting.
        val callback = View.OnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_HOMEPAGE_CLOSE_BUBBLE)
            endAddressRecommendView.showRecommendAddressNameGroup(false)
            HitchConstantConfig.setDriverOrderSoundEnabled(false)
        }
        endAddressRecommendView.setCancelCallback(callback)
        val llExpressCreateOrderForPeople = findViewById<ConstraintLayout>(R.id.llExpressPublishForPeople)
        // Hidden during setup, and nothing in this class shows it again.
        llExpressCreateOrderForPeople.makeGone()
        //快送渠道
        llExpress.setOnClickListener {
            ExpressConstantConfig.openHomePage(context)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_HOMEPAGE_HBIRD)
        }
        //呼叫他人渠道
        llPublishForPeople.setOnClickListener {
            // Builds the Flutter page title from the row label and appends "服务" only when the
            // label still equals the default string resource.
            val sb = java.lang.StringBuilder("欢迎使用${tvPublishForOthers.text}")
            if (tvPublishForOthers.text == getStringRes(R.string.hitch_text_publish_for_people)) sb.append("服务")
            FlutterOpenHelper.openPage(context, "/hitch/order/subtitute_call", mapOf("mainTitle" to sb.toString()))
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_HOMEPAGE_FOR_OTHERS)
        }
    }

    private fun isCurrentInCity(): Boolean {
        // If startAddr is null, the code compares against null, so the result depends only on
        // whether the current city code is null too.
        val currCityCode = LocationManager.getInstance().cityCode4
        return currCityCode == startAddr?.cityCode
    }

    private fun setAddressLength() {
        // Reserves 190dp for the other views in the row. For example, on a 1080px screen where
        // 190dp converts to 570px, the start address can be at most 510px wide.
        val maxWidth = ScreenUtils.getScreenWidth(context) - 190.dpToPxInt()
        val constraintSet = ConstraintSet()
        // Cloning the current constraints means applying the set back changes only the start
        // address's max width.
        constraintSet.clone(addressConstraint)
        constraintSet.constrainMaxWidth(tvStartAddress.id, maxWidth)
        constraintSet.applyTo(addressConstraint)
    }

    //设置起点地址显示点击事件
    fun setStartAddrClick(clickListener: OnClickListener) {
        addressConstraint.setOnClickListener(clickListener)
    }

    // 结束地址框点击事件
    fun setEndAddrClick(clickListener: OnClickListener) {
        rlEndAddress.setOnClickListener(clickListener)
    }

    //设置起点地址信息
    fun setStartAddress(startAddr: HitchRouteAddress?) {
        this.startAddr = startAddr
        // A null address is stored but leaves the views as they were.
        startAddr?.let {
            tvStartAddress.makeVisible()
            tvStartCity.makeVisible()
            tvStartTail.makeVisible()
            ivStartPointMainArrow.makeVisible()
            // The city prefix is empty inside the current city; otherwise it shows as "cityName·"
            // before the short address.
            tvStartCity.text = if (isCurrentInCity()) "" else "${it.cityName}·"
            tvStartAddress.text = it.shortAddress
            setAddressLength()
        }
    }

    //获取结束地址信息
    fun getEndAddress(): String {
        return tvEndAddress.text.toString()
    }

    fun getStartAddress(): String {
        return tvStartAddress.text.toString()
    }

    //设置起点地址选择状态（0：定位中，1：定位失败，2：定位成功，其他值不处理）
    fun setSelectState(state: Int) {
        this.state = state
        // Every start-address view is hidden first, so states 0 and 1 leave them hidden and only
        // state 2 shows them again. Any other value hides them without changing the description
        // text.
        tvStartAddress.makeGone()
        tvStartCity.makeGone()
        tvStartTail.makeGone()
        ivStartPointMainArrow.makeGone()
        when (state) {

            1 -> {
                tvStartDes.text = context.getString(R.string.hitch_get_start_location_loading_fail)
            }

            2 -> {
                // With no stored address, state 2 returns after hiding the views and leaves the
                // previous description text in place.
                val startAddr = this.startAddr ?: return
                tvStartAddress.makeVisible()
                tvStartCity.makeVisible()
                tvStartTail.makeVisible()
                tvStartDes.text = "你将从 "
                ivStartPointMainArrow.makeVisible()
                tvStartCity.text = if (isCurrentInCity()) "" else "${startAddr.cityName}·"
                tvStartAddress.text = startAddr.shortAddress
                setAddressLength()
            }

            0 -> {
                tvStartDes.text =  context.getString(R.string.hitch_get_start_location_loading)
            }
        }
    }

    //设置结束地址推荐信息点击事件
    fun setEndAddrRecommendCallback(callback: OnClickListener) {
        // The handler is forwarded to the recommendation view.
        endAddressRecommendView.setSelectCallback(callback)
    }
}
