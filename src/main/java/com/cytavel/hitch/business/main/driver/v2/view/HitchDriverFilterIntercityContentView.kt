/*
 * Hosts four filter panels (sort, inter-city, district/county and fine screening) over a shared
 * mask and shows at most one panel at a time. Each show method slides its panel in, fades the mask
 * in and hides the other three panels at once. Each hide method slides its panel out and fades the
 * mask out, and both views become GONE only when their out animations end. The init block and
 * initOperationCallback connect each panel's events to this view's public callback properties.
 * Those properties are read only when an event fires, so callers may assign them at any time after
 * construction.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterInterCityItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import kotlinx.android.synthetic.main.view_hitch_driver_filter_intercity_content.view.*

class HitchDriverFilterIntercityContentView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {

    // Only the inter-city (3), district/county (4) and fine screening (5) panels are connected to
    // this and to resetClickCallBack, so the sort panel never fires either of them.
    var confirmClickCallBack: ((type: Int) -> Unit)? = null
    var resetClickCallBack: ((type: Int) -> Unit)? = null
    var filterSortClickCallback: ((sortInfo: HitchFilterSortInfo) -> Unit)? = null
    var filterAllClickCallback: ((item: HitchFilterFineScreenItemInfo) -> Unit)? = null
    var filterInterCityClickCallback: ((selectFrom:String, item: HitchFilterDistrictAndCountyItemInfo) -> Unit)? = null
    var rangeChangeCallback: ((selectStartTime:String,selectEndTime:String) -> Unit)? = null
    var filterCityCountyClickCallback: ((item: HitchFilterDistrictAndCountyItemInfo) -> Unit)? = null
    var maskViewClick: (() -> Unit)? = null
    // The layout has to be inflated before anything else, because the synthetic hc* accessors look
    // up child views inside this view. Each forwarding lambda reads the outer property only when
    // it is invoked, so a callback assigned after construction is still reached.
    init {
        LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_intercity_content, this)
        hcMaskView?.let {
            it.setOnClickListener {
                runNoQuickClick { maskViewClick?.invoke() }
            }
        }
        // Reset and confirm taps are connected here, apart from the selection and range callbacks
        // set below.
        initOperationCallback()

        hcIntercityFilterSort?.let { filterSortView ->
            filterSortView.filterSortClickCallback = {
                filterSortClickCallback?.invoke(it)
            }
        }
        hcFilterDistrictAndCounty?.let { districtAndCountyView ->
            districtAndCountyView.filterCityCountyClickCallback = {
                filterCityCountyClickCallback?.invoke(it)
            }
        }
        hcIntercityFilterAll?.filterAllClickCallback = {
            filterAllClickCallback?.invoke(it)
        }
        hcFilterCity?.filterInterCityClickCallback = { from, item ->
            filterInterCityClickCallback?.invoke(from, item)
        }
        hcIntercityFilterAll?.rangeChangeCallback = { startTime,endTime ->
            rangeChangeCallback?.invoke(startTime,endTime)
        }
    }



    /**
     * 隐藏控件
     */
    fun hide() {
        // When the mask is already GONE, the whole overlay counts as closed, so the method returns
        // early. Unlike the hide* methods, this hides every panel and the mask at once, with no
        // out animation.
        if (hcMaskView?.visibility == View.GONE) return
        hcIntercityFilterSort?.makeGone()
        hcFilterCity?.makeGone()
        hcFilterDistrictAndCounty?.makeGone()
        hcIntercityFilterAll?.makeGone()
        hcMaskView?.makeGone()
    }

    /**
     * 初始化所有容器
     */
    fun initView() {
        //设置排序数据
        hcIntercityFilterSort?.initView()
        //设置区县数据
        hcFilterDistrictAndCounty?.initView()
        //设置城际过滤
        hcFilterCity?.initView()
        //设置精细过滤
        hcIntercityFilterAll?.initView()
    }

    // The mask stands for the whole overlay. During a mask fade-out it stays VISIBLE until the
    // animation ends, so this still returns true while the overlay closes.
    fun hasShow(): Boolean {
        return hcMaskView.visibility == View.VISIBLE
    }

    fun showIntercityFilterSort() {
        // A hidden panel is still VISIBLE until its out animation ends, so calling show in that
        // window returns at this check.
        if (hcIntercityFilterSort?.visibility == View.VISIBLE) return
        hcIntercityFilterSort?.makeVisible()
        hcIntercityFilterSort?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_in))
        showMaskView()
        // The other panels are made GONE at once, with no animation, so that only the new panel
        // appears under the mask.
        hcFilterCity?.makeGone()
        hcFilterDistrictAndCounty?.makeGone()
        hcIntercityFilterAll?.makeGone()
    }

    fun hideIntercityFilterSort() {
        if (hcIntercityFilterSort?.visibility == View.GONE) return
        // The panel stays VISIBLE while the animation runs and is made GONE only in the listener's
        // end callback.
        val loadAnimation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_out)
        hcIntercityFilterSort?.startAnimation(loadAnimation)
        setAnimListener(loadAnimation) {
            hcIntercityFilterSort?.makeGone()
        }
        // The mask fades out at the same time as the panel, each with its own Animation object and
        // listener.
        hideMaskView()
    }

    fun showFilterCity() {
        if (hcFilterCity?.visibility == View.VISIBLE) return
        // The bottom padding is set and the list is scrolled to the top before the panel becomes
        // visible, so it always opens at its first row.
        hcFilterCity?.setRecyclerViewPaddingBottom()
        hcFilterCity?.scrollToTop()
        hcFilterCity?.makeVisible()
        hcFilterCity?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_in))
        showMaskView()

        hcIntercityFilterSort?.makeGone()
        hcFilterDistrictAndCounty?.makeGone()
        hcIntercityFilterAll?.makeGone()
    }

    fun hideFilterCity() {
        if (hcFilterCity?.visibility == View.GONE) return
        val loadAnimation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_out)
        hcFilterCity?.startAnimation(loadAnimation)
        setAnimListener(loadAnimation) {
            hcFilterCity?.makeGone()
        }
        hideMaskView()
    }

    fun showFilterDistrictAndCounty() {
        if (hcFilterDistrictAndCounty?.visibility == View.VISIBLE) return
        // This uses the same opening steps as showFilterCity: padding, scroll to top, then show.
        hcFilterDistrictAndCounty?.setRecyclerViewPaddingBottom()
        hcFilterDistrictAndCounty?.scrollToTop()
        hcFilterDistrictAndCounty?.makeVisible()
        hcFilterDistrictAndCounty?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_in))
        showMaskView()

        hcIntercityFilterSort?.makeGone()
        hcFilterCity?.makeGone()
        hcIntercityFilterAll?.makeGone()
    }

    fun hideFilterDistrictAndCounty() {
        if (hcFilterDistrictAndCounty?.visibility == View.GONE) return
        val loadAnimation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_out)
        hcFilterDistrictAndCounty?.startAnimation(loadAnimation)
        setAnimListener(loadAnimation) {
            hcFilterDistrictAndCounty?.makeGone()
        }
        hideMaskView()
    }

    fun showIntercityFilterAll() {
        if (hcIntercityFilterAll?.visibility == View.VISIBLE) return
        // This panel scrolls to the top but, unlike the inter-city and district/county panels,
        // gets no bottom padding call.
        hcIntercityFilterAll?.scrollToTop()
        hcIntercityFilterAll?.makeVisible()
        hcIntercityFilterAll?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_in))
        showMaskView()

        hcIntercityFilterSort?.makeGone()
        hcFilterCity?.makeGone()
        hcFilterDistrictAndCounty?.makeGone()
    }

    fun hideIntercityFilterAll() {
        if (hcIntercityFilterAll?.visibility == View.GONE) return
        val loadAnimation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_out)
        hcIntercityFilterAll?.startAnimation(loadAnimation)
        setAnimListener(loadAnimation) {
            hcIntercityFilterAll?.makeGone()
        }
        hideMaskView()
    }

    // Each refresh passes the list to the matching panel's suspend refresh, so it has to be called
    // from a coroutine. A missing panel view makes it do nothing.
    suspend fun refreshIntercitySort(list: List<HitchFilterSortInfo>) {
        hcIntercityFilterSort?.refresh(list)
    }

    suspend fun refreshDistrictAndCount(list: List<HitchFilterDistrictAndCountyInfo>) {
        hcFilterDistrictAndCounty?.refresh(list)
    }

    suspend fun refreshFilterCity(list: List<HitchFilterInterCityItemInfo>) {
        hcFilterCity?.refresh(list)
    }

    suspend fun refreshFilterAll(list: List<HitchFilterFineScreenInfo>) {
        hcIntercityFilterAll?.refresh(list)
    }

    // These give callers direct access to each panel's list. The panel accessor here is used
    // without a null check.
    fun getFilterCityCountyRecyclerView(): HitchNewHomeRecyclerViewInScroll?{
        return hcFilterDistrictAndCounty.getRecyclerView()
    }

    fun getFilterInterCityRecyclerView() = hcFilterCity.getRecyclerView()

    fun getFilterAllRecyclerView() = hcIntercityFilterAll.getRecyclerView()

    fun getFilterSortRecyclerView() = hcIntercityFilterSort.getRecyclerView()

    // The same count goes to the district/county, fine screening and inter-city panels. The sort
    // panel is left unchanged.
    fun refreshOperationNum(orderNum: Int) {
        hcFilterDistrictAndCounty?.refreshFilterAllOperationNum(orderNum)
        hcIntercityFilterAll?.refreshFilterAllOperationNum(orderNum)
        hcFilterCity?.refreshFilterAllOperationNum(orderNum)
    }

    private fun showMaskView() {
        hcMaskView?.makeVisible()
        // The fade-in is attached through the animation property and has no listener, because the
        // mask simply stays visible.
        hcMaskView?.animation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_mask_in)
    }

    private fun hideMaskView() {
        // The mask turns GONE only when this fade-out ends, which is what hasShow and hide depend
        // on.
        val hcMaskViewLoadAnimation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_mask_out)
        hcMaskView?.startAnimation(hcMaskViewLoadAnimation)
        setAnimListener(hcMaskViewLoadAnimation) {
            hcMaskView?.makeGone()
        }
    }

    // 回调参数为筛选面板类型：3 城际，4 区县，5 精细筛选
    private fun initOperationCallback() {
        // Each run block connects reset and confirm for one panel and tags them with that panel's
        // type.
        run {
            val  districtAndCountyView = hcFilterDistrictAndCounty
            districtAndCountyView?.let {
                it.resetClickCallBack = {
                    resetClickCallBack?.invoke(4)
                }
            }
            // This reads the same district/county view again, under a second local name, in order
            // to connect its confirm callback.
            val cityConfirmClickCallBack = hcFilterDistrictAndCounty
            cityConfirmClickCallBack?.let {
                it.confirmClickCallBack = {
                    confirmClickCallBack?.invoke(4)
                }
            }
        }
        run {
            val allView = hcIntercityFilterAll
            allView?.let {
                it.resetClickCallBack = {
                    resetClickCallBack?.invoke(5)
                }
            }
            val allViewConfirmCallBack = hcIntercityFilterAll
            allViewConfirmCallBack?.let {
                it.confirmClickCallBack = {
                    confirmClickCallBack?.invoke(5)
                }
            }
        }
        run {
            val cityFilterView = hcFilterCity
            cityFilterView?.let {
                it.resetClickCallBack = {
                    resetClickCallBack?.invoke(3)
                }
            }
            // This reads the inter-city view a second time in order to connect its confirm
            // callback.
            val cityFilterCityView = hcFilterCity

            cityFilterCityView?.let {
                it.confirmClickCallBack = {
                    confirmClickCallBack?.invoke(3)
                }
            }
        }
    }

    // This passes the selected-filter text to the district/county panel's operation area. Only
    // that panel and the inter-city panel get such a method here.
    fun refreshDistrictAndCountOperationContent(selectFilter: String) {
        hcFilterDistrictAndCounty?.refreshFilterAllOperationContent(selectFilter)
    }

    fun refreshFilterCityOperationContent(selectFilter: String) {
        hcFilterCity?.refreshFilterAllOperationContent(selectFilter)
    }

    // A new listener replaces any listener already on this Animation. Every caller loads a fresh
    // Animation, so no listener is shared or overwritten between panels. If the animation is null,
    // nothing is registered and function never runs.
    private fun setAnimListener(loadAnimation: Animation?, function: (() -> Unit)? = null) {
        loadAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            // The end action runs only on animation end, which is when a sliding panel or fading
            // mask is actually made GONE.
            override fun onAnimationEnd(animation: Animation?) {
                function?.invoke()
            }

            override fun onAnimationStart(animation: Animation?) {}
        })
    }
}
