/*
 * Hosts a screen where a passenger adds a new common route or edits an existing one, using a
 * one-way state flow. Every click, text edit and lifecycle change becomes a
 * HitchPaxEditCommonRouteUIAction submitted to the view model, and its state comes back through
 * observers that render each field. onCreate reads type, id and source from the launch URI, wires
 * listeners in initView and registers observers in bindUiState, and only then calls startPage.
 * One-off events from the view model open the passenger-count and start-time dialogs, show toasts,
 * or close the page with a refresh flag in its result. open builds the routing URI and starts the
 * screen with REQUEST_CODE, so the caller can read KEY_RESULT_REFRESH.
 */
package com.cytavel.hitch.business.route.passenger.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.hitch.business.route.passenger.dialog.HitchCommonRoutePaxCountDialog
import com.cytavel.hitch.business.route.passenger.dialog.HitchCommonRoutePaxFollowWechatDialog
import com.cytavel.hitch.business.route.passenger.dialog.HitchCommonRoutePaxStartTimeDialog
import com.cytavel.hitch.business.route.passenger.edit.ui.action.HitchPaxEditCommonRouteUIAction
import com.cytavel.hitch.business.route.passenger.edit.ui.event.HitchPaxEditCommonRouteUISingleEvent
import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchCommonRouteFlow
import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchCommonRoutePaxCount
import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchCommonRouteStartTime
import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchPaxEditCommonRouteUIState
import com.cytavel.hitch.business.route.passenger.edit.view.HitchCommonRouteFlowView
import com.cytavel.hitch.business.route.passenger.edit.viewmodel.HitchPaxEditCommonRouteViewModel
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.widget.HitchClearEditText
import com.cytavel.imbundle.ImManager
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeProperty2
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.ext.activityImmersionBar
import com.cytavel.vehicleplatform.utils.parseIntOrDefault
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.umeng.pagesdk.PageManger

/**
 * 页面功能：乘客添加修改/添加常用路线
 */
class HitchPaxEditCommonRouteActivity : HitchBaseActivity() {

	/**
	 * Built on first access, which in onCreate is the first observer call in bindUiState. Because
	 * the delegate is lazy, the view model is added as a lifecycle observer of this activity only
	 * once, and loadingState is mirrored into the loading indicator only once.
	 */
	private val commonRouteVM by lazy {
		ViewModelProviders.of(this).get(HitchPaxEditCommonRouteViewModel::class.java).apply {
			this@HitchPaxEditCommonRouteActivity.lifecycle.addObserver(this)
			this.loadingState.observe(this@HitchPaxEditCommonRouteActivity) {
				// The checked cast means the indicator is toggled only when this activity is a
				// BaseActivity. A null or false loadingState value hides it.
				val activity = this@HitchPaxEditCommonRouteActivity as? BaseActivity
				if (it == true) activity?.showLoading() else activity?.hideLoading()
			}
		}
	}

	override fun getContentView(): Int = R.layout.hitch_activity_pax_common_route_edit

	override fun onCreate(savedInstanceState: Bundle?) {
		LaunchManager.onTracePage(this, "page_onCreate", true)
		PageManger.onTracePageBegin(this, "onCreate", true)
		activityImmersionBar {
			statusBarDarkFont(true).init()
		}
		super.onCreate(savedInstanceState)
		// 页面类型
		val type = intent?.data?.getQueryParameter(PARAM_TYPE)?.parseIntOrDefault(0) ?: 0
		// 路线ID
		val id = intent?.data?.getQueryParameter(PARAM_ID) ?: ""
		// 来源
		val source = intent?.data?.getQueryParameter(PARAM_SOURCE)?.parseIntOrDefault(SOURCE_ONE) ?: SOURCE_ONE
		// A missing type parameter becomes 0, a missing id the empty string, and a missing source
		// SOURCE_ONE. initView and bindUiState run before startPage so that listeners and
		// observers exist before the view model produces its first state or event.
		initView()
		bindUiState()
		// An empty id puts the page in add mode, as renderTitle and renderState show by their
		// empty-routeId branches.
		commonRouteVM.startPage(this, type, id, source)
		PageManger.onTracePageEnd(this, "onCreate", true)
	}

	/**
	 * 关闭当前页面
	 */
	private fun finishPage() {
		finish()
	}

	/**
	 * 删除弹窗取消按钮点击事件
	 */
	private fun onDeleteCancelClick(v: View) {
		// Only submits the click action; no route data is changed, so the route stays as it was.
		commonRouteVM.submitAction(HitchPaxEditCommonRouteUIAction.PaxDeleteCancelClickUbtAction)
	}

	/**
	 * 路线名称输入框获取焦点/失去焦点事件
	 */
	private fun onRouteNameFocusChanged(v: View, hasFocus: Boolean) {
		// Only gaining focus is reported; losing focus submits nothing. The click handlers below
		// clear this field's focus first, so each return to the field produces a fresh report.
		if (hasFocus) {
			commonRouteVM.submitAction(HitchPaxEditCommonRouteUIAction.PaxRouteNameClickUbtAction)
		}
	}

	/**
	 * 设置数据
	 */
	private fun renderTravelDay(flow: HitchCommonRouteFlow) {
		// Views are looked up on every render, and a missing view turns the call into a no-op
		// through the safe call.
		findViewById<HitchCommonRouteFlowView>(R.id.fvTravelDay)?.setData(flow)
	}

	/**
	 * 设置乘客人数数据
	 */
	private fun renderPaxCount(count: HitchCommonRoutePaxCount) {
		findViewById<RichTextView>(R.id.tvPaxCountTitle)?.setRichText(count.title)
		// The shown count is the sum of every item's value. For example, items with values 2, 1
		// and 0 show "3人", and an empty list shows "0人".
		findViewById<TextView>(R.id.tvPaxCount)?.text = "${count.items.sumOf { it.value }}人"
	}

	/**
	 * 设置出发时间数据
	 */
	private fun renderStartTime(time: HitchCommonRouteStartTime) {
		findViewById<RichTextView>(R.id.tvStartTimeTitle)?.setRichText(time.title)
		findViewById<TextView>(R.id.tvStartTime)?.text = time.planStartTime
	}

	/**
	 * 页面状态改变,视图根据状态进行渲染
	 */
	private fun renderState(state: HitchPaxEditCommonRouteUIState) {
		// initSuccess picks the layout. 1 shows the content and hides the empty view, 2 does the
		// reverse, and any other value hides both.
		when (state.initSuccess) {
			1 -> {
				findViewById<ConstraintLayout>(R.id.content)?.visibility = View.VISIBLE
				findViewById<ConstraintLayout>(R.id.clEmptyView)?.visibility = View.GONE
			}
			2 -> {
				findViewById<ConstraintLayout>(R.id.content)?.visibility = View.GONE
				findViewById<ConstraintLayout>(R.id.clEmptyView)?.visibility = View.VISIBLE
			}
			else -> {
				findViewById<ConstraintLayout>(R.id.content)?.visibility = View.GONE
				findViewById<ConstraintLayout>(R.id.clEmptyView)?.visibility = View.GONE
			}
		}
		val btn = findViewById<TextView>(R.id.btnBottom)
		// The bottom button's background signals readiness. In edit mode (non-empty routeId) it
		// turns to the gradient only when dataChange is set. In add mode it needs both short
		// addresses, so a filled start with an empty end keeps the grey shape. Only the background
		// changes here; the click listener from initView stays active either way.
		if (state.routeId.isNotEmpty()) {
			if (state.dataChange) {
				btn?.setBackgroundResource(R.drawable.hitch_shape_radius_12_gradient_linear_0099ff_00d8fe)
			} else {
				btn?.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_bcc4cc)
			}
		} else {
			if (state.startAddress.shortAddr.isNotEmpty()
				&& state.endAddress.shortAddr.isNotEmpty()
			) {
				btn?.setBackgroundResource(R.drawable.hitch_shape_radius_12_gradient_linear_0099ff_00d8fe)
			} else {
				btn?.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_bcc4cc)
			}
		}
	}

	/**
	 * 弹出提示
	 */
	private fun showToast(message: String) {
		toast(message)
	}

	/**
	 * 设置起终点值
	 */
	@SuppressLint("SetTextI18n")
	private fun renderAddresses(pair: Pair<HitchRouteAddr, HitchRouteAddr>) {
		val startAddress = pair.first
		val endAddress = pair.second
		// City names are prefixed only when both city codes are known and differ. For example,
		// cities A and B show "A·start" and "B·end". The same city or a missing code shows just
		// the short address, or the hint text when it is empty.
		if (startAddress.cityCode.isNotEmpty()
			&& endAddress.cityCode.isNotEmpty()
			&& startAddress.cityCode != endAddress.cityCode
		) {
			findViewById<TextView>(R.id.etRouteStart)?.text =
				startAddress.cityName + "·" + startAddress.shortAddr
			findViewById<TextView>(R.id.etRouteEnd)?.text =
				endAddress.cityName + "·" + endAddress.shortAddr
		} else {
			findViewById<TextView>(R.id.etRouteStart)?.text = startAddress.shortAddr
				.ifEmpty { "请输入路线起点" }
			findViewById<TextView>(R.id.etRouteEnd)?.text = endAddress.shortAddr
				.ifEmpty { "请输入路线终点" }
		}
		// Style follows the short address, not the displayed text, so a hint string keeps normal
		// weight and the grey colour.
		updateTextStyle(startAddress.shortAddr, findViewById(R.id.etRouteStart))
		updateTextStyle(endAddress.shortAddr, findViewById(R.id.etRouteEnd))
	}

	/**
	 * 字体样式随文字内容变化而变化
	 * 字体粗细和颜色
	 */
	private fun updateTextStyle(text: String, textView: TextView?) {
		// The elvis return fires only when the view is missing, since setTypeface returns Unit.
		// After it, textView is smart-cast to non-null.
		if (text.isEmpty()) {
			textView?.setTypeface(null, Typeface.NORMAL) ?: return
			textView.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_879099))
		} else {
			textView?.setTypeface(null, Typeface.BOLD) ?: return
			textView.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
		}
	}

	/**
	 * 设置返回值，并关闭当前页面
	 */
	private fun setPageResult(refresh: Boolean) {
		// launchWhenResumed defers setting the result and finishing until the activity is resumed.
		// A call made while the page is paused, such as from a dialog dismissal, therefore still
		// completes once the page is back in front.
		lifecycleScope.launchWhenResumed {
			val intent = Intent()
			// RESULT_OK is sent for both true and false; the caller tells them apart by
			// KEY_RESULT_REFRESH.
			intent.putExtra(KEY_RESULT_REFRESH, refresh)
			setResult(Activity.RESULT_OK, intent)
			finish()
		}
	}

	/**
	 * 监听状态改变
	 */
	@SuppressLint("SetTextI18n")
	private fun bindUiState() {
		// The whole-state observer re-renders layout and button on every state. Each
		// observeProperty call handles one field. The addresses use observeProperty2, so
		// renderAddresses always gets the start and end as a pair.
		observeState(commonRouteVM) {
			renderState(it)
		}
		observeProperty(commonRouteVM, HitchPaxEditCommonRouteUIState::routeId) {
			renderTitle(it)
		}
		observeProperty(commonRouteVM, HitchPaxEditCommonRouteUIState::routeName) {
			renderRouteName(it)
		}
		observeProperty2(commonRouteVM,
			HitchPaxEditCommonRouteUIState::startAddress,
			HitchPaxEditCommonRouteUIState::endAddress) {
			renderAddresses(it)
		}
		observeProperty(commonRouteVM, HitchPaxEditCommonRouteUIState::travelDay) {
			renderTravelDay(it)
		}
		observeProperty(commonRouteVM, HitchPaxEditCommonRouteUIState::startTime) {
			renderStartTime(it)
		}
		observeProperty(commonRouteVM, HitchPaxEditCommonRouteUIState::paxCount) {
			renderPaxCount(it)
		}
		observeProperty(commonRouteVM, HitchPaxEditCommonRouteUIState::orderType) {
			renderOrderType(it)
		}
		observeProperty(commonRouteVM, HitchPaxEditCommonRouteUIState::highWayFee) {
			renderOtherFee(it)
		}
		// Single events carry one-shot work (dialogs, toasts, closing the page) that is not kept
		// in state.
		observeSingleEvent(commonRouteVM) {
			when (it) {
				is HitchPaxEditCommonRouteUISingleEvent.ToastEvent -> showToast(it.msg)
				is HitchPaxEditCommonRouteUISingleEvent.PaxCRShowPaxCountDialogEvent -> {
					val dialog = HitchCommonRoutePaxCountDialog.newInstance(it.model)
					// The three values chosen in the dialog are forwarded unchanged, in the same
					// order, in PaxCRPaxCountChangeAction.
					dialog.sureResultListener = { ad, ch, in2 ->
						commonRouteVM.submitAction(
							HitchPaxEditCommonRouteUIAction.PaxCRPaxCountChangeAction(
								ad, ch, in2))
					}
					dialog.closeListener = {
						commonRouteVM.submitAction(
							HitchPaxEditCommonRouteUIAction.PaxPeopleCountCloseClickUbtAction)
					}
					dialog.show(supportFragmentManager)
				}
				is HitchPaxEditCommonRouteUISingleEvent.PaxCRShowPaxStartTimeDialogEvent -> {
					val dialog = HitchCommonRoutePaxStartTimeDialog.newInstance(it.model)
					// The chosen time and its index are forwarded together, so the view model
					// receives both.
					dialog.resultCallback = { time, index ->
						commonRouteVM.submitAction(
							HitchPaxEditCommonRouteUIAction.PaxCRPaxStartTimeChangeAction(time, index))
					}
					dialog.closeCallback = {
						commonRouteVM.submitAction(
							HitchPaxEditCommonRouteUIAction.PaxStartTimeCloseClickUbtAction)
					}
					dialog.show(supportFragmentManager)
				}
				is HitchPaxEditCommonRouteUISingleEvent.PaxCRPopPageEvent -> {
					// With showWXAlert set, closing the page waits for the follow dialog. Its
					// dismiss listener calls setPageResult, so the result is sent however the
					// dialog is closed. Without the flag, the result is sent at once.
					if (it.showWXAlert) {
						val dialog = HitchCommonRoutePaxFollowWechatDialog()
						dialog.followCallback = {
							// 跳转微信
							if (isWeChatInstalled()) {
								// The item is built only to supply the mini-program id and path;
								// its two false flags and the fixed path arguments are passed as
								// they stand.
								val result = WechatNoticeItem(
									false,
									false,
									it.redirectMiniProgramPath,
									it.miniProgramId,
									redirectBindH5Url = it.redirectBindH5Url,
								)
								// The service lookup may yield null, in which case nothing is
								// launched. The last argument is 0 when environmentTag equals
								// "pro" and 2 otherwise.
								HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
									this@HitchPaxEditCommonRouteActivity,
									result.miniProgramId,
									result.getMiniProgramPath(2, ImManager.getUserId(), 1, 16),
									if (HitchComponent.environmentTag == "pro") 0 else 2)
							} else {
								showToast("请先安装微信")
							}
							commonRouteVM.submitAction(
								HitchPaxEditCommonRouteUIAction.PaxFollowWXConfirmClickUbtAction)
						}
						dialog.closeCallback = {
							commonRouteVM.submitAction(
								HitchPaxEditCommonRouteUIAction.PaxFollowWXCloseClickUbtAction)
						}
						// The listener's own parameter is ignored, so `it` still refers to the
						// pop-page event and its refresh flag.
						dialog.setOnDismissListener { _ -> setPageResult(it.refresh) }
						dialog.show(supportFragmentManager)
					} else {
						setPageResult(it.refresh)
					}
				}
			}
		}
	}

	/**
	 * 删除按钮点击弹出删除弹窗
	 */
	private fun showDeleteDialog() {
		// Focus is cleared and the click reported before the dialog is built, as in the other
		// click handlers.
		findViewById<HitchClearEditText>(R.id.etRouteName)?.clearFocus()
		commonRouteVM.submitAction(HitchPaxEditCommonRouteUIAction.PaxDeleteClickUbtAction)
		// The dialog can be cancelled by back press or by touching outside. Only the confirm
		// button submits PaxCRDeleteAction; cancel only reports the click.
		val builder = HMUIDialogHelperV2.Builder02(this)
		builder.setMessage("确定要删除该路线？")
		builder.setCancelable(true)
		builder.addButton(IDialogContentProvider.ButtonParams().apply {
			setText("取消")
			setType(0)
			setHeight(48)
			setOnClickListener { v: View ->
				onDeleteCancelClick(v)
			}
			setBackgroundResource(R.drawable.hitch_shape_radius_12_stroke_0_5_0098fe)
			setTextColorResource(R.color.hitch_color_0098FE)
		})
		builder.addButton(IDialogContentProvider.ButtonParams().apply {
			setText("确定")
			setType(0)
			setHeight(48)
			setOnClickListener { v: View ->
				onDeleteConfirmClick(v)
			}
			setBackgroundResource(R.drawable.hitch_shape_radius_12_gradient_linear_0099ff_00d8fe)
		})
		val dialog = builder.create()
		dialog.setCanceledOnTouchOutside(true)
		dialog.show()
	}

	/**
	 * 删除弹窗确认按钮点击事件
	 */
	private fun onDeleteConfirmClick(v: View) {
		// In this file the page closes after a delete only through the PaxCRPopPageEvent branch of
		// bindUiState.
		commonRouteVM.submitAction(HitchPaxEditCommonRouteUIAction.PaxCRDeleteAction)
	}

	/**
	 * 渲染乘客们订单类型
	 */
	private fun renderOrderType(flow: HitchCommonRouteFlow) {
		findViewById<HitchCommonRouteFlowView>(R.id.fvOrderType)?.setData(flow)
	}

	/**
	 * 渲染标题
	 */
	@SuppressLint("SetTextI18n")
	private fun renderTitle(currentId: String) {
		// A non-empty id means edit mode, which adds a delete action to the top bar and changes
		// the title and button text.
		if (currentId.isNotEmpty()) {
			findViewById<TopBar>(R.id.topBar)?.setRightAction("删除")
			findViewById<TopBar>(R.id.topBar)?.setOnRightActionClickListener {
				showDeleteDialog()
			}
			findViewById<TopBar>(R.id.topBar)?.setTitle("编辑常用路线")
			findViewById<TextView>(R.id.btnBottom)?.text = "保存修改"
		} else {
			findViewById<TopBar>(R.id.topBar)?.setTitle("添加常用路线")
			findViewById<TextView>(R.id.btnBottom)?.text = "确认添加"
		}
	}

	/**
	 * 初始化各种控件
	 */
	private fun initView() {
		// Registered before startPage, so LifecycleResume and LifecyclePause reach the view model
		// from the first resume onward.
		observeLifecycle()
		findViewById<TopBar>(R.id.topBar)?.setOnLeftClickListener {
			finishPage()
		}
		// Every text change in the name field is sent to the view model as
		// PaxCRRouteNameModifyAction.
		findViewById<HitchClearEditText>(R.id.etRouteName)?.addTextChangedListener(object :
			HitchTextWatcher() {
			override fun afterTextChanged(s: Editable?) {
				super.afterTextChanged(s)
				commonRouteVM.submitAction(
					HitchPaxEditCommonRouteUIAction.PaxCRRouteNameModifyAction(s.toString())
				)
			}
		})
		findViewById<HitchClearEditText>(R.id.etRouteName)?.setOnFocusChangeListener { v, hasFocus ->
			onRouteNameFocusChanged(v, hasFocus)
		}
		// Each flow-view callback clears the name field's focus and forwards the checked item
		// unchanged in its own action type.
		findViewById<HitchCommonRouteFlowView>(R.id.fvTravelDay)?.addItemCheckCallback {
			findViewById<HitchClearEditText>(R.id.etRouteName)?.clearFocus()
			commonRouteVM.submitAction(
				HitchPaxEditCommonRouteUIAction.PaxCRTravelDayItemModifyAction(it), )
		}
		findViewById<HitchCommonRouteFlowView>(R.id.fvOrderType)?.addItemCheckCallback {
			findViewById<HitchClearEditText>(R.id.etRouteName)?.clearFocus()
			commonRouteVM.submitAction(
				HitchPaxEditCommonRouteUIAction.PaxCROrderTypeItemModifyAction(it))
		}
		findViewById<HitchCommonRouteFlowView>(R.id.fvOtherFee)?.addItemCheckCallback {
			findViewById<HitchClearEditText>(R.id.etRouteName)?.clearFocus()
			commonRouteVM.submitAction(HitchPaxEditCommonRouteUIAction.PaxCROtherFeeItemModifyAction(it))
		}
		findViewById<TextView>(R.id.etRouteStart)?.setOnClickListener {
			onStartAddressClick(it)
		}
		findViewById<TextView>(R.id.etRouteEnd)?.setOnClickListener {
			onEndAddressClick(it)
		}
		findViewById<ConstraintLayout>(R.id.clStartTime)?.setOnClickListener {
			onStartTimeClick(it)
		}
		findViewById<ConstraintLayout>(R.id.clPaxCount)?.setOnClickListener {
			onPaxCountClick(it)
		}
		findViewById<ConstraintLayout>(R.id.bottomCard)?.setOnClickListener {
			onBottomCardClick(it)
		}
		// The button stays clickable even with the grey background, so submitting is always left
		// to the view model.
		findViewById<TextView>(R.id.btnBottom)?.setOnClickListener {
			onSubmitClick(it)
		}
		findViewById<TextView>(R.id.tvReloadBtn)?.setOnClickListener {
			onReloadClick(it)
		}
	}

	/**
	 * 设置路线名称
	 */
	private fun renderRouteName(name: String) {
		// Bold is used only when a name exists. setSelection(name.length) keeps the cursor at the
		// end after the text is replaced; for example, a 4-character name puts it at index 4.
		if (name.isEmpty()) {
			findViewById<HitchClearEditText>(R.id.etRouteName)?.setTypeface(null, Typeface.NORMAL)
		} else {
			findViewById<HitchClearEditText>(R.id.etRouteName)?.setTypeface(null, Typeface.BOLD)
		}
		// setText fires the watcher added in initView, which submits the same name back as
		// PaxCRRouteNameModifyAction.
		findViewById<HitchClearEditText>(R.id.etRouteName)?.setText(name)
		findViewById<HitchClearEditText>(R.id.etRouteName)?.setSelection(name.length)
	}

	/**
	 * 观察生命周期
	 */
	private fun observeLifecycle() {
		lifecycle.addObserver(object : DefaultLifecycleObserver {
			override fun onPause(owner: LifecycleOwner) {
				commonRouteVM.submitAction(HitchPaxEditCommonRouteUIAction.LifecyclePause)
			}

			override fun onResume(owner: LifecycleOwner) {
				commonRouteVM.submitAction(HitchPaxEditCommonRouteUIAction.LifecycleResume)
			}
		})
	}

	/**
	 * 编辑起点按钮点击
	 */
	private fun onStartAddressClick(v: View) {
		findViewById<HitchClearEditText>(R.id.etRouteName)?.clearFocus()
		// runNoQuickClick guards this and the other click handlers against repeated taps. Focus is
		// cleared outside the guard, so it happens even when a tap is suppressed.
		runNoQuickClick {
			commonRouteVM.submitAction(
				HitchPaxEditCommonRouteUIAction.PaxCRStartAddressClickAction)
		}
	}

	/**
	 * 编辑终点按钮点击
	 */
	private fun onEndAddressClick(v: View) {
		findViewById<HitchClearEditText>(R.id.etRouteName)?.clearFocus()
		runNoQuickClick {
			commonRouteVM.submitAction(
				HitchPaxEditCommonRouteUIAction.PaxCREndAddressClickAction)
		}
	}

	/**
	 * 出发时间点击
	 */
	private fun onStartTimeClick(view: View) {
		findViewById<HitchClearEditText>(R.id.etRouteName)?.clearFocus()
		runNoQuickClick {
			commonRouteVM.submitAction(
				HitchPaxEditCommonRouteUIAction.PaxCRStartTimeClickAction)
		}
	}

	/**
	 * 设置乘客人数
	 */
	private fun onPaxCountClick(view: View) {
		findViewById<HitchClearEditText>(R.id.etRouteName)?.clearFocus()
		runNoQuickClick {
			commonRouteVM.submitAction(
				HitchPaxEditCommonRouteUIAction.PaxCRPaxCountClickAction)
		}
	}

	/**
	 * 点击开启系统通知
	 */
	private fun onBottomCardClick(view: View) {
		findViewById<HitchClearEditText>(R.id.etRouteName)?.clearFocus()
		runNoQuickClick {
			commonRouteVM.submitAction(HitchPaxEditCommonRouteUIAction.PaxSystemNotifyClickUbtAction)
			// After returning from the settings screen, onResume rechecks the permission and hides
			// the card once notifications are enabled.
			PushGuideManager.openNotificationSettings(this)
		}
	}

	/**
	 * 确认按钮点击
	 */
	private fun onSubmitClick(view: View) {
		findViewById<HitchClearEditText>(R.id.etRouteName)?.clearFocus()
		runNoQuickClick {
			commonRouteVM.submitAction(
				HitchPaxEditCommonRouteUIAction.PaxCRSubmitAction)
		}
	}

	/**
	 * 页面重新加载
	 */
	private fun onReloadClick(v: View) {
		// Unlike the other click handlers, reload does not clear the name field's focus; it
		// resubmits PaxCRInitAction.
		runNoQuickClick {
			commonRouteVM.submitAction(
				HitchPaxEditCommonRouteUIAction.PaxCRInitAction)
		}
	}

	/**
	 * 设置其他费用数据
	 */
	private fun renderOtherFee(flow: HitchCommonRouteFlow) {
		findViewById<HitchCommonRouteFlowView>(R.id.fvOtherFee)?.setData(flow)
	}

	override fun onStart() {
		LaunchManager.onTracePage(this, "page_onStart", true)
		PageManger.onTracePageBegin(this, "onStart", true)
		super.onStart()
		PageManger.onTracePageEnd(this, "onStart", true)
	}

	override fun onResume() {
		PageManger.onTracePageBegin(this, "onResume", true)
		super.onResume()
		// Rechecked on every resume, so the card shows only while notifications are disabled, and
		// an exposure action is submitted each time it is shown.
		findViewById<ConstraintLayout>(R.id.bottomCard)?.visibility =
			if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) View.VISIBLE
			else View.GONE
		if (findViewById<ConstraintLayout>(R.id.bottomCard)?.isVisible() == true) {
			commonRouteVM.submitAction(HitchPaxEditCommonRouteUIAction.PaxSystemNotifyExposeUbtAction)
		}
		LaunchManager.onTracePage(this, "page_onResume", false)
		PageManger.onTracePageEnd(this, "onResume", true)
	}

	override fun onPause() {
		PageManger.onTracePageBegin(this, "onPause", true)
		super.onPause()
		PageManger.onTracePageEnd(this, "onPause", true)
	}

	override fun onStop() {
		LaunchManager.onTracePage(this, "page_onStop", true)
		super.onStop()
	}

	override fun onRestart() {
		LaunchManager.onTracePage(this, "page_onReStart", true)
		super.onRestart()
	}

	companion object {
		// 打开页面时使用的请求码
		const val REQUEST_CODE = 111

		// 返回结果中是否刷新的key
		const val KEY_RESULT_REFRESH = "key_result_refresh"

		/**
		 * SOURCE_ONE is also the default source in open and the fallback in onCreate when the
		 * source parameter is missing.
		 */
		const val SOURCE_ONE = 1

		const val SOURCE_TWO = 2

		const val SOURCE_THREE = 3

		// 页面路由
		private const val ROUTE_PATH = "hitch_pax_common_route"

		// 路由参数 id
		private const val PARAM_ID = "id"

		// 路由参数 type
		private const val PARAM_TYPE = "type"

		// 路由参数 来源
		private const val PARAM_SOURCE = "source"

		/**
		 * 界面跳转
		 * @param context 上下文
		 * @param id 路线id
		 * @param type 页面类型
		 * @param source 来源
		 */
		fun open(context: Context, id: String = "", type: Int = 0, source: Int = 1) {
			val uri = Uri.Builder()
				.scheme(HelloRouterRegister.config.routerHost?.scheme ?: "cytavel")
				.authority(HelloRouterRegister.config.routerHost?.host ?: "cytavel.com")
				.appendPath(ROUTE_PATH)
				.appendQueryParameter(PARAM_ID, id)
				.appendQueryParameter(PARAM_TYPE, type.toString())
				.appendQueryParameter(PARAM_SOURCE, source.toString())
				.build()
			// REQUEST_CODE lets the calling activity match the result that carries
			// KEY_RESULT_REFRESH.
			HelloRouter.build(context, uri.toString()).requestCode(REQUEST_CODE).start()
		}
	}
}
