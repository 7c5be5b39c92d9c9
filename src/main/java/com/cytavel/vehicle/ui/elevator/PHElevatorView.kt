/*
 * A FrameLayout that shows an elevator list beside a floor list and keeps the two in step through
 * the shared LiveData `currentElevatorIndex`. Tapping an elevator writes that value and
 * smooth-scrolls the floor list to the first floor whose `index` matches. When a manual floor
 * scroll settles, the first visible floor's `index` is written back. An observer on the value
 * animates the selection background from the old elevator item to the new one. While the floors
 * scroll, a pinned header is bound to the first visible normal floor and pushed up as the next
 * floor's top enters its band. Callers feed data through `setElevatorData`/`setFloorData` and the
 * content binders, and receive events through the callback setters.
 */
package com.cytavel.vehicle.ui.elevator

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cytavel.ads.ext.isVisible
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehicle.ui.elevator.adapter.ElevatorAdapter
import com.cytavel.vehicle.ui.elevator.adapter.FloorAdapter
import com.cytavel.vehicle.ui.elevator.api.IElevatorView
import com.cytavel.vehicle.ui.elevator.api.INormalFloorContentBinder
import com.cytavel.vehicle.ui.elevator.api.IUnavailableFloorContentBinder
import com.cytavel.vehicle.ui.elevator.estimatedacceptorder.EstimatedAcceptOrderView
import com.cytavel.vehicle.ui.elevator.header.FloorHeaderView
import com.cytavel.vehicle.ui.elevator.model.ElevatorModel
import com.cytavel.vehicle.ui.elevator.model.EstimatedAcceptOrderModel
import com.cytavel.vehicle.ui.elevator.model.FloorBaseModel
import com.cytavel.vehicle.ui.elevator.model.FloorNormalModel
import com.cytavel.vehicle.ui.elevator.model.FloorUnavailableModel
import com.cytavel.vehicle.ui.utils.getDp
import com.cytavel.vehicle.ui.viewexposure.ViewExposureHelper
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * 电梯楼层通用View封装
 */
class PHElevatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IElevatorView {

    // 当前楼层选中对应电梯的索引
    private var currentElevatorIndex: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * Moved by the translationY animator and resized through its layoutParams height. When the
     * previous elevator item view can't be found, its own top and height are the starting values.
     */
    private lateinit var elevatorSelectBg: View // 电梯选中背景
    /**
     * Its height counts in `getEstimatedAcceptHeight` only while it is visible.
     */
    private lateinit var estimatedAcceptOrderView: EstimatedAcceptOrderView // 预计接驾View
    /**
     * Positioned by setting `y` directly. A negative value slides it up above the top of the floor
     * list.
     */
    private lateinit var headerCeilingView: FloorHeaderView // 楼层Header顶部信息固定View
    private lateinit var parentElevator: ConstraintLayout // 存放电梯View的父容器
    /**
     * Gets the vertical padding from `setElevatorPaddingTopAndBottom` and is re-laid-out after
     * each pinned header move.
     */
    private lateinit var parentElevatorLayout: ConstraintLayout // 存放电梯View的父容器
    /**
     * Floor position the pinned header is bound to. Scroll handlers compare against it to avoid
     * rebinding the same floor. It is reset to the first visible position whenever scrolling goes
     * idle and is read by `updateHeaderCeiling`. It starts at 0.
     */
    private var currentFirstVisFloorIndex = 0 // 当前可视范围内顶部可显示的楼层index
    /**
     * Receives the manual flag as it stood when the scroll settled, before the flag is cleared.
     */
    private var floorScrollFinishCallback: ((isScrollByManual: Boolean) -> Unit)? = null // 楼层滑动结束后回调
    private var elevatorChangeCallback: ((Int) -> Unit)? = null // 电梯选中回调
    private val elevatorAdapter: ElevatorAdapter by lazy { ElevatorAdapter() } // 电梯适配器
    /**
     * Public, and its OverScrollRecyclerView type supplies the drop-down and slide-up toggles used
     * below.
     */
    lateinit var rvFloor: OverScrollRecyclerView // 楼层列表
    private lateinit var rvElevator: RecyclerView // 电梯列表
    private val floorAdapter: FloorAdapter by lazy { FloorAdapter() } // 楼层适配器
    private var floorScrollFirstUpward = false // 楼层是否先向上滑动
    private var floorScrollFirstDownward = false // 楼层是否先向下滑动
    /**
     * Set when a drag starts or by `scrollToLastVisibleChildPosition`, then read and cleared at
     * SCROLL_STATE_IDLE. Elevator-driven scrolls leave it false, so their settling does not
     * rewrite the elevator selection.
     */
    private val floorManualScrollFlag = AtomicBoolean(false) // 楼层是否是手动滑动标识
    /**
     * Elevator position the selection background currently sits on. It stays null until the first
     * animation finds its target view, and only `startAniWhenElevatorSelectedChanged` updates it.
     */
    private var lastSelectIndex: Int? = null // 上一次选中的index
    private var floorItemClickCallback: ((position: Int, floorData: FloorBaseModel) -> Unit)? = null // 楼层item的点击事件
    private var floorUnavailableHeaderClickCallback: ((position: Int, floorData: FloorUnavailableModel) -> Unit)? = null // 不可用楼层item的点击事件
    private var onSkuFoldingClickListener: ((model: FloorNormalModel) -> Unit)? = null // SKU 折叠事件 回调
    /**
     * Pixel size of the pinned header band. A next floor whose top is within this distance of the
     * list top pushes the header upward.
     */
    private val headerCeilingHeight = getDp(32) // 楼层顶部吸顶header的高度（32dp）

    /**
     * Views must be looked up before `initView`, because it configures both lists and attaches
     * listeners to them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_elevator, this)
        elevatorSelectBg = findViewById(R.id.elevatorSelectBg)
        estimatedAcceptOrderView = findViewById(R.id.estimatedAcceptOrderView)
        headerCeilingView = findViewById(R.id.headerCeilingView)
        parentElevator = findViewById(R.id.parentElevator)
        parentElevatorLayout = findViewById(R.id.parentElevatorLayout)
        rvElevator = findViewById(R.id.rvElevator)
        rvFloor = findViewById(R.id.rvFloor)
        initView()
    }

    /**
     * 获取电梯item的Y轴（top），找不到对应View时返回null
     */
    private fun countYAxisOfElevatorItem(elevatorSelectedIndex: Int?): Float? {
        // Returns the item's top relative to `rvElevator`. The `getChildAt` fallback treats the
        // position as a child index and accepts the view only when its adapter position matches. A
        // result of null means the item isn't laid out, so callers skip the animation or fall back
        // to the background's own top.
        val findIndex = elevatorSelectedIndex ?: return null // 入参为null直接返回null
        // 优先通过LayoutManager查找对应位置的View
        (rvElevator.layoutManager as? LinearLayoutManager)?.findViewByPosition(findIndex)?.let {
            return it.top.toFloat()
        }
        // 查找不到时通过getChildAt获取View
        rvElevator.getChildAt(findIndex)?.takeIf { rvElevator.getChildAdapterPosition(it) == findIndex }?.let {
            return it.top.toFloat()
        }
        return null
    }

    /**
     * 创建电梯选中背景的位移和高度动画
     */
    private fun createElevatorAni(
        fromY: Float,
        toY: Float,
        fromHeight: Int,
        toHeight: Int
    ): AnimatorSet {
        // The three animators are single lazy instances reused on every selection, so a running
        // set is cancelled before it gets new values.
        if (elevatorSelectedBgAnimatorSet.isRunning) {
            elevatorSelectedBgAnimatorSet.cancel() // 如果上一次动画还没结束，直接取消终止
        }
        elevatorSelectedBgAni.setFloatValues(fromY, toY)
        elevatorSelectedBgHeightAni.setIntValues(fromHeight, toHeight)
        // Distance decides duration. For example, moving from 100 to 700 (600 ≥ 500) takes 350 ms,
        // while moving from 100 to 300 takes 250 ms.
        val duration = if (abs(fromY - toY) >= ELEVATOR_ANI_DISTANCE_THRESHOLD) {
            ELEVATOR_ANI_DURATION_LONG
        } else {
            ELEVATOR_ANI_DURATION_SHORT
        }
        elevatorSelectedBgAni.duration = duration
        elevatorSelectedBgHeightAni.duration = duration
        // Returns the shared set with both children re-targeted; no new set is built.
        return elevatorSelectedBgAnimatorSet
    }

    /**
     * Uses the same two-step lookup as `countYAxisOfElevatorItem`. Callers treat null as "use the
     * background's current height".
     */
    private fun getElevatorItemHeight(index: Int?): Int? {
        val findIndex = index ?: return null // 入参为null直接返回高度为null
        // 优先通过LayoutManager查找对应位置的View
        (rvElevator.layoutManager as? LinearLayoutManager)?.findViewByPosition(findIndex)?.let {
            return it.height
        }
        // 查找不到时通过getChildAt获取View
        rvElevator.getChildAt(findIndex)?.takeIf { rvElevator.getChildAdapterPosition(it) == findIndex }?.let {
           return it.height
        }
        return null
    }

    /**
     * 当recyclerView发生滚动
     * @param dy 当前滚动距离
     */
    private fun handleHeaderCeilingScroll(
        rv: RecyclerView,
        dy: Int
    ) {
        // Stops when the layout manager isn't linear or the position has no data, for example -1
        // on an empty list. A floor view that can't be found reads as top 0.
        val firstVisFloorIndex = (rv.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        val firstVisFloor = floorAdapter.data.getOrNull(firstVisFloorIndex) ?: return
        val firstVisFloorTop = (rv.layoutManager?.findViewByPosition(firstVisFloorIndex))?.top ?: 0
        // With no next view, `nextVisFloorTop` is 0, which is within the band, so the header is
        // set to y = -headerCeilingHeight and sits fully above the list.
        val nextVisFloorTop = (rv.layoutManager?.findViewByPosition(firstVisFloorIndex + 1))?.top ?: 0
        // 向上滑动
        if (dy > 0) {
            scrollUp(firstVisFloorTop, nextVisFloorTop, firstVisFloorIndex, firstVisFloor)
        } else if (dy < 0) {
            // 向下滑动
            scrollDown(firstVisFloorTop, nextVisFloorTop, firstVisFloorIndex, firstVisFloor)
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // `initObserver` runs last. `observeForever` delivers the current value 0 at once, and the
        // listeners and adapters are already in place by then.
        initElevatorView()
        initFloorView()
        initListener()
        initObserver()
    }

    private fun initElevatorView() {
        rvElevator.apply {
            layoutManager = LinearLayoutManager(this@PHElevatorView.context)
            adapter = elevatorAdapter
            isNestedScrollingEnabled = true //允许内部滑动
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
    }

    private fun initFloorView() {
        rvFloor.apply {
            layoutManager = LinearLayoutManager(this@PHElevatorView.context)
            adapter = floorAdapter
            isNestedScrollingEnabled = true //允许内部滑动
            // 设置楼层item的底部间距
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // A view without an adapter position yields -1, which matches `itemCount - 1`
                    // only when the adapter is empty.
                    val position = parent.getChildAdapterPosition(view)
                    val itemCount = parent.adapter?.itemCount ?: 0
                    // The last floor gets a 14dp bottom gap and every other floor gets 8dp.
                    outRect.bottom = getDp(if (position == itemCount - 1) ITEM_BOTTOM_THE_LAST else ITEM_BOTTOM_NORMAL)
                }
            })
        }
    }

    private fun initListener() {
        // Ignores taps on the already-selected elevator and on rows that aren't ElevatorModel. The
        // external callback runs before the LiveData write and the floor scroll.
        elevatorAdapter.setOnItemClickListener { adapter, view, position ->
            val currentSelected = currentElevatorIndex.value
            if (null != currentSelected && position == currentSelected) {
                return@setOnItemClickListener // 点击的电梯和当前选中相同，直接终止
            }
            if (adapter.data.getOrNull(position) is ElevatorModel) {
                // 回调电梯切换
                elevatorChangeCallback?.invoke(position)
                currentElevatorIndex.value = position
                // The elevator's adapter position is matched against `FloorBaseModel.index`, so
                // both lists share one numbering. This scroll leaves the manual flag false.
                scrollToTargetElevatorPosition(position)
            }
        }
        // Horizontal-only movement (dy == 0) doesn't touch the pinned header.
        rvFloor.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy == 0) {
                    return
                }
                handleHeaderCeilingScroll(recyclerView, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 手指拖动时标记为手动滑动
                    if (!floorManualScrollFlag.get()) {
                        floorManualScrollFlag.set(true)
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Read at idle even for programmatic scrolls, so `updateHeaderCeiling` below
                    // sees the final first visible floor.
                    currentFirstVisFloorIndex = getFloorFirstVisibleItemIndex()
                    // Only a manual scroll pushes the floor's elevator index into the selection.
                    // That write animates the background through the observer but does not invoke
                    // `elevatorChangeCallback`.
                    if (floorManualScrollFlag.get()) {
                        floorAdapter.data.getOrNull(currentFirstVisFloorIndex)?.takeIf { it.index != null }?.let { it ->
                            if (currentElevatorIndex.value != it.index) {
                                currentElevatorIndex.value = it.index
                            }
                        }
                    }
                    // Order matters: the selection refresh uses the just-updated
                    // `currentElevatorIndex`, the header uses the just-updated floor position, and
                    // the callback reads the flag before it is reset.
                    refreshFloorListSelectedWhenScrollFinish()
                    updateHeaderCeiling()
                    floorScrollFinishCallback?.invoke(floorManualScrollFlag.get()) // 滑动完成回调
                    floorManualScrollFlag.set(false)
                }
            }
        })

        floorAdapter.apply {
            // Forwards only rows that are FloorBaseModel along with their adapter position.
            setOnItemClickListener { adapter, view, position ->
                (adapter.data.getOrNull(position) as? FloorBaseModel)?.let {
                    floorItemClickCallback?.invoke(position, it)
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                val floor = adapter.data.getOrNull(position)
                if (floor is FloorUnavailableModel) {
                    // The callback runs first, then `expandStatus` is read. When it isn't true, a
                    // posted 50dp smooth scroll moves the list on the next frame to reveal content
                    // further down.
                    if (view.id == R.id.llFloorUnavailableHeader) {
                        floorUnavailableHeaderClickCallback?.invoke(position, floor)
                        if (floor.expandStatus != true) {
                            rvFloor.post { rvFloor.smoothScrollBy(0, getDp(50)) } // 向下滑动一段距离
                        }
                    }
                }
            }
        }

        // After forwarding the fold event, a posted 1px smooth scroll fires `onScrolled`, so the
        // pinned header is recomputed against the changed item heights.
        headerCeilingView.setOnSkuFoldingClickListener {
            onSkuFoldingClickListener?.invoke(it)
            // 偏移一个像素触发滚动监听
            rvFloor.post { rvFloor.smoothScrollBy(0, 1) }
        }
    }

    private fun initObserver() {
        // This observer is registered without a lifecycle. Its work is posted to `rvElevator` so
        // item views are laid out, and both indices are read when the posted runnable runs.
        currentElevatorIndex.observeForever { newIndex ->
            // 上一个选中是本次选中，不执行操作
            if (lastSelectIndex == newIndex) {
                return@observeForever
            }
            rvElevator.post {
                startAniWhenElevatorSelectedChanged(
                    lastSelectIndex = lastSelectIndex,
                    elevatorSelectedIndex = newIndex
                )
            }
        }
    }

    /**
     * 刷新楼层列表中选中状态（主要针对手动滑动的）
     */
    private fun refreshFloorListSelectedWhenScrollFinish() {
        // Visits every floor. Each floor whose `index` equals the selection becomes selected, so
        // several floors sharing that index are all marked. Only floors whose flag changes get
        // their visible header updated and their adapter header refreshed.
        floorAdapter.data.forEachIndexed { index, floor ->
            val shouldSelected = floor.index == currentElevatorIndex.value
            if (floor.selected != shouldSelected) { // 重复状态不重复更新
                // 如果存在headerView，则刷新选中状态
                (rvFloor.layoutManager?.findViewByPosition(index)?.findViewById<FloorHeaderView>(R.id.headerView))?.modifySelectStatus(
                    shouldSelected
                )
                floor.selected = shouldSelected
                floorAdapter.refreshHeaderByPosition(index, rvFloor) // 只刷新Header状态
            }
        }
    }

    /**
     * 刷新顶部吸顶Header的显示状态
     */
    private fun refreshHeaderCeilingState(
        shouldShow: Boolean,
        normalFloor: FloorNormalModel? = null
    ) {
        // Showing without a model keeps whatever the header was last bound to.
        headerCeilingView.setVisible(shouldShow)
        if (shouldShow) {
            if (normalFloor != null) {
                headerCeilingView.bindData(normalFloor)
            }
        }
    }

    /**
     * 向下滑动时处理顶部吸顶Header
     */
    private fun scrollDown(
        firstVisFloorTop: Int,
        nextVisFloorTop: Int,
        firstVisFloorIndex: Int,
        firstVisFloor: FloorBaseModel
    ) {
        // Only normal floors get the pinned header; any other first floor hides it.
        if (firstVisFloor is FloorNormalModel) {
            // Inside the band, y = nextTop - headerCeilingHeight. For example, a band of 96 with
            // nextTop 60 gives y = -36. While scrolling down, the header is rebound to the
            // re-emerging floor once nextTop exceeds 3dp.
            if (nextVisFloorTop <= headerCeilingHeight) {
                setHeaderCeilingLayoutY(-(headerCeilingHeight - nextVisFloorTop).toFloat())
                if (nextVisFloorTop > getDp(3) && currentFirstVisFloorIndex != firstVisFloorIndex) {
                    currentFirstVisFloorIndex = firstVisFloorIndex
                    headerCeilingView.bindData(firstVisFloor)
                }
            } else if (firstVisFloorTop <= 0) {
                setHeaderCeilingLayoutY(0f)
                if (currentFirstVisFloorIndex != firstVisFloorIndex) {
                    currentFirstVisFloorIndex = firstVisFloorIndex
                    refreshHeaderCeilingState(shouldShow = true, normalFloor = firstVisFloor)
                }
            }
        } else {
            refreshHeaderCeilingState(shouldShow = false)
        }
    }

    /**
     * 滚动到指定电梯对应的楼层位置
     */
    private fun scrollToTargetElevatorPosition(targetElevatorPosition: Int) {
        // Scrolls to the first floor carrying that elevator index. When no floor carries it,
        // nothing scrolls.
        val targetFloor = floorAdapter.data.find { it.index == targetElevatorPosition } ?: return
        val indexOf = floorAdapter.data.indexOf(targetFloor)
        scrollToTargetFloorPosition(indexOf)
    }

    /**
     * 滚动到指定楼层位置
     */
    private fun scrollToTargetFloorPosition(targetPosition: Int) {
        (rvFloor.layoutManager as? LinearLayoutManager)?.apply {
            // The single lazy scroller is re-targeted on each call. Its SNAP_TO_START puts the
            // target floor's top at the list top.
            smoothScroller.targetPosition = targetPosition
            isSmoothScrollbarEnabled = true
            startSmoothScroll(smoothScroller)
        }
    }

    /**
     * 创建平滑滚动器
     */
    private val smoothScroller by lazy {
        // Scroll direction comes from the LinearLayoutManager. With any other manager, null is
        // returned.
        object : LinearSmoothScroller(rvFloor.context) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                rvFloor.layoutManager.let {
                    if (it is LinearLayoutManager) {
                        return it.computeScrollVectorForPosition(targetPosition)
                    }
                }
                return null
            }
        }
    }

    /**
     * 向上滑动时处理顶部吸顶Header
     */
    private fun scrollUp(
        firstVisFloorTop: Int,
        nextVisFloorTop: Int,
        firstVisFloorIndex: Int,
        firstVisFloor: FloorBaseModel
    ) {
        // Same cases as `scrollDown`, except the header is not rebound inside the push band. It
        // rebinds only once the next floor is below the band and the first floor's top is at or
        // above 0.
        if (firstVisFloor is FloorNormalModel) {
            if (nextVisFloorTop <= headerCeilingHeight) {
                setHeaderCeilingLayoutY(-(headerCeilingHeight - nextVisFloorTop).toFloat())
            } else if (firstVisFloorTop <= 0) {
                setHeaderCeilingLayoutY(0f)
                if (currentFirstVisFloorIndex != firstVisFloorIndex) {
                    currentFirstVisFloorIndex = firstVisFloorIndex
                    refreshHeaderCeilingState(shouldShow = true, normalFloor = firstVisFloor)
                }
            }
        } else {
            refreshHeaderCeilingState(shouldShow = false)
        }
    }

    /**
     * 改变顶部吸顶Header的Y轴位置
     */
    private fun setHeaderCeilingLayoutY(y: Float) {
        // Skips unchanged positions. The new y is applied on a later loop via post, followed by a
        // relayout of the elevator container.
        if (headerCeilingView.y == y) {
            return
        }
        parentElevatorLayout.post {
            headerCeilingView.y = y
            parentElevatorLayout.requestLayout()
        }
    }

    /**
     * Animates the background's translationY. Its start and end values are filled in by
     * `createElevatorAni` before each run.
     */
    private val elevatorSelectedBgAni: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(elevatorSelectBg, "translationY", 0F)
    }

    /**
     * Each frame writes the animated height into the background's layoutParams, which re-lays it
     * out. The step is skipped when it has no layoutParams.
     */
    private val elevatorSelectedBgHeightAni: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, 0).also {
            it.addUpdateListener { task ->
                val fromHeight = task.animatedValue as Int
                val layoutParams = elevatorSelectBg.layoutParams
                layoutParams?.let {
                    it.height = fromHeight
                    elevatorSelectBg.layoutParams = it
                }
            }
        }
    }

    /* 电梯切换动画 */
    private val elevatorSelectedBgAnimatorSet by lazy {
        // Both animators start together and get the same duration in `createElevatorAni`, so
        // position and height finish at the same time.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(elevatorSelectedBgAni, elevatorSelectedBgHeightAni)
        return@lazy animatorSet
    }

    /**
     * 刷新电梯item
     */
    override fun refreshElevatorItem(data: ElevatorModel, index: Int) {
        // An out-of-range index is ignored. Otherwise the model is replaced in place and only that
        // row is rebound.
        if (index in 0 until elevatorAdapter.data.size) {
            elevatorAdapter.data[index] = data
            elevatorAdapter.notifyItemChanged(index)
        }
    }

    override fun refreshFloorItemDate(data: FloorBaseModel, pos: Int) {
        floorAdapter.setData(pos, data)
    }

    override fun getElevatorCurrentSelectIndex(): Int {
        // A null LiveData value reads as 0.
        return currentElevatorIndex.value ?: 0
    }

    override fun getElevatorFirstVisibleItemIndex(): Int {
        // Returns -1 when the layout manager isn't linear.
        return (rvElevator.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
    }

    override fun getElevatorLastVisibleItemIndex(): Int {
        return (rvElevator.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
            ?: -1
    }

    override fun getElevatorRecyclerView(): RecyclerView {
        return rvElevator
    }

    override fun getEstimatedAcceptHeight(): Int {
        // A hidden estimated-accept view contributes 0 height.
        return if (estimatedAcceptOrderView.isVisible()) {
            estimatedAcceptOrderView.getFinalHeightOfView()
        } else {
            0
        }
    }

    /**
     * Looks inside the first visible floor's nested `rvContentList`. It returns -1 when there is
     * no visible floor, no view, or no nested linear list.
     */
    override fun getFloorFirstVisibleChildItemIndex(): Int {
        val firstItemIndex = getFloorFirstVisibleItemIndex()
        if (firstItemIndex < 0) {
            return -1
        }

        val firstItem = (rvFloor.layoutManager as? LinearLayoutManager)?.findViewByPosition(firstItemIndex)
        val childRecyclerView = firstItem?.findViewById<RecyclerView>(R.id.rvContentList)
        return (childRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
    }

    override fun getFloorFirstVisibleItemIndex(): Int {
        return (rvFloor.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
    }

    override fun getFloorFirstVisibleItemView(): View? {
        val firstVisibleIndex = getFloorFirstVisibleItemIndex()
        return rvFloor.layoutManager?.findViewByPosition(firstVisibleIndex)
    }

    /**
     * Mirrors the first-child lookup for the last visible floor and its nested list's last visible
     * child.
     */
    override fun getFloorLastVisibleChildItemIndex(): Int {
        val lastItemIndex = getFloorLastVisibleItemIndex()
        if (lastItemIndex < 0) {
            return -1
        }
        val lastItem = (rvFloor.layoutManager as? LinearLayoutManager)?.findViewByPosition(lastItemIndex)
        val childRecyclerView = lastItem?.findViewById<RecyclerView>(R.id.rvContentList)
        return (childRecyclerView?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
    }

    override fun getFloorLastVisibleItemIndex(): Int {
        return (rvFloor.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
    }

    override fun getFloorMeasuredHeight(): Int {
        return rvFloor.measuredHeight
    }

    override fun getFloorRecyclerView(): RecyclerView {
        return rvFloor
    }

    /**
     * Compares the nested list's last visible position with `childIndex`. When the found view
     * isn't a RecyclerView, that position is -1, so only a negative `childIndex` returns true.
     */
    override fun getTargetChildItemVisibility(floorIndex: Int, childIndex: Int): Boolean {
        val targetFloor = floorAdapter.getViewByPosition(rvFloor, floorIndex, R.id.rvContentList) ?: return false
        val childRecyclerView = targetFloor as? RecyclerView
        val lastVisibleItem = (childRecyclerView?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
        return lastVisibleItem >= childIndex
    }

    override fun getVisibleFloorIndex(
        limitationArea: Rect,
        threshold: Float
    ): List<Pair<Int, List<Int>>> {
        // Floors are gathered with threshold 0, then each floor's nested children use the caller's
        // threshold. Floors lacking a nested RecyclerView are left out, giving, for example, `[(2,
        // [0, 1]), (3, [0])]`.
        return ViewExposureHelper.getExposedItemIndexInLimitationArea(rvFloor, 0f, limitationArea)
            .fold(ArrayList(), { acc, index ->
                val targetFloor = floorAdapter.getViewByPosition(rvFloor, index, R.id.rvContentList)
                if (targetFloor is RecyclerView) {
                    val indexes = ViewExposureHelper.getExposedItemIndexInLimitationArea(targetFloor, threshold, limitationArea)
                    acc.add(Pair(index, indexes))
                }
                return@fold acc
            })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun enableDropDown(enable: Boolean) {
        rvFloor.setEnableDropDown(enable)
    }

    override fun enableFloorSlideUp(enable: Boolean) {
        rvFloor.setEnableSlideUp(enable)
    }

    override fun scrollFloorToTargetPosition(index: Int) {
        // Takes a floor adapter position rather than an elevator index, and doesn't mark the
        // scroll as manual.
        scrollToTargetFloorPosition(index)
    }

    /**
     * 滚动楼层列表，使指定楼层内的子item显示在列表底部附近
     */
    override fun scrollToLastVisibleChildPosition(floorIndex: Int, childIndex: Int) {
        // Marking it manual means that when the scroll settles, the selection follows the first
        // visible floor and the finish callback receives true.
        floorManualScrollFlag.set(true)
        val scroller = object : LinearSmoothScroller(rvFloor.context) {
            // The base `boxEnd - viewEnd` aligns the floor's bottom with the list's bottom. The
            // offset adds `childRecyclerView.bottom - childView.bottom - childView.height / 2`,
            // for example 800 - 500 - 50 = 250, so box 1000 and view 1200 give -200 + 250 = 50.
            // When the floor or child view isn't laid out, the offset stays 0.
            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                var offset = 0
                val floorView = (rvFloor.layoutManager as? LinearLayoutManager)?.findViewByPosition(floorIndex)
                val childRecyclerView = floorView?.findViewById<RecyclerView>(R.id.rvContentList)
                val childView = (childRecyclerView?.layoutManager as? LinearLayoutManager)?.findViewByPosition(childIndex)
                if (childRecyclerView != null && childView != null) {
                    // 子item距离子列表底部的距离，再减去子item一半的高度
                    offset = childRecyclerView.bottom - childView.bottom - childView.height / 2
                }
                return boxEnd - viewEnd + offset
            }

            override fun calculateTimeForScrolling(dx: Int): Int {
                // Triples the time the base scroller computes for each distance, so this scroll
                // runs slower.
                return super.calculateTimeForScrolling(dx) * 3
            }

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return (rvFloor.layoutManager as? LinearLayoutManager)?.computeScrollVectorForPosition(targetPosition)
            }

            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_END
            }
        }
        (rvFloor.layoutManager as? LinearLayoutManager)?.apply {
            // Targets the floor position, and `calculateDtToFit` adjusts the final alignment once
            // that floor is found.
            scroller.targetPosition = floorIndex
            isSmoothScrollbarEnabled = true
            startSmoothScroll(scroller)
        }
    }

    override fun setElevatorData(data: List<ElevatorModel>) {
        // The selection follows the `index` field of the first model whose `selected` is true, not
        // its list position. That write animates through the observer without invoking
        // `elevatorChangeCallback`. When no model is selected, the selection is left unchanged.
        elevatorAdapter.setNewData(data)
        // 设置完数据后，同步选中的电梯下标
        data.firstOrNull { it.selected == true }?.index?.let { index ->
            if (currentElevatorIndex.value != index) { // 如果现在的电梯选中，并非当前的，那么赋值后会在观察器中处理
                currentElevatorIndex.value = index // 此时不要通知回调，仅内部消化
            }
        }
    }

    override fun setElevatorPaddingTopAndBottom(paddingTop: Int, paddingBottom: Int) {
        // Only vertical padding is applied; left and right are set to 0.
        parentElevatorLayout.setPadding(0, paddingTop, 0, paddingBottom)
    }

    override fun setElevatorSelectedChangeCallback(callback: ((Int) -> Unit)?) {
        this.elevatorChangeCallback = callback
    }

    override fun setElevatorVisible(value: Boolean) {
        parentElevator.setVisible(value)
        rvElevator.setVisible(value)
    }

    override fun setElevatorWidth(width: Int) {
        val layoutParams = rvElevator.layoutParams
        // Width is given in dp and converted with `getDp`.
        layoutParams.width = getDp(width)
        rvElevator.layoutParams = layoutParams
    }

    override fun setFloorScrollFinishCallback(callback: ((isScrollByManual: Boolean) -> Unit)?) {
        this.floorScrollFinishCallback = callback
    }

    override fun setFloorData(data: List<FloorBaseModel>, defaultDisplayIndex: Int) {
        // The selection is written right away so the observer can start the background animation.
        // The scroll to the matching floor is posted so it runs after the new data is laid out.
        setFloorData(data)
        currentElevatorIndex.value = defaultDisplayIndex
        // 数据刷新后，滚动到选中电梯对应的楼层位置
        post {
            scrollToTargetElevatorPosition(currentElevatorIndex.value ?: 0) // 进行对应的滑动操作
            // For selection 0, the header state is also recomputed here from
            // `currentFirstVisFloorIndex` as it stands.
            if ((currentElevatorIndex.value ?: 0) == 0) {
                updateHeaderCeiling()
            }
        }
    }

    override fun setFloorData(data: List<FloorBaseModel>) {
        // Replaces the floors without changing the selection or scroll position.
        floorAdapter.setNewData(data)
    }

    override fun setFloorItemClickCallback(callback: ((position: Int, floorData: FloorBaseModel) -> Unit)?) {
        this.floorItemClickCallback = callback
    }

    override fun setFloorScrollFirstDownward(value: Boolean) {
        this.floorScrollFirstDownward = value
    }

    override fun setFloorScrollFirstUpward(value: Boolean) {
        this.floorScrollFirstUpward = value
    }

    override fun setFloorUnavailableHeaderClickCallback(
        callback: ((position: Int, floorData: FloorUnavailableModel) -> Unit)?
    ) {
        this.floorUnavailableHeaderClickCallback = callback
    }

    override fun setNormalFloorContentBinder(binder: INormalFloorContentBinder) {
        floorAdapter.setNormalFloorListBinder(binder)
    }

    fun setOnSkuFoldingClickListener(listener: ((model: FloorNormalModel) -> Unit)?) {
        // The same listener serves folding inside floor rows (through the adapter) and in the
        // pinned header. The header path also nudges the scroll.
        this.onSkuFoldingClickListener = listener
        floorAdapter.onSkuFoldingClickListener = listener
    }

    override fun setUnavailableFloorContentBinder(binder: IUnavailableFloorContentBinder) {
        floorAdapter.setUnavailableFloorListBinder(binder)
    }

    override fun updateEstimatedAcceptOrderView(model: EstimatedAcceptOrderModel) {
        estimatedAcceptOrderView.updateState(model)
    }

    /**
     * 刷新顶部Header
     * 刷新的同时，如果顶部Header显示标志了数据，需要重新绑定值
     */
    private fun updateHeaderCeiling() {
        // The model comes from `currentFirstVisFloorIndex`, while the view comes from the live
        // first visible position. The method returns without change when that view is missing.
        val firstVisFloor = floorAdapter.data.getOrNull(currentFirstVisFloorIndex)
        if (firstVisFloor is FloorNormalModel) {
            val firstVisView = getFloorFirstVisibleItemView() ?: return
            // 第一个可见Item顶部仍在可见区域内
            if (firstVisView.top > 0) {
                refreshHeaderCeilingState(false)
            } else {
                refreshHeaderCeilingState(true, firstVisFloor as? FloorNormalModel)
            }
        } else {
            refreshHeaderCeilingState(false)
        }
    }

    /**
     * 电梯选中位置改变时，执行选中背景的位移与高度动画
     *
     * @param lastSelectIndex             上一次选中的下标，初始情况下为null
     * @param elevatorSelectedIndex       本次选中的下标
     * */
    private fun startAniWhenElevatorSelectedChanged(
        lastSelectIndex: Int?,
        elevatorSelectedIndex: Int
    ) {
        // When the target item isn't laid out, it returns before updating `lastSelectIndex`, so a
        // later change still animates from the old spot.
        val selectedYAxis = countYAxisOfElevatorItem(elevatorSelectedIndex) ?: return
        if (null != this@PHElevatorView.lastSelectIndex && this@PHElevatorView.lastSelectIndex == elevatorSelectedIndex) {
            return // 上一次选中的，和本次选中的位置相同，那么不进行移动
        }
        this@PHElevatorView.lastSelectIndex = elevatorSelectedIndex // 记录本次选中
        // With no previous index, as on the first run, or with the previous item off screen, the
        // animation starts from the background's own top.
        val lastElevatorYAxis = countYAxisOfElevatorItem(lastSelectIndex) ?: elevatorSelectBg.top.toFloat()
        // 拿到旧和新选中Item的高度
        val lastElevatorItemHeight = getElevatorItemHeight(lastSelectIndex)?.plus(getDp(ELEVATOR_SELECTED_BG_SHADOW_OFFSET)) ?: elevatorSelectBg.height
        val elevatorSelectedItemHeight = getElevatorItemHeight(elevatorSelectedIndex) ?: elevatorSelectBg.height
        // 选中背景的高度要加上阴影的偏移值
        val selectedHeight = elevatorSelectedItemHeight + getDp(ELEVATOR_SELECTED_BG_SHADOW_OFFSET)
        val aniSet = createElevatorAni(
            fromY = lastElevatorYAxis,
            toY = selectedYAxis,
            fromHeight = lastElevatorItemHeight,
            toHeight = selectedHeight
        )
        aniSet.start()
    }

    companion object {
        /**
         * Bottom gaps in dp for the floor item decoration, used for the last floor and for all
         * other floors.
         */
        private const val ITEM_BOTTOM_THE_LAST = 14
        private const val ITEM_BOTTOM_NORMAL = 8
        /**
         * Animation durations in milliseconds, chosen by comparing the travel distance with the
         * threshold below.
         */
        private const val ELEVATOR_ANI_DURATION_LONG = 350L
        private const val ELEVATOR_ANI_DURATION_SHORT = 250L
        private const val ELEVATOR_ANI_DISTANCE_THRESHOLD = 500 // 动画位移阈值，位移达到这个阈值时使用较长的动画时长
        /**因为电梯选中需要放大的阴影区，上下总共放大12*/
        private const val ELEVATOR_SELECTED_BG_SHADOW_OFFSET = 12
    }
}
