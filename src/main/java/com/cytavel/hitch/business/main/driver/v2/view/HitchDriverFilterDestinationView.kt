/*
 * A two-pane destination filter panel: the left list shows destination groups, the right list
 * shows the items of one group, and a bottom operation bar sits below them. The bar's confirm and
 * reset clicks are passed on through this view's callbacks. initView must run before refresh,
 * because refresh does nothing while the adapters are still null. refresh diffs the new group list
 * on a background dispatcher, swaps it into the left adapter, and then fills the right list from
 * the chosen group. Both lists are sized only once the operation bar has a measured height.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterDestLeftAdapter
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterDestRightAdapter
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterDestinationItemDiffCallback
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterDestinationDiffCallback
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.android.synthetic.main.view_hitch_driver_filter_destination.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HitchDriverFilterDestinationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HitchMaxHeightFrameLayout(context, attrs, defStyleAttr) {

    private var mLeftAdapter: HitchDriverFilterDestLeftAdapter? = null
    private var mRightAdapter: HitchDriverFilterDestRightAdapter? = null

    var confirmClickCallBack: (() -> Unit)? = null
    var resetClickCallBack: (() -> Unit)? = null
    var filterDestGroupClickCallback: ((HitchFilterDestInfo) -> Unit)? = null
    var filterDestItemClickCallback: ((HitchFilterDestItemInfo) -> Unit)? = null
    /**
     * Receives the left list's last visible position together with the left adapter's full data,
     * so the caller can tell which group is in view.
     */
    var scrolledCallback: ((Int,List<HitchFilterDestInfo>) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_destination, this)
        // The lambda reads the public callback field at click time, so callbacks assigned after
        // construction still fire.
        hcOperation?.confirmClickCallBack = {
            confirmClickCallBack?.invoke()
        }
        hcOperation?.resetClickCallBack = {
            resetClickCallBack?.invoke()
        }

    }

    fun getLeftRecyclerView(): HitchNewHomeRecyclerViewInScroll = rcFilterDestLeft
    fun getRightRecyclerView(): HitchNewHomeRecyclerViewInScroll = rcFilterDestRight

    fun initView(){
        setRecyclerViewPaddingBottom()

        rcFilterDestLeft?.itemAnimator = null
        rcFilterDestLeft?.layoutManager = LinearLayoutManager(context)
        mLeftAdapter = HitchDriverFilterDestLeftAdapter(context)
        mLeftAdapter?.clickFunction = {
            filterDestGroupClickCallback?.invoke(it)
        }
        rcFilterDestLeft?.adapter = mLeftAdapter
        rcFilterDestLeft?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (recyclerView.layoutManager as? LinearLayoutManager)
                    ?.run {
                        // This runs on every scroll event of the left list, and
                        // findLastVisibleItemPosition can be RecyclerView.NO_POSITION (-1) when no
                        // row is visible.
                        mLeftAdapter?.getData()?.let { list->
                            scrolledCallback?.invoke(findLastVisibleItemPosition(),list)
                        }
                    }
            }
        })

        rcFilterDestRight?.itemAnimator = null
        rcFilterDestRight?.layoutManager = LinearLayoutManager(context)
        mRightAdapter = HitchDriverFilterDestRightAdapter(context)
        mRightAdapter?.clickFunction = {
            filterDestItemClickCallback?.invoke(it)
        }
        rcFilterDestRight?.adapter = mRightAdapter

    }

    suspend fun refresh(list:List<HitchFilterDestInfo>){
        mLeftAdapter?.run leftAdapter@{
            // the diff is computed off the caller's thread, the adapter is updated back on it
            val diffResult = withContext(Dispatchers.Default){
                DiffUtil.calculateDiff(HitchDriverFilterDestinationDiffCallback(list, getData()))
            }
            // The data swap has to happen before dispatchUpdatesTo, so that the change
            // notifications describe data the adapter already holds.
            refresh(list)
            diffResult.dispatchUpdatesTo(this@leftAdapter)
        }
        // The right pane shows the first selected group, or the first group if none is selected.
        // For example, [A, B(selected), C] gives B and [A, B, C] gives A. An empty list gives
        // null, which clears the right list to empty.
        refreshRight(list.firstOrNull { it.selected } ?: list.getOrNull(0))
    }

    private suspend fun refreshRight(checkedItem: HitchFilterDestInfo?){
        mRightAdapter?.run rightAdapter@{
            // As with the left list, the diff is computed off the caller's thread, and the adapter
            // is updated only after withContext returns.
            val diffResult = withContext(Dispatchers.IO){
                DiffUtil.calculateDiff(HitchDriverFilterDestinationItemDiffCallback(checkedItem?.itemList ?: ArrayList(), getData()))
            }
            refresh(checkedItem?.itemList ?: ArrayList())
            diffResult.dispatchUpdatesTo(this@rightAdapter)
        }
    }

    /**
     * New content text can change the bar's height, so the lists are resized again.
     */
    fun refreshFilterAllOperationContent(selectFilter:String){
        hcOperation?.setContentInfo(selectFilter)
        setRecyclerViewPaddingBottom()
    }

    fun refreshFilterAllOperationNum(orderNum:Int){
        hcOperation?.setConfirmBtnNum(orderNum)
    }

    /**
     * The two lists are reset independently, so the right list scrolls to its top even when the
     * left selection is unchanged.
     */
    fun scrollToTop(){
        rcFilterDestLeft?.scrollToPosition(0)
        rcFilterDestRight?.scrollToPosition(0)
    }

    fun setRecyclerViewPaddingBottom(){
        // Each call adds a new listener. A listener removes itself only once the bar reports a
        // height above zero, so before that it fires on every layout pass.
        hcOperation?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = hcOperation?.measuredHeight ?: 0
                // Example: a 2000px screen with a 200px bar gives 1300 - 200 = 1100px for each
                // list. If 120dp converts to 360px on a 1080px-wide screen, the left list is 360px
                // wide and the right list gets 1080 - 360 = 720px.
                if (height > 0) {
                    // both lists take 65% of the screen height minus the bottom operation bar
                    rcFilterDestLeft.layoutParams = LinearLayout.LayoutParams(
                        DeviceUtil.dip2px(context, 120f),
                        (ScreenUtils.getScreenHeight(context) * 0.65).toInt() - height
                    )
                    rcFilterDestRight.layoutParams = LinearLayout.LayoutParams(
                        ScreenUtils.getScreenWidth(context) - DeviceUtil.dip2px(context, 120f),
                        (ScreenUtils.getScreenHeight(context) * 0.65).toInt() - height
                    )
                    hcOperation?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }
}
