package com.cytavel.business.hitch.driver.pre

import android.animation.ValueAnimator
import android.content.res.Resources
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.HitchDriverBanDialog
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialog
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hlph.map.order.driver.HitchDriverOrderDetailMapFragment
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.vehicle.TaskManagerFragment
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {
    /**
     * lateinit: reading before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var lastSource: String

    var isCanceled = false

    var confirmOrderClicked = false

    var isBottomButtonPending = false

    /**
     * Kept as a Lazy object rather than a delegate, so callers read it through value and can call
     * isInitialized() without building the bar.
     */
    val bottomBarLazy = lazy {
        HitchDriverOrderBottomBar(this, this@HitchDriverPreOrderDetailActivityV2)
    }

    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    var taskManagerFragment: TaskManagerFragment? = null

    var createTimeMillis: Long = 0L

    val mainHandler = Handler(Looper.getMainLooper())

    var animator: ValueAnimator? = null

    var pendingRunnable: Runnable? = null

    var pkDialog: HitchPKDialog? = null

    var popupWindow: PopupWindow? = null

    var countDownTimer: CountDownTimer? = null

    var bubbleClicked = false

    var coroutineJob: Job? = null

    var secondaryDynamicDialog: HLPHDynamicDialog? = null

    var dynamicDialog: HLPHDynamicDialog? = null

    var dynamicDialog2: HLPHDynamicDialog? = null

    /**
     * Does nothing if no popup has been assigned.
     */
    val dismissRunnable = Runnable { popupWindow?.dismiss() }
    /**
     * CountDownTimer.start() restarts from the full duration, so each run of this begins the
     * countdown anew.
     */
    val refreshRunnable = Runnable { countDownTimer?.start() }

    /**
     * Held weakly so this reference alone does not keep the dialog fragment in memory.
     */
    var dialogFragmentRef: WeakReference<DialogFragment>? = null

    lateinit var currentStatus: String

    var countDownTask: Runnable? = null
    var countDownRunning = false

    /**
     * Nullable, so null stays distinct from false until a value is set.
     */
    var isTimerEnabled: Boolean? = null

    val containerLazy = lazy {
        FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    lateinit var mapFragment: HitchDriverOrderDetailMapFragment

    var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    var banDialog: HitchDriverBanDialog? = null
    var alertDialog: HMUIAlertDialog? = null

    var hasPendingUpdate: Boolean = false
    val emptyViewLazy = lazy {
        HitchDriverOrderEmptyView(this)
    }
    val errorViewLazy = lazy {
        HitchDriverOrderErrorView(this)
    }
    val headerViewLazy = lazy {
        HitchDriverOrderHeaderView(
            activity = this@HitchDriverPreOrderDetailActivityV2,
            onCheckOtherInfoClick = { expandMap() }
        )
    }
    val preOrderBottomBarLazy = lazy {
        HitchDriverPreOrderBottomBar(this, this@HitchDriverPreOrderDetailActivityV2)
    }
    val actionViewLazy = lazy {
        HitchDriverPreOrderActionView(this@HitchDriverPreOrderDetailActivityV2) {
            expandMap()
        }
    }
    val cancelViewLazy = lazy {
        HitchDriverOrderCancelView(this)
    }
    val bannedViewModel by lazy {
        ViewModelProvider(this).get(HitchBannedStateVM::class.java)
    }

    val mainViewModel by lazy {
        ViewModelProvider(this).get(HitchDriverPreOrderDetailVMV2::class.java)
    }

    val pkCardBanner by lazy {
        ViewModelProvider(this).get(HitchDriverHaggleBubblePKCardBannerVM::class.java)
    }

    val consoleVM by viewModels<HitchDriverOrderConsoleVM>()

    val actionViewModel by viewModels<HitchDriverActionVM>()

    val haggleBubbleFatigueManager = lazy {
        FusionBubbleFatigueManager(BubbleFatigueDefaultConfig)
    }

    /**
     * Both lambdas run when the factory builds the view model, not here, so they see the intent
     * extra and order info as of that moment; a missing extra gives null.
     */
    val lazyRewardVm by viewModels<HitchDriverHaggleBubbleRewardVM> {
        HitchDriverHaggleBubbleRewardVM.Factory(
            { intent?.getStringExtra("haggle_bubble") },
            { mainViewModel.orderInfoLd.value }
        )
    }

    var poolingProcess = HitchDriverNewPoolingProcess(this)

    /**
     * Until replaced, collecting this completes at once with no values.
     */
    var changeMobileFlow: Flow<Boolean> = emptyFlow()
    val auditStatus by lazy { AuditStatus() }
    val auditType by lazy { AuditType() }
    val driverType by lazy { DriverType() }

    var cachedFlag: Boolean? = null
    var cachedDirectReceiveFlag: Boolean? = null
    val orderCountBadge = lazy {
        HitchDriverOrderCountView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
                // 8 dp in pixels, truncated; at density 2.75 this is 22.
                marginEnd = (8 * resources.displayMetrics.density).toInt()
            }
        }
    }

    var loadJob: Job? = null
    var countDownJob: Job? = null

    /**
     * Expands the map only when the view's bottom edge moves up; a taller or unchanged layout does
     * nothing.
     */
    val layoutChangeListener =
        View.OnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) expandMap()
        }

    /**
     * Computed once per process and shared by all instances, so later density changes are not
     * picked up.
     */
    companion object {
        // Dimension values in pixels, computed once from the system display density
        val dp12 by lazy { (12 * Resources.getSystem().displayMetrics.density).toInt() }
        val dp32 by lazy { (32 * Resources.getSystem().displayMetrics.density).toInt() }
        /**
         * Truncates, not rounds: at density 2.75, 10 dp gives 27.5, stored as 27.
         */
        val dp10 by lazy { (10 * Resources.getSystem().displayMetrics.density).toInt() }
    }

}
