/*
 * Runs the passenger screen for adding or editing a saved carpool route, built on a ViewModel that
 * takes actions and emits state. Views are bound in onCreate, and then listeners and observers are
 * wired before initData starts loading. User input becomes UIAction objects submitted to the
 * ViewModel. Observed state properties redraw single fields, and one-shot events show a toast,
 * open a picker dialog or close the page. An empty route id means adding a route, a non-empty one
 * means editing with a delete action. A finish after saving returns a refresh flag to the caller
 * through setResult.
 */
package com.cytavel.business.productcenter.home.hitch.route.passenger.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.recommend.extension.isViewVisible
import com.cytavel.business.hitch.common.ext.throttleClick
import com.cytavel.business.productcenter.core.base.HitchBaseActivity
import com.cytavel.business.productcenter.core.environment.HitchComponent
import com.cytavel.business.productcenter.home.hitch.route.passenger.dialog.HitchCommonRoutePaxCountDialog
import com.cytavel.business.productcenter.home.hitch.route.passenger.dialog.HitchCommonRoutePaxFollowWechatDialog
import com.cytavel.business.productcenter.home.hitch.route.passenger.dialog.HitchCommonRoutePaxStartTimeDialog
import com.cytavel.business.productcenter.home.hitch.route.passenger.edit.ui.action.HitchPaxEditCommonRouteUIAction
import com.cytavel.business.productcenter.home.hitch.route.passenger.edit.ui.event.HitchPaxEditCommonRouteUISingleEvent
import com.cytavel.business.productcenter.home.hitch.route.passenger.edit.ui.state.HitchCommonRouteFlow
import com.cytavel.business.productcenter.home.hitch.route.passenger.edit.ui.state.HitchCommonRoutePaxCount
import com.cytavel.business.productcenter.home.hitch.route.passenger.edit.ui.state.HitchCommonRouteStartTime
import com.cytavel.business.productcenter.home.hitch.route.passenger.edit.ui.state.HitchPaxEditCommonRouteUIState
import com.cytavel.business.productcenter.home.hitch.route.passenger.edit.view.HitchCommonRouteFlowView
import com.cytavel.business.productcenter.home.hitch.route.passenger.edit.viewmodel.HitchPaxEditCommonRouteViewModel
import com.cytavel.business.productcenter.homepage.model.passenger.HitchRouteAddr
import com.cytavel.business.productcenter.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.business.productcenter.util.isWeChatAppInstalled
import com.cytavel.business.productcenter.util.isWeChatClientAvailable
import com.cytavel.business.productcenter.util.isWeChatInstalled
import com.cytavel.business.productcenter.util.observeLifecycle
import com.cytavel.business.productcenter.widget.HitchClearEditText
import com.cytavel.imbundle.ImManager
import com.cytavel.mvi.ktx.observeProperties
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeUIState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.sankuai.waimai.router.annotation.RouterUri

import com.cytavel.hellobikeatlas.R
import com.bun.miitmdid.R as MiitR

/**
 * 拼车- 乘客端 - 编辑常用路线
 * 乘客编辑常用路线
 */
@RouterUri(path = ["/hitch_pax_common_route"])
class HitchPaxEditCommonRouteActivity : HitchBaseActivity() {
    //创建ViewModel实例
    private val commonRouteVm by lazy {
        // Created lazily on first use. In onCreate the first direct access is in observeUiState,
        // so the ViewModel already exists when initData is called.
        viewModel<HitchPaxEditCommonRouteViewModel>()
    }

    /**
     * Layout resource handed to the base activity. Every id looked up in onCreate is expected to
     * exist in it.
     */
    override fun getContentView() = R.layout.ug_hp_hitch_activity_pax_common_route_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        observeLifecycle { }
        super.onCreate(savedInstanceState)
        // Views are bound only after super.onCreate and before initView and observeUiState,
        // because both read these lateinit fields. Reading any of them earlier would throw.
        bottomCard = findViewById(R.id.bottomCard)
        btnBottom = findViewById(R.id.btnBottom)
        clEmptyView = findViewById(R.id.clEmptyView)
        clPaxCount = findViewById(R.id.clPaxCount)
        clStartTime = findViewById(R.id.clStartTime)
        content = findViewById(MiitR.id.content)
        etRouteEnd = findViewById(R.id.etRouteEnd)
        etRouteName = findViewById(R.id.etRouteName)
        etRouteStart = findViewById(R.id.etRouteStart)
        fvOrderType = findViewById(R.id.fvOrderType)
        fvOtherFee = findViewById(R.id.fvOtherFee)
        fvTravelDay = findViewById(R.id.fvTravelDay)
        topBar = findViewById(R.id.topBar)
        tvPaxCount = findViewById(R.id.tvPaxCount)
        tvPaxCountTitle = findViewById(R.id.tvPaxCountTitle)
        tvReloadBtn = findViewById(R.id.tvReloadBtn)
        tvStartTime = findViewById(R.id.tvStartTime)
        tvStartTimeTitle = findViewById(R.id.tvStartTimeTitle)
        //路线类型
        val type = intent?.data?.getQueryParameter("type")?.toIntOrNull() ?: 0

        // A missing id becomes an empty string. A missing or non-numeric type falls back to 0, and
        // source falls back to 1, which matches the defaults of start in the companion.
        val id = intent?.data?.getQueryParameter("id") ?: ""

        //页面来源
        val source = intent?.data?.getQueryParameter("source")?.toIntOrNull() ?: 1

        // Listeners and observers are installed before initData. This way the state and events the
        // ViewModel produces while loading already have a receiver, and input actions already
        // reach it.
        initView()
        observeUiState()

        // The activity itself is passed along with the three parsed launch parameters.
        commonRouteVm.initData(this@HitchPaxEditCommonRouteActivity, type, id, source)
    }

    /**
     * All view fields are lateinit and are assigned in onCreate. Touching one before that binding
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomCard: ConstraintLayout
    private lateinit var btnBottom: TextView
    private lateinit var clEmptyView: ConstraintLayout
    private lateinit var clPaxCount: ConstraintLayout
    private lateinit var clStartTime: ConstraintLayout
    private lateinit var content: ConstraintLayout
    private lateinit var etRouteEnd: TextView
    private lateinit var etRouteName: HitchClearEditText
    private lateinit var etRouteStart: TextView
    private lateinit var fvOrderType: HitchCommonRouteFlowView
    private lateinit var fvOtherFee: HitchCommonRouteFlowView
    private lateinit var fvTravelDay: HitchCommonRouteFlowView
    private lateinit var topBar: TopBar
    private lateinit var tvPaxCount: TextView
    private lateinit var tvPaxCountTitle: RichTextView
    private lateinit var tvReloadBtn: TextView
    private lateinit var tvStartTime: TextView
    private lateinit var tvStartTimeTitle: RichTextView

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the prompt card hides as soon as the user comes back from
        // system settings with notifications turned on.
        val notifySwitchStatus = NotificationManagerCompat.from(this).areNotificationsEnabled()
        bottomCard.visibility = if (!notifySwitchStatus) View.VISIBLE else View.GONE
        // The exposure action is sent only while the card is reported visible. It therefore
        // repeats on each resume for as long as notifications stay disabled.
        if (bottomCard.isViewVisible()) {
            commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxSystemNotifyExposeUbtAction)
        }
    }

    // Forwards page resume/pause to the ViewModel
    private fun registerLifecycleObserver() {
        // This observer's onResume runs in addition to the activity's own onResume override, so a
        // resume can produce both the notification check and LifecycleResume.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.LifecyclePause)
            }

            override fun onResume(owner: LifecycleOwner) {
                commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.LifecycleResume)
            }
        })
    }

    private fun initView() {
        registerLifecycleObserver()
        topBar.setOnLeftClickListener { onBackClick() }
        etRouteName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Fires for every change, including the programmatic setText in updateRouteName. A
            // name pushed from state is therefore sent back as a modify action carrying the same
            // text.
            override fun afterTextChanged(s: Editable?) {
                commonRouteVm.submitAction(
                    HitchPaxEditCommonRouteUIAction.PaxCRRouteNameModifyAction(
                        s.toString()
                    )
                )
            }
        })
        // Gaining focus only records a click action. Losing focus sends nothing.
        etRouteName.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onRouteNameFocusChanged(v, hasFocus) }

        // Each flow view clears the name field's focus before forwarding the checked item
        // unchanged. This ends text editing whenever a chip selection changes.
        fvTravelDay.addItemCheckCallback {
            etRouteName.clearFocus()
            commonRouteVm
                .submitAction(HitchPaxEditCommonRouteUIAction.PaxCRTravelDayItemModifyAction(it))
        }
        fvOrderType.addItemCheckCallback {
            etRouteName.clearFocus()
            commonRouteVm
                .submitAction(HitchPaxEditCommonRouteUIAction.PaxCROrderTypeItemModifyAction(it))
        }
        fvOtherFee.addItemCheckCallback {
            etRouteName.clearFocus()
            commonRouteVm
                .submitAction(HitchPaxEditCommonRouteUIAction.PaxCROtherFeeItemModifyAction(it))
        }

        // Address taps are routed through handlers that clear focus and throttle before asking the
        // ViewModel to open address picking.
        etRouteStart.setOnClickListener({ onStartAddressClick(it) })
        etRouteEnd.setOnClickListener({ onEndAddressClick(it) })

        clStartTime.setOnClickListener({ onStartTimeClick(it) })
        clPaxCount.setOnClickListener({ onPaxCountClick(it) })

        // The notification card opens system settings, and the submit button sends the save
        // action.
        bottomCard.setOnClickListener({ onBottomCardClick(it) })
        btnBottom.setOnClickListener({ onSubmitClick(it) })

        // Reload re-sends the init action, used after a failed load leaves the empty view showing.
        tvReloadBtn.setOnClickListener({ onReloadClick(it) })
    }

    /**
     * The whole-state observer handles visibility and button background. Each property observer
     * redraws exactly one field from its slice of the state.
     */
    private fun observeUiState() {
        //屏幕UI状态
        observeUIState(commonRouteVm) {
            renderUiState(it)
        }
        //页面标题
        observeProperty(commonRouteVm, HitchPaxEditCommonRouteUIState::routeId) {
            updateTitle(it)
        }
        //路线名称
        observeProperty(commonRouteVm, HitchPaxEditCommonRouteUIState::routeName) {
            updateRouteName(it)
        }
        //路线地址
        observeProperties(commonRouteVm, HitchPaxEditCommonRouteUIState::startAddress, HitchPaxEditCommonRouteUIState::endAddress) {
            updateRouteAddresses(it)
        }
        //乘坐日期
        observeProperty(commonRouteVm, HitchPaxEditCommonRouteUIState::travelDay) {
            updateTravelDay(it)
        }
        //发车时间
        observeProperty(commonRouteVm, HitchPaxEditCommonRouteUIState::startTime) {
            updateStartTime(it)
        }
        //乘客人数
        observeProperty(commonRouteVm, HitchPaxEditCommonRouteUIState::paxCount) {
            updatePaxCount(it)
        }
        //拼车车型
        observeProperty(commonRouteVm, HitchPaxEditCommonRouteUIState::orderType) {
            updateOrderType(it)
        }
        //其他费用
        observeProperty(commonRouteVm, HitchPaxEditCommonRouteUIState::otherFee) {
            updateOtherFee(it)
        }
        // One-shot events cover messages, the two picker dialogs and leaving the page.
        observeSingleEvent(commonRouteVm) {
            when (it) {
                is HitchPaxEditCommonRouteUISingleEvent.ToastEvent -> {
                    toast(it.message)
                }
                is HitchPaxEditCommonRouteUISingleEvent.PaxCRShowPaxCountDialogEvent -> {
                    // The dialog is seeded with the current passenger count. Each change reports
                    // the menu index, option index and count back as one action.
                    val head = it.paxCount
                    HitchCommonRoutePaxCountDialog.newInstance(head).apply {
                        setOnCountChangeListener { menuIndex, optionIndex, count ->
                            commonRouteVm.submitAction(
                                HitchPaxEditCommonRouteUIAction.PaxCRPaxCountChangeAction(
                                    menuIndex,
                                    optionIndex,
                                    count
                                )
                            )
                        }
                        setOnCloseListener {
                            commonRouteVm.submitAction(
                                HitchPaxEditCommonRouteUIAction.PaxPeopleCountCloseClickUbtAction
                            )
                        }
                    }.show(supportFragmentManager)
                }
                is HitchPaxEditCommonRouteUISingleEvent.PaxCRShowPaxStartTimeDialogEvent -> {
                    // Seeded with the current start time. A change reports the chosen time
                    // together with the selected indexes.
                    HitchCommonRoutePaxStartTimeDialog.newInstance(
                        it.startTime
                    ).apply {
                        setOnStartTimeChangeListener { startTime, indexes ->
                            commonRouteVm.submitAction(
                                HitchPaxEditCommonRouteUIAction.PaxCRPaxStartTimeChangeAction(
                                    startTime,
                                    indexes
                                )
                            )
                        }
                        setOnCloseListener {
                            commonRouteVm.submitAction(
                                HitchPaxEditCommonRouteUIAction.PaxStartTimeCloseClickUbtAction
                            )
                        }
                    }.show(supportFragmentManager)
                }
                is HitchPaxEditCommonRouteUISingleEvent.PaxCRPopPageEvent -> {
                    // When the follow prompt is requested, finishing waits until that dialog is
                    // dismissed. Otherwise the page finishes at once. Both paths carry the event's
                    // refresh flag as the save result.
                    if (it.showFollowWechat) {
                        HitchCommonRoutePaxFollowWechatDialog().apply {
                            setOnConfirmListener {
                                // The "install first" toast appears only if all three checks
                                // report the client as missing. Any one positive check proceeds to
                                // the launch.
                                if (!isWeChatInstalled(this@HitchPaxEditCommonRouteActivity) &&
                                    !isWeChatAppInstalled(this@HitchPaxEditCommonRouteActivity) &&
                                    !isWeChatClientAvailable(this@HitchPaxEditCommonRouteActivity)
                                ) {
                                    toast("请先安装微信")
                                } else {
                                    // Route data from the event is packed into a WechatNoticeItem,
                                    // which supplies the mini program id and builds the path.
                                    val originParam = it.originParam
                                    val miniId = it.miniId
                                    val toUserId = it.toUserId
                                    val wechatNotice = WechatNoticeItem(
                                        originParam = originParam,
                                        miniId = miniId,
                                        toUserId = toUserId
                                    )
                                    // The service is looked up through the router. If it is not
                                    // found, the safe call skips the launch without any message.
                                    // The fixed numeric arguments to getMiniProgramPath are passed
                                    // as they stand, alongside the current IM user id.
                                    HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                                        this@HitchPaxEditCommonRouteActivity,
                                        wechatNotice.miniProgramId,
                                        wechatNotice.getMiniProgramPath(
                                            2,
                                            ImManager.currentUserId(),
                                            1,
                                            16
                                        ),
                                        if (HitchComponent.getEnv() == "pro") {
                                            0
                                        } else {
                                            2
                                        }
                                    )
                                }
                                // The confirm click action is recorded whether or not the launch
                                // was attempted.
                                commonRouteVm.submitAction(
                                    HitchPaxEditCommonRouteUIAction.PaxFollowWXConfirmClickUbtAction
                                )
                            }
                            setOnCloseListener {
                                commonRouteVm.submitAction(
                                    HitchPaxEditCommonRouteUIAction.PaxFollowWXCloseClickUbtAction
                                )
                            }
                            // On dismiss the page finishes with the event's refresh flag, so this
                            // listener is the only route out of the page once the follow prompt is
                            // shown.
                            setOnDismissListener { _ -> finishWithResult(isSaveSuccess = it.refresh) }
                        }.show(supportFragmentManager)
                    } else {
                        finishWithResult(isSaveSuccess = it.refresh)
                    }
                }
            }
        }
    }

    /**
     * An initSuccess of 1 shows the form, and 2 shows the empty view with the reload button. Any
     * other value, such as while loading, hides both.
     */
    private fun renderUiState(state: HitchPaxEditCommonRouteUIState) {
        when (state.initSuccess) {
            1 -> {
                content.isVisible = true
                clEmptyView.isVisible = false
            }
            2 -> {
                content.isVisible = false
                clEmptyView.isVisible = true
            }
            else -> {
                content.isVisible = false
                clEmptyView.isVisible = false
            }
        }

        // In edit mode the button is highlighted only when dataChange is set. In add mode it is
        // highlighted once both short addresses are non-empty: a start of "A" with an empty end
        // stays grey. Only the background changes, and the button stays clickable either way.
        if (state.routeId.isNotEmpty()) {
            if (state.dataChange) {
                btnBottom.setBackgroundResource(R.drawable.hitch_shape_radius_12_gradient_linear_0099ff_00d8fe)
            } else {
                btnBottom.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_bcc4cc)
            }
        } else {
            if (state.startAddress.shortAddr.isNotEmpty() && state.endAddress.shortAddr.isNotEmpty()) {
                btnBottom.setBackgroundResource(R.drawable.hitch_shape_radius_12_gradient_linear_0099ff_00d8fe)
            } else {
                btnBottom.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_bcc4cc)
            }
        }
    }

    /**
     * Finishes without setResult, so the caller receives the default cancelled result and no
     * refresh flag.
     */
    private fun onBackClick() {
        finish()
    }

    private fun onRouteNameFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxRouteNameClickUbtAction)
        }
    }

    private fun onStartAddressClick(v: View) {
        etRouteName.clearFocus()
        // Focus is cleared on every tap, but the action is submitted inside throttleClick.
        throttleClick {
            commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxCRStartAddressClickAction)
        }
    }

    private fun onEndAddressClick(v: View) {
        etRouteName.clearFocus()
        throttleClick {
            commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxCREndAddressClickAction)
        }
    }

    private fun onStartTimeClick(v: View) {
        etRouteName.clearFocus()
        throttleClick {
            commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxCRStartTimeClickAction)
        }
    }

    private fun onPaxCountClick(v: View) {
        etRouteName.clearFocus()
        throttleClick {
            commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxCRPaxCountClickAction)
        }
    }

    private fun onBottomCardClick(v: View) {
        etRouteName.clearFocus()
        throttleClick {
            commonRouteVm.submitAction(
                HitchPaxEditCommonRouteUIAction.PaxSystemNotifyClickUbtAction
            )
            // Settings are opened right after the click action is recorded, inside the same
            // throttled block.
            openNotificationSettings(this)
        }
    }

    private fun onSubmitClick(v: View) {
        etRouteName.clearFocus()
        throttleClick {
            commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxCRSubmitAction)
        }
    }

    /**
     * Unlike the other handlers, this one leaves focus alone, because the form is hidden while the
     * reload button is shown.
     */
    private fun onReloadClick(v: View) {
        throttleClick {
            commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxCRInitAction)
        }
    }

    /**
     * First tries the app's notification settings page. The package and uid extras use different
     * keys depending on whether the SDK is at least O.
     */
    private fun openNotificationSettings(context: Context) {
        val intent = Intent()
        try {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    "android.provider.extra.APP_PACKAGE"
                } else {
                    "app_package"
                }, context.packageName
            )
            intent.putExtra(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    "android.provider.extra.CHANNEL_ID"
                } else {
                    "app_uid"
                }, context.applicationInfo.uid
            )
            // If this start throws, for example when no activity handles the action, control falls
            // to the app details fallback below.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                // The same intent is reused, so the earlier extras are still attached. It is
                // retargeted with a package: URI.
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
                intent.putExtra("package", context.packageName)
                context.startActivity(intent)
            } catch (ex: Exception) {
                // A second failure is only logged, and the user stays on the page.
                ex.printStackTrace()
            }
        }
    }

    private fun finishWithResult(isSaveSuccess: Boolean) {
        // Deferred until the activity is resumed. A dialog dismissed while the page is paused
        // therefore sets the result and finishes only after it comes back to the foreground.
        lifecycleScope.launchWhenResumed {
            val intent = Intent()
            // Always RESULT_OK. The caller tells a successful save from other exits by the
            // key_result_refresh boolean.
            intent.putExtra("key_result_refresh", isSaveSuccess)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun updateTitle(routeId: String) {
        // A non-empty id means edit mode, which adds a delete action on the right of the top bar.
        // Add mode sets only the title and button text.
        if (routeId.isNotEmpty()) {
            topBar.setRightAction("删除")
            topBar.setOnRightActionClickListener { showDeleteDialog() }
            topBar.setTitle("编辑常用路线")
            btnBottom.text = "保存修改"
        } else {
            topBar.setTitle("添加常用路线")
            btnBottom.text = "确认添加"
        }
    }

    /**
     * Focus is cleared and the delete click recorded before the confirmation dialog is built.
     */
    private fun showDeleteDialog() {
        etRouteName.clearFocus()
        commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxDeleteClickUbtAction)

        val builder = HMUIDialogHelperV2.Builder02(this)
        builder.setTitle("确定要删除该路线？")
        // Back and outside touches also close the dialog, but only the cancel button records the
        // cancel action.
        builder.setCancelable(true)
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setText("取消")
            setMargin(0)
            setHeight(48)
            setOnClickListener { onDeleteCancelClick(it) }
            setBackgroundRes(R.drawable.hitch_shape_radius_12_stroke_0_5_0098fe)
            setTextColorRes(R.color.hitch_color_0098FE)
        })
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setText("确定")
            setMargin(0)
            setHeight(48)
            // Only the confirm button submits the actual delete. What happens next depends on the
            // events the ViewModel emits.
            setOnClickListener { onDeleteConfirmClick(it) }
            setBackgroundRes(R.drawable.hitch_shape_radius_12_gradient_linear_0099ff_00d8fe)
        })
        val dialog = builder.build()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun onDeleteCancelClick(v: View) {
        commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxDeleteCancelClickUbtAction)
    }

    private fun onDeleteConfirmClick(v: View) {
        commonRouteVm.submitAction(HitchPaxEditCommonRouteUIAction.PaxCRDeleteAction)
    }

    private fun updateRouteName(name: String) {
        // An empty name keeps the hint in normal weight, and a real name is shown bold.
        if (name.isEmpty()) {
            etRouteName.setTypeface(null, Typeface.NORMAL)
        } else {
            etRouteName.setTypeface(null, Typeface.BOLD)
        }
        etRouteName.setText(name)
        // Moves the cursor to the end, because setText would otherwise leave it at the start. This
        // also triggers the TextWatcher set in initView.
        etRouteName.setSelection(name.length)
    }

    private fun updateRouteAddresses(addresses: Pair<HitchRouteAddr, HitchRouteAddr>) {
        val (startAddress, endAddress) = addresses
        // Both city codes must be known and differ. For example, different codes give
        // "CityA·StopX" on each side. Same-city or unknown-city routes show only the short
        // address, or a placeholder prompt when it is empty.
        if (startAddress.cityCode.isNotEmpty() && endAddress.cityCode.isNotEmpty() && startAddress.cityCode != endAddress.cityCode) {
            etRouteStart.text = "${startAddress.cityName}·${startAddress.shortAddr}"
            etRouteEnd.text = "${endAddress.cityName}·${endAddress.shortAddr}"
        } else {
            etRouteStart.text = startAddress.shortAddr.ifEmpty { "请输入路线起点" }
            etRouteEnd.text = endAddress.shortAddr.ifEmpty { "请输入路线终点" }
        }
        // Style follows the short address, not the shown text, so placeholder prompts stay in the
        // normal grey style.
        updateAddressStyle(startAddress.shortAddr, etRouteStart)
        updateAddressStyle(endAddress.shortAddr, etRouteEnd)
    }

    /**
     * An empty value gives normal weight in the lighter grey, and a filled value gives bold in the
     * dark color. A null view is skipped.
     */
    private fun updateAddressStyle(data: String, view: TextView?) {
        if (data.isEmpty()) {
            view?.setTypeface(null, Typeface.NORMAL)
            view?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_879099))
        } else {
            view?.setTypeface(null, Typeface.BOLD)
            view?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
        }
    }

    private fun updateTravelDay(data: HitchCommonRouteFlow) {
        fvTravelDay.setData(data)
    }

    private fun updateStartTime(data: HitchCommonRouteStartTime) {
        tvStartTimeTitle.setRichText(data.title)
        tvStartTime.text = data.planStartTime
    }

    private fun updatePaxCount(data: HitchCommonRoutePaxCount) {
        tvPaxCountTitle.setRichText(data.title)
        var totalCount = 0
        // Sums the values of all items. For example, items of 2 and 1 show "3人", and an empty list
        // shows "0人".
        data.items.forEach { totalCount += it.value }
        tvPaxCount.text = "${totalCount}人"
    }

    private fun updateOrderType(data: HitchCommonRouteFlow) {
        fvOrderType.setData(data)
    }

    private fun updateOtherFee(data: HitchCommonRouteFlow) {
        fvOtherFee.setData(data)
    }

    companion object {
        /**
         * Builds the same URI path that the RouterUri annotation registers. Scheme and host come
         * from the router config, with fixed fallbacks when either is null. Request code 111 is
         * the code under which the result set by finishWithResult returns.
         */
        fun start(context: Context, id: String = "", type: Int = 0, source: Int = 1) {
            HelloRouter.build(
                context,
                Uri.Builder().scheme(
                    HelloRouterRegister.getConfig().getRouterHost()?.scheme ?: "rideapp"
                )
                    .authority(HelloRouterRegister.getConfig().getRouterHost()?.getHost() ?: "rideapp.example")
                    .appendPath("hitch_pax_common_route")
                    .appendQueryParameter("id", id)
                    .appendQueryParameter(
                        "type",
                        type.toString()
                    )
                    .appendQueryParameter("source", source.toString())
                    .build().toString()
            ).requestCode(111).start()
        }
    }
}
