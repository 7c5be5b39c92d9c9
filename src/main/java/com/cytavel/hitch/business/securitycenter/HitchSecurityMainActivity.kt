/*
 * Drives the safety screen for a carpool rider or driver. It reads the role and optional order
 * details from the launching intent, asks the presenter to load the page, and renders what the
 * presenter calls back with: tips, columns, settings, lessons and journey-share choices. Recording
 * state comes from audio-manager listeners and the recording callback interface, and every such
 * event redraws the recording entry from the manager's current start time. The tracking parameter
 * sets are lazy, so they reflect userType, the order fields and currentPaxGuid as they stand at
 * first use. A scroll listener moves and shrinks the toolbar title toward the back button and
 * fades in the toolbar background.
 */
package com.cytavel.hitch.business.securitycenter

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.adapter.HitchSecurityColumnAdapter
import com.cytavel.hitch.business.securitycenter.adapter.HitchSecurityLessonsAdapter
import com.cytavel.hitch.business.securitycenter.adapter.HitchSecuritySettingAdapter
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.dialog.HitchOrderShareEmptyDialog
import com.cytavel.hitch.business.securitycenter.dialog.HitchOrderShareSelectDialog
import com.cytavel.hitch.business.securitycenter.model.entity.ColumnItem
import com.cytavel.hitch.business.securitycenter.model.entity.LessonItem
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterColumn
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterLessons
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterSettings
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterTip
import com.cytavel.hitch.business.securitycenter.model.entity.SettingItem
import com.cytavel.hitch.business.securitycenter.presenter.SecurityMainPresenter
import com.cytavel.hitch.business.securitycenter.presenter.SecurityMainPresenterImpl
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.cytavel.hitchplatform.widget.rv.HitchTopAndBottomPaddingDecoration
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener as AudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager as AudioRecordManager
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@RouterUri(path = ["hitch_safe_center"])
class HitchSecurityMainActivity : HitchBaseActivity(), SecurityMainPresenter.View, LoginOrOutReceiver.OnLoginOrOutListener, HitchAudioRecordListener {

  companion object {
    /**
     * Shared by all instances and sent as the source value in newUbtParams; since that set is
     * lazy, a change made after its first use on a screen is not seen there.
     */
    var source = "3"
  }

  private val scrollView : NestedScrollView by lazy { findViewById<NestedScrollView>(R.id.scrollView) }
  private val layoutContent: LinearLayout by lazy { findViewById<LinearLayout>(R.id.layoutContent) }

  private val layoutColumn: View  by lazy { findViewById<View>(R.id.layoutColumn) }
  private val tvColumnTitle: TextView by lazy { findViewById<TextView>(R.id.tvColumnTitle) }
  private val llColumnAll: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llColumnAll) }
  private val rvColumn: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvColumn) }

  private val layoutSettings: View by lazy { findViewById<View>(R.id.layoutSettings) }
  private val tvSettingsTitle: TextView by lazy { findViewById<TextView>(R.id.tvSettingsTitle) }
  private val rvSettings: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvSettings) }

  private val layoutLessons: View by lazy { findViewById<View>(R.id.layoutLessons) }
  private val tvLessonsTitle: TextView by lazy { findViewById<TextView>(R.id.tvLessonsTitle) }
  private val rvLessons: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvLessons) }

  private val viewStatusBar: View by lazy { findViewById<View>(R.id.viewStatusBar) }

  private val llTip1: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llTip1) }
  private val llTip2: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llTip2) }
  private val ivTip1: ImageView by lazy { findViewById<ImageView>(R.id.ivTip1) }
  private val ivTip2: ImageView by lazy { findViewById<ImageView>(R.id.ivTip2) }
  private val tvTip1: TextView by lazy { findViewById<TextView>(R.id.tvTip1) }
  private val tvTip2: TextView by lazy { findViewById<TextView>(R.id.tvTip2) }

  private val layoutToolbar: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.layoutToolbar) }
  private val viewToolbarBG: View by lazy { findViewById<View>(R.id.viewToolbarBG) }
  private val viewStatusBarTop: View by lazy { findViewById<View>(R.id.viewStatusBarTop) }
  private val ivBack: ImageView by lazy { findViewById<ImageView>(R.id.ivBack) }
  private val tvToolTitle: TextView by lazy { findViewById<TextView>(R.id.tvToolTitle) }
  private val tvCallPolice: TextView by lazy { findViewById<TextView>(R.id.tvCallPolice) }
  private val rlShareOrder: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.rlShareOrder) }
  private val tvAudioRecord: TextView by lazy { findViewById<TextView>(R.id.tvAudioRecord) }
  private val layoutAudioRecording: LinearLayout by lazy { findViewById<LinearLayout>(R.id.layoutAudioRecording) }
  private val viewChronometer: Chronometer by lazy { findViewById<Chronometer>(R.id.viewChronometer) }
  private val viewDivider: View by lazy { findViewById<View>(R.id.viewDivider) }
  private val layoutMiddle: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.layoutMiddle) }
  private val layoutException: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.layoutException) }

  /**
   * Filled from intent extras in onCreate; null means no order of that kind. When one is set,
   * journey sharing opens that order directly instead of using the presenter's list of in-progress
   * journeys.
   */
  var driverOrderDetail: DriverOrderDetail? = null
  var passengerOrderDetail: PassengerOrderDetail? = null
  var currentPaxGuid: String? = null //当前同行人编码
  /**
   * Kept so that a new upload result replaces a dialog that is still showing rather than stacking
   * on it.
   */
  private var bottomTipDialog : HitchBottomTipDialog? = null

  override fun getContentView(): Int {
    return R.layout.hitch_activity_security_center_main
  }

  /**
   * Every data load and page opening goes through this presenter; it is attached with setPresenter
   * in onCreate.
   */
  private val presenter: SecurityMainPresenter = SecurityMainPresenterImpl(this, this)

  private val columnAdapter = HitchSecurityColumnAdapter()
  private val settingAdapter = HitchSecuritySettingAdapter()
  private val lessonsAdapter = HitchSecurityLessonsAdapter()

  private val loginReceiver = LoginOrOutReceiver()
  private val audioRecordReceiver = HitchAudioRecordReceiver(this)

  /**
   * Any value other than 1 follows the driver branches in click and share handling, while
   * adjustLayoutForDriver acts only on exactly 2.
   */
  @Suppress("MemberVisibilityCanBePrivate")
  var userType = 1//用户身份，1-乘客 2-车主

  override fun init() {
    // Binds the status-bar placeholder view to the system bar height; onDestroy releases this with
    // destroy().
    ImmersionBar.with(this).statusBarView(R.id.viewStatusBar).init()

    val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
    // When the reported height is 0, the top spacer keeps its height from the layout.
    if (statusBarHeight > 0) {
      viewStatusBarTop.apply {
        val lp = layoutParams
        lp.height = statusBarHeight
        layoutParams = lp
      }
    }

    ivBack.setOnClickListener { onBackPressedClick(it) }

    scrollView.setOnScrollChangeListener(scrollChangeListener)
    // A relayout of the toolbar puts the title back at its laid-out bounds, so the scroll offset
    // is applied again from the current scroll position.
    layoutToolbar.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
      onToolbarLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

    rvColumn.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    // The same padding is used above and below each column item.
    val vertical = resources.getDimensionPixelSize(R.dimen.padding_6)
    rvColumn.addItemDecoration(HitchTopAndBottomPaddingDecoration(vertical, vertical))
    rvColumn.adapter = columnAdapter
    columnAdapter.setOnItemClickListener { adapter, view, position -> onColumnItemClick(adapter, view, position) }
    llColumnAll.setOnClickListener { onColumnMoreClickTracked(it) }

    rvSettings.layoutManager = LinearLayoutManager(this)
    rvSettings.adapter = settingAdapter
    settingAdapter.setOnItemClickListener { adapter, view, position -> onSettingItemClick(adapter, view, position) }

    // Lessons show two per row.
    rvLessons.layoutManager = GridLayoutManager(this, 2)
    rvLessons.adapter = lessonsAdapter
    lessonsAdapter.setOnItemClickListener { adapter, view, position -> onLessonItemClick(adapter, view, position) }
    viewChronometer.onChronometerTickListener = ChronometerFormatFix()

    tvAudioRecord.setOnClickListener { onAudioRecordTextClick(it) }
    tvCallPolice.setOnClickListener { onCallPoliceClick(it) }
    layoutAudioRecording.setOnClickListener { onAudioRecordLayoutClick(it) }
    rlShareOrder.setOnClickListener { onShareOrderClick(it) }

    //重试
    layoutException.setOnClickListener { onExceptionRetryClick(it) }

    //录音首次启动提示
    val manager = HitchSecurityCenterManager
    // Shows the first-use tip anchored to the recording entry and records that it was shown, so
    // later visits skip it while the manager reports it as shown.
    if (manager.shouldShowAudioRecordTip(this@HitchSecurityMainActivity)) {
      HitchPopupWindow.showAudioRecordTipsWindow(this@HitchSecurityMainActivity, tvAudioRecord, getString(R.string.hitch_audio_record_first_tip))
      manager.markAudioRecordTipShown(this@HitchSecurityMainActivity)
    }

    // Runs last so that a recording already in progress when the page opens shows its timer right
    // away.
    updateAudioRecordViews()
  }

  /**
   * Every recording callback ends here. While a recording runs, the recording layout shows with
   * its timer counting from the recording's start; otherwise the text entry shows.
   */
  private fun updateAudioRecordViews() {
    // A non-null value means a recording is in progress. Chronometer.base is measured on
    // SystemClock.elapsedRealtime, so the manager's start time must use that clock for the shown
    // duration to be right.
    val startTime = AudioRecordManager.getRecordTime()
    if (startTime != null) {
      show(layoutAudioRecording)
      hide(tvAudioRecord)
      viewChronometer.base = startTime
      viewChronometer.start()
    } else {
      hide(layoutAudioRecording)
      show(tvAudioRecord)
      viewChronometer.stop()
    }
  }

  private fun onCallPoliceClick(view: View) {
    HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_CALL_POLICE, *buildUbtParams())
    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_CALL_110, *newUbtParams)
    openOneKeyReportPolice()
  }

  private fun onShareOrderClick(view: View) {
    HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SHARE_ORDER, *buildUbtParams())
    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_JOURNEY_SHARE, *newUbtParams)
    // When the order is already known, the show methods get an empty list; they check the stored
    // detail first and open that journey, so the list is never read.
    if (userType == 1){
      if (passengerOrderDetail != null) {
        showPassengerProcessing(emptyList())
      }else{
        presenter.loadColumns()
      }
    }else{
      if (driverOrderDetail != null) {
        showDriverProcessing(emptyList())
      }else{
        presenter.loadDriverProcessing()
      }
    }
  }

  private fun onExceptionRetryClick(view: View) {
    // Retrying repeats the same tab load that onCreate starts.
    presenter.selectTab(userType)
  }

  /**
   * Both the idle text and the running recording layout open the same trip-record page.
   */
  private fun onAudioRecordTextClick(view: View) {
    openSecurityCenter()
  }

  private fun onAudioRecordLayoutClick(view: View) {
    openSecurityCenter()
  }

  private fun onSettingItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    val obj = adapter.getItem(position)
    if (obj is SettingItem) {
      // A null title is logged as an empty string; onEvent takes a JSON remark while trackClick
      // takes plain pairs.
      HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SECURITY_SETTINGS, *buildUbtParams("name" to (obj.title ?: "")))
      HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_CONVOY_SETTING, *newUbtParams, "title" to (obj.title ?: ""))
      // Types 1 to 5 each start one presenter action, and any other type is only logged. Type 3
      // builds the insurance page for the current role and passes true to openH5, while type 4
      // opens the item's own url.
      when (obj.type) {
        1 -> {
          presenter.loadLessons()
        }
        2 -> {
          presenter.loadTips()
        }
        3 -> {
          presenter.openH5(HitchH5Config.buildInsuranceUrl(userType, "safetycenter"), true)
        }
        4 -> {
          presenter.openH5(obj.url)
        }
        5 -> {
          presenter.loadPassengerProcessing()
        }
      }
    }
  }

  private fun onLessonItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    // Positions are logged one-based: the first lesson, at position 0, is sent as index 1, as an
    // Int to onEvent and as the string "1" to trackClick.
    HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_LESSONS, *buildUbtParams("index" to (position + 1)))
    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_HITCH_EDUCATION, *newUbtParams, "index" to "${position + 1}")
    val obj = adapter.getItem(position)
    // Items that are not a LessonItem are logged but open nothing.
    if (obj is LessonItem) {
      presenter.openH5(obj.url)
    }
  }

  private fun onColumnItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SECURITY_COLUMN, *buildUbtParams("index" to (position + 1)))
    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_SAFETY_COLUMN, *newUbtParams, "index" to "${position + 1}")
    val obj = adapter.getItem(position)
    if (obj is ColumnItem) {
      presenter.openH5(obj.url)
    }
  }

  /**
   * Attached to the fixed "all" link in init; unlike the footer handler onColumnMoreClick, it also
   * sends trackClick.
   */
  private fun onColumnMoreClickTracked(view: View) {
    HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SECURITY_COLUMN_MORE)
    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_SAFETY_COLUMN_MORE, *newUbtParams)
    presenter.loadSettings()
  }

  private fun onToolbarLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
    reApplyScroll()
  }

  private fun onBackPressedClick(view: View?) {
    onBackPressed()
  }

  /**
   * Captures the title's start and target centres on the first scroll event, then maps scroll
   * distance to a progress from 0 to 1. The title moves and scales with that progress, and the
   * toolbar background fades in over its second half.
   */
  private val scrollChangeListener = object : NestedScrollView.OnScrollChangeListener {

    // Zero means not captured yet; the move and reapply steps do nothing until both start values
    // are positive.
    var startCenterX = 0F
    var startCenterY = 0F
    var targetCenterX = 0F
    var targetCenterY = 0F
    var targetScale = 0F

    private fun centerX(view: View) : Float {
      // Centres come from layout bounds, which scaleX and scaleY do not change, so scaling the
      // title does not disturb these values.
      return (view.left + view.right) / 2.0f
    }
    private fun centerY(view: View) : Float {
      return (view.top + view.bottom) / 2.0f
    }

    private fun clampValue(value: Float, min: Float, max: Float): Float {
      var result = value
      if (result < min) result = min else if (result > max) result = max
      return result
    }

    private fun captureStartPosition() {
      // Capture happens on the first scroll event, after layout, and is then skipped; if the
      // title's start centre is 0 on either axis, capture repeats on every event. The X target is
      // the horizontal centre of the top spacer and the Y target is the vertical centre of the
      // back button.
      if (startCenterX <= 0F || startCenterY <= 0F) {
        startCenterX = centerX(tvToolTitle)
        startCenterY = centerY(tvToolTitle)
        targetCenterX = centerX(viewStatusBarTop)
        targetCenterY = centerY(ivBack)
        targetScale = 0.53571427F
      }
    }

    private fun applyScrollProgress(process: Float) {
      if (startCenterX > 0F && startCenterY > 0F) {
        // offsetLeftAndRight moves by a delta, so the current centre is subtracted to turn the
        // wanted position into a step. With start X 300, target X 200 and progress 0.5, the wanted
        // centre is 250; from 300 the step is -50, and a second call at 0.5 gives 0. Steps are
        // truncated to whole pixels.
        val offsetX = ((targetCenterX - startCenterX) * process + startCenterX - centerX(tvToolTitle)).toInt()
        ViewCompat.offsetLeftAndRight(tvToolTitle, offsetX)

        val offsetY = ((targetCenterY - startCenterY) * process + startCenterY - centerY(tvToolTitle)).toInt()
        ViewCompat.offsetTopAndBottom(tvToolTitle, offsetY)

        // Scale is 1 at progress 0 and targetScale at progress 1, linear in between.
        val scale = (targetScale - 1.0f) * process + 1.0f
        tvToolTitle.scaleX = scale
        tvToolTitle.scaleY = scale
      }
    }

    // A null view is enough because onScrollChange reads only scrollY. Before the first capture
    // this does nothing, so a layout change alone never triggers capture.
    fun reapplyScrollProgress(scrollY: Int) {
      if (startCenterX > 0F && startCenterY > 0F) {
        onScrollChange(null, 0, scrollY, 0, 0)
      }
    }

    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
      captureStartPosition()

      if (startCenterY == targetCenterY) return  //避免/0

      // Progress grows until the scroll equals the title's vertical travel: start Y 200, target Y
      // 100 and scrollY 50 give 0.5, and any scrollY of 100 or more clamps to 1.
      val value = scrollY / (startCenterY - targetCenterY)
      val process = clampValue(value, 0F, 1F)
      applyScrollProgress(process)

      // The background stays transparent up to progress 0.5 and is opaque at 1; progress 0.75
      // gives alpha 0.5.
      val value2 = (process - 0.5F) * 2.0f
      viewToolbarBG.alpha = clampValue(value2, 0F, 1F)
    }

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setPresenter(presenter)

    val intent = intent
    if (intent != null) {
      // A missing user_type extra means passenger (1). The order extras are cast with as?, so a
      // missing or differently typed value leaves the field null.
      userType = intent.getIntExtra("user_type", 1)
      // 乘客订单信息
      passengerOrderDetail = intent.getSerializableExtra("key_passenger_order_detail") as? PassengerOrderDetail
      // 车主订单信息
      driverOrderDetail = intent.getSerializableExtra("key_driver_order_detail") as? DriverOrderDetail
      //当前编辑的同行人编码
      currentPaxGuid = intent.getStringExtra("key_current_pax_guid")?:""
    }
    // The first load is requested only after the role and order fields have been read from the
    // intent.
    presenter.selectTab(userType)

    loginReceiver.setOnLoginOrOutListener(this)
    // Login and logout broadcasts both reload the page through onLoginSuccess and onLogoutSuccess;
    // the receiver is unregistered in onDestroy.
    LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, IntentFilter().apply {
      addAction("com.cytavel.login.action")
      addAction("com.cytavel.logout.action")
    })

    // The page event carries a remark built from the fields set just above.
    HitchUbt.onEvent(this, HitchPageUbtLogValues.PAGE_NEW_SECURITY_CENTER, *buildUbtParams())
    //订单状态为-1且没有司机或同行人时，不展示行程分享
    if (userType == 1){
      passengerOrderDetail?.let {
        if (it.status == -1 && it.driverInfo == null) {
          hide(rlShareOrder)
          hide(viewDivider)
        }
      }
    }else{
      driverOrderDetail?.let {
        if (it.orderStatus == -1 && it.paxJourneys.size == 0) {
          hide(rlShareOrder)
          hide(viewDivider)
        }
      }
    }

    // AudioRecordManager and SCAudioManager are both import names for the same SCAudioManager
    // class, so both listeners register with it; onDestroy removes both.
    AudioRecordManager.addListener(audioRecordListener)
    SCAudioManager.addListener(scAudioRecordListener)

    // For drivers this also hides the middle section and the divider, whether or not the share
    // entry was hidden above.
    adjustLayoutForDriver()
  }

  override fun onStart() {
    super.onStart()
    HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_SECURITY_CENTER_MAIN, *newUbtParams)
  }

  override fun onStop() {
    super.onStop()
    // Paired with trackPage in onStart, so each visible period is reported with the same cached
    // parameters.
    HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_SECURITY_CENTER_MAIN_OUT, *newUbtParams)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases the status-bar binding made in init and removes each registration made in onCreate.
    ImmersionBar.with(this).destroy()
    AudioRecordManager.removeListener(audioRecordListener)
    SCAudioManager.removeListener(scAudioRecordListener)
    LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Results reach the presenter after the base class has handled them.
    presenter.onActivityResult(requestCode, resultCode, data)
  }

  private fun reApplyScroll() {
    scrollChangeListener.reapplyScrollProgress(scrollView.scrollY)
  }

  /**
   * A failed load replaces the whole content with the exception layout, and a click on that layout
   * retries.
   */
  override fun showResult(success: Boolean) {
    if (success) {
      hide(layoutException)
      show(layoutContent)
    } else {
      show(layoutException)
      hide(layoutContent)
    }
  }

  override fun showColumn(column: SecurityCenterColumn?) {
    // A null column or an empty item list hides the section.
    if (column == null || column.columnItems.isNullOrEmpty()) {
      hide(layoutColumn)
    } else {
      show(layoutColumn)
      tvColumnTitle.text = column.title
      columnAdapter.setNewData(column.columnItems)
      // The footer is cleared before it may be added again, so repeated loads never stack more
      // than one "more" footer. Index -1 appends it at the end, laid out horizontally to match the
      // column list.
      columnAdapter.removeAllFooterView()
      if (column.moreFlag) {
        val footer = LayoutInflater.from(this).inflate(R.layout.hitch_item_security_center_column_more, rvColumn, false)
        columnAdapter.addFooterView(footer, -1, LinearLayout.HORIZONTAL)
        footer.setOnClickListener {
          onColumnMoreClick(it)
        }
      }
    }
  }

  private fun onColumnMoreClick(v: View) {
    HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SECURITY_COLUMN_MORE)
    presenter.loadSettings()
  }

  override fun showTitleTips(titleTip: List<SecurityCenterTip>?) {
    // Only the first two tips are shown. A single tip may wrap to two lines; with more, the first
    // is cut to one line and the second keeps the line limit from the layout.
    if (titleTip.isNullOrEmpty()) {
      hide(llTip1)
      hide(llTip2)
    } else {
      val list = titleTip
      if (list.size == 1){
        tvTip1.maxLines = 2 //只有一个
      }else{
        tvTip1.maxLines = 1 //有多个
      }
      show(llTip1)
      bindTipView(list[0], ivTip1, tvTip1)
      if (list.size > 1) {
        show(llTip2)
        bindTipView(list[1], ivTip2, tvTip2)
      } else {
        hide(llTip2)
      }
    }
  }

  private fun bindTipView(tip: SecurityCenterTip, iv: ImageView, tv: TextView) {
    tv.text = tip.content
    val url = tip.icon
    // An empty or missing icon url hides the icon and leaves only the text.
    if (!url.isNullOrEmpty()) {
      show(iv)
      iv.loadImage(url)
    } else {
      hide(iv)
    }
  }

  override fun showSettings(settings: SecurityCenterSettings?) {
    if (settings != null && !settings.setList.isNullOrEmpty()) {
      show(layoutSettings)
      tvSettingsTitle.text = settings.title
      // The adapter holds the filtered list, so positions given to refreshSettingItem index that
      // filtered list, not settings.setList.
      settingAdapter.setNewData(filterSettings(settings.setList))
    } else {
      hide(layoutSettings)
    }
  }

  override fun refreshSettingItem(position: Int) {
    settingAdapter.notifyItemChanged(position)
  }

  override fun showLessons(lessons: SecurityCenterLessons?) {
    if (lessons == null || lessons.lessonList.isNullOrEmpty()) {
      hide(layoutLessons)
    } else {
      show(layoutLessons)
      tvLessonsTitle.text = lessons.title
      lessonsAdapter.setNewData(lessons.lessonList)
    }
  }

  private fun showUploadResultDialog(result: ReportAudioRecordResult?) {
    // An empty or missing title or content falls back to the built-in completion texts.
    val title = if (result?.title.isNullOrEmpty()) getString(R.string.hitch_audio_record_complete_title) else result?.title
    val subtitle = if (result?.content.isNullOrEmpty()) getString(R.string.hitch_audio_record_complete_subtitle) else result?.content

    // Any dialog still showing is dismissed first; a null result then leaves no dialog at all.
    if (bottomTipDialog?.isShowing == true){
      bottomTipDialog?.dismiss()
      bottomTipDialog = null
    }

    if (result != null) {
      val builder = HitchBottomTipDialog.Builder()
      builder.title = title ?: ""
      builder.subtitle = subtitle ?: ""
      builder.setRightButton(getString(R.string.hitch_go_to_audio_record_order)) { dialog ->
        val amountCent = if (result.amountCent.isNullOrEmpty()) "0" else result.amountCent
        // A null or empty amountCent is sent as "0". The order page opens only when a record file
        // key exists, but the dialog closes either way.
        if (!result.recordFileKey.isNullOrEmpty()) {
          SecurityCenterStarter.openAudioRecordOrderDetail(this, result.recordFileKey ?: "", amountCent, result.amount, result.couponNumber ?: "")
        }
        dialog.dismiss()
      }
      builder.setLeftButton(getString(R.string.hitch_i_have_known)) { dialog ->
        dialog.dismiss()
      }
      bottomTipDialog = builder.build()
      bottomTipDialog?.apply {
        if (!isShowing) {
          show(supportFragmentManager)
        }
      }
    }
  }

  /**
   * Each callback runs the interface default first, then redraws from the manager's current state,
   * not from the event arguments.
   */
  private val scAudioRecordListener = object : SCAudioListener {
    override fun onRecordStart(orderId: String) {
      super.onRecordStart(orderId)
      updateAudioRecordViews()
    }
    override fun onRecordStop(orderId: String) {
      super.onRecordStop(orderId)
      updateAudioRecordViews()
    }
    override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
      super.onRecordError(orderId, errorCode, errorMsg)
      updateAudioRecordViews()
    }
  }

  /**
   * Declared through the AudioListener alias of the same listener type, and behaves like
   * scAudioRecordListener.
   */
  private val audioRecordListener = object : AudioListener {
    override fun onRecordStart(orderId: String) {
      super.onRecordStart(orderId)
      updateAudioRecordViews()
    }
    override fun onRecordStop(orderId: String) {
      super.onRecordStop(orderId)
      updateAudioRecordViews()
    }
    override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
      super.onRecordError(orderId, errorCode, errorMsg)
      updateAudioRecordViews()
    }
  }

  /**
   * Acts only when userType is exactly 2.
   */
  private fun adjustLayoutForDriver() {
    if (isDriverBusinessType()) {
      adjustLayoutWeights()
    }
  }

  // businessType为2时是车主
  private fun isDriverBusinessType(): Boolean {
    return userType == 2
  }

  private fun adjustLayoutWeights() {
    hide(layoutMiddle)
    hide(viewDivider)

    // Width 0 with weight 1 makes the call-police and share entries split the row equally once the
    // middle section is hidden. Both views must sit in a LinearLayout, or the casts throw.
    tvCallPolice.layoutParams = (tvCallPolice.layoutParams as LinearLayout.LayoutParams).apply {
      weight = 1F
      width = 0
    }
    tvCallPolice.gravity = Gravity.CENTER

    rlShareOrder.layoutParams = (rlShareOrder.layoutParams as LinearLayout.LayoutParams).apply {
      weight = 1F
      width = 0
    }
  }

  /**
   * Returns two pairs, flagType=remark and flagValue=JSON. Extra pairs are merged over a copy of
   * ubtFlatValueBase, so a key in both takes the extra value and the cached base map stays
   * unchanged. For example, buildUbtParams("index" to 2) adds index 2 next to role, pax_guid and
   * order_status.
   */
  private fun buildUbtParams(vararg extraFlagValue: Pair<String, Any>): Array<Pair<String, String>> {
    val values = ubtFlatValueBase
    return if (extraFlagValue.isNotEmpty()) {
      val temp = LinkedHashMap<String, Any?>()
      temp.putAll(values)
      temp.putAll(extraFlagValue)
      arrayOf("flagType" to "remark", "flagValue" to temp.toJson())
    } else {
      arrayOf("flagType" to "remark", "flagValue" to values.toJson())
    }
  }

  /**
   * Computed once on first use and cached, so later changes to userType, the order fields,
   * currentPaxGuid or source never reach it. The driver branch fills values only when a passenger
   * journey matches currentPaxGuid; when none matches, it yields null and the Elvis falls through
   * to the passenger order. With no order, guid and status stay empty strings.
   */
  private val newUbtParams: Array<Pair<String, String>> by lazy {
    var orderGuid  = ""
    var orderStatus = ""
    if (!isNoOrder()) {
      driverOrderDetail?.let { detail ->
        detail.paxJourneys.find { it.passengerJourneyGuid == currentPaxGuid }?.let {
          orderGuid = it.passengerJourneyGuid
          orderStatus = it.orderStatus.toString()
        }
      } ?: passengerOrderDetail?.let { detail ->
        orderGuid = detail.orderGuid
        orderStatus = detail.status.toString()
      }
    }

    arrayOf(
        "role" to userType.toString(),
        "pax_journey_guid" to orderGuid,
        "order_status" to orderStatus,
        "source" to source
    )
  }

  /**
   * Same derivation as newUbtParams but without the source pair; used for the journey-share picker
   * exposure.
   */
  private val newUbtParamsExpose: Array<Pair<String, String>> by lazy {
    var orderGuid  = ""
    var orderStatus = ""
    if (!isNoOrder()) {
      driverOrderDetail?.let { detail ->
        detail.paxJourneys.find { it.passengerJourneyGuid == currentPaxGuid }?.let {
          orderGuid = it.passengerJourneyGuid
          orderStatus = it.orderStatus.toString()
        }
      } ?: passengerOrderDetail?.let { detail ->
        orderGuid = detail.orderGuid
        orderStatus = detail.status.toString()
      }
    }

    arrayOf(
        "role" to userType.toString(),
        "pax_journey_guid" to orderGuid,
        "order_status" to orderStatus
    )
  }

  /**
   * Holds raw values, not strings: role is an Int and order_status is the order's own status
   * value, with empty strings filling pax_guid and order_status when no order supplies them.
   * Unlike newUbtParams, the passenger block also runs after the driver block, so when both orders
   * are present the passenger values win.
   */
  private val ubtFlatValueBase: HashMap<String, Any?> by lazy {
    val values = HashMap<String, Any?>()
    values["role"] = userType
    if (!isNoOrder()){
      driverOrderDetail?.let { detail ->
        detail.paxJourneys.find { it.passengerJourneyGuid == currentPaxGuid }?.let {
          values["pax_guid"] = it.passengerJourneyGuid
          values["order_status"] = it.orderStatus
        }
      }

      passengerOrderDetail?.let { detail ->
        values["pax_guid"] = detail.orderGuid
        values["order_status"] = detail.status
      }
    }

    if (!values.containsKey("pax_guid")){
      values["pax_guid"] = ""
    }
    if (!values.containsKey("order_status")){
      values["order_status"] = ""
    }
    values
  }

  private fun isNoOrder() = passengerOrderDetail == null && driverOrderDetail == null

  private fun filterSettings(setList: List<SettingItem>?): List<SettingItem>? {
    // A null or empty list is returned as it is.
    if (setList.isNullOrEmpty()) return setList
    //不展示类型为5的设置项
    val newList = ArrayList<SettingItem>()
    setList.forEach {
      if (it.type != 5) {
        newList.add(it)
      }
    }
    return newList;
  }

  /**
   * 拉起拼车安全中心
   */
  private fun openSecurityCenter() {
    // For passengers, the guid and status come from the passenger order and there is no driver
    // journey. For drivers, currentPaxGuid serves as the order guid and its status is looked up
    // among the driver's passenger journeys; with no match, or no driver order, the status is
    // null.
    val orderGuid: String?
    val driverJourneyGuid: String?
    val orderStatus: Int?
    if (userType == 1) {
      orderGuid = passengerOrderDetail?.orderGuid
      driverJourneyGuid = null
      orderStatus = passengerOrderDetail?.status
    } else {
      orderGuid = currentPaxGuid
      driverJourneyGuid = driverOrderDetail?.driverJourneyGuid
      orderStatus = driverOrderDetail?.paxJourneys?.find {
        orderGuid == it.passengerJourneyGuid
      }?.orderStatus
    }
    SecurityCenterStarter.startTripRecordDetails(this@HitchSecurityMainActivity, userType, orderGuid, driverJourneyGuid, orderStatus)
  }

  /**
   * 调用一键报警
   */
  private fun openOneKeyReportPolice() {
    // A missing currentPaxGuid is sent as an empty string; isNoOrder tells the report page that
    // neither order was supplied.
    OneKeyReportPoliceActivity.startCallPolice(this, userType, passengerOrderDetail, driverOrderDetail, isNoOrder(),currentPaxGuid?:"")
  }

  override fun showDriverProcessing(data: List<DriverProcessingInfo>) {
    val detail = driverOrderDetail
    if (detail != null) {//存在订单详情用这个
      //未选择同行人时，前往第一个同行人页面
      val currentGuid = currentPaxGuid?.takeIf { it.isNotEmpty() } ?: (detail.paxJourneys.firstOrNull()?.passengerJourneyGuid ?: "")
      // A non-empty currentPaxGuid wins; otherwise the first passenger journey is used, or an
      // empty guid when there is none.
      presenter.openPage(currentGuid, detail.driverJourneyGuid)
      return
    }
    // Without a stored order, the journeys from the presenter decide: none shows the empty dialog,
    // exactly one opens directly, and two or more show a picker. The cast to ArrayList needs the
    // presenter to pass an ArrayList.
    if (data.isEmpty()) {
      val dialog = HitchOrderShareEmptyDialog.create()
      dialog.show(supportFragmentManager)
    } else if (data.size == 1) {
      presenter.openPage(data[0].passengerJourneyGuid, data[0].driverJourneyGuid)
    } else {
      HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_JOURNEY_SHARE_FLOAT, *newUbtParamsExpose)
      val dialog = HitchOrderShareSelectDialog.newInstance(driverOrderList = data as ArrayList<DriverProcessingInfo>, roleType = userType)
      dialog.show(supportFragmentManager)
    }
  }

  override fun showPassengerProcessing(data: List<PassengerProcessingInfo>) {
    val detail = passengerOrderDetail
    if (detail != null) {//存在订单详情用这个
      // A missing driver sends an empty driver guid.
      presenter.openPage(detail.orderGuid, detail.driverInfo?.driverGuid ?: "")
      return
    }

    if (data.isEmpty()) {
      val dialog = HitchOrderShareEmptyDialog.create()
      dialog.show(supportFragmentManager)
    } else if (data.size == 1) {
      // Passenger journeys here carry no driver guid, so an empty one is sent.
      presenter.openPage(data[0].orderGuid, "")
    } else {
      HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_JOURNEY_SHARE_FLOAT, *newUbtParamsExpose)
      val dialog = HitchOrderShareSelectDialog.newInstance(paxOrderList = data as ArrayList<PassengerProcessingInfo>, roleType = userType)
      dialog.show(supportFragmentManager)
    }
  }

  override fun onLoginSuccess() {
    // Both a login and a logout reload all page data.
    presenter.loadData()
  }

  override fun onLogoutSuccess() {
    presenter.loadData()
  }

  override fun onRecordStart(orderId: String) {
    // Like the audio-manager listeners, these callbacks only redraw from the manager's state.
    updateAudioRecordViews()
  }

  override fun onRecordStop(orderId: String) {
    updateAudioRecordViews()
  }

  override fun onUploadComplete(orderId: String) {
    // Launched on the inherited coroutine scope. After 100 ms the stored report result is taken,
    // and nothing is shown when it is null.
    coroutine.launch {
      delay(100)
      HitchAudioRecordManager.takeReportResult()?.let {
        showUploadResultDialog(it)
      }
    }
  }

  override fun onUploadFail(orderId: String?) {
    // A failed upload takes the same path as a completed one, so a stored report result still
    // shows; a null orderId is passed on as an empty string.
    onUploadComplete(orderId ?: "")
  }

}
