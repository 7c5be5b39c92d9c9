/*
 * Shows a pre-trip safety screen for a passenger or driver. On creation it reads the user and
 * product type from the launching intent and asks SecurityCenterVm for the main data. It binds the
 * observed result into a tips area, a horizontal column list and a settings list, or shows an
 * error layout that retries the request. Clicks open web pages or other screens; screens opened
 * for a result with one of three request codes trigger a reload when they return RESULT_OK. A
 * scroll listener moves and shrinks the title toward the toolbar and fades in the toolbar
 * background.
 */
package com.cytavel.middle.securitycenter.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.util.NetworkUtil
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.adapter.SecurityColumnAdapter
import com.cytavel.middle.securitycenter.adapter.SecuritySettingAdapter
import com.cytavel.middle.securitycenter.net.result.ColumnItem
import com.cytavel.middle.securitycenter.net.result.SecurityCenterColumn
import com.cytavel.middle.securitycenter.net.result.SecurityCenterSettings
import com.cytavel.middle.securitycenter.net.result.SecurityCenterTip
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.vm.SecurityCenterVm
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.activity_sc_before_trip_security_center_main.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class SCBeforeJourneyMainActivity : BaseActivity() {

    companion object {
        /**
         * 0 is also the request code openUrl passes for web pages, so an OK result from any page
         * it opens reloads the data in onActivityResult.
         */
        private const val REQUEST_CODE_FIRST = 0x00
        /**
         * Used when EmergencyContactActivity is opened to set up contacts, so finishing there with
         * OK reloads the screen.
         */
        private const val REQUEST_CODE_SECOND = 0x01
        /**
         * Used for the auto-share settings screen, with the same reload on an OK result.
         */
        private const val REQUEST_CODE_THIRD = 0x02
    }

    /**
     * Fetched on first use, scoped to this activity, so the request made in initViews and the
     * observers from observeData share one instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(SecurityCenterVm::class.java)
    }

    /**
     * Set in initViews and released in onDestroy.
     */
    private var immersionBar: ImmersionBar? = null

    /**
     * Created empty with the activity and filled only by bindColumn and bindSettings.
     */
    private val columnAdapter = SecurityColumnAdapter()
    private val settingAdapter = SecuritySettingAdapter()

    /**
     * 用户类型，1 为乘客
     */
    private var userType = 1

    /**
     * 产品类型
     */
    private var productType = 44

    override fun getContentView(): Int {
        return R.layout.activity_sc_before_trip_security_center_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle callback brackets its super call with begin and end trace markers for
        // that stage.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // The extras are read before observeData and initViews, because initViews sends the first
        // request with userType and productType.
        intent.also {
            userType = it.getIntExtra("userType", 1)
            productType = it.getIntExtra("productType", 4)
        }
        // Observers are registered before initViews starts the request, so the first result
        // reaches onMainResultChanged.
        observeData()
        initViews()

        //bg
        Glide.with(this)
            .load("https://resource.cdn.example/sc_common_bg_security_center_title.webp")
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .dontAnimate()
            .into(findViewById<ImageView>(R.id.sc_common_bg_security_center_title))
        PageManger.onTracePageEnd(this, "onCreate", true)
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
         PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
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

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status bar helper created in initViews.
        immersionBar?.destroy()
    }

    private fun initViews() {
        immersionBar = ImmersionBar.with(this).also {
            it.statusBarView(R.id.viewStatusBar).init()
        }
        // When the height is known (above 0), the top placeholder is resized to it so the header
        // starts below the status bar; at 0 the layout height is kept.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        if (statusBarHeight > 0) {
            viewStatusBarTop.layoutParams = viewStatusBarTop.layoutParams.also {
                it.height = statusBarHeight
            }
        }
        ivBack.setOnClickListener(::onBackClick)
        scrollView.setOnScrollChangeListener(scrollChangeListener)
        // A toolbar relayout replays the scroll effect through refresh.
        layoutToolbar.addOnLayoutChangeListener(::onToolbarLayoutChange)
        rvColumn.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvColumn.adapter = columnAdapter
        rvSettings.layoutManager = LinearLayoutManager(this)
        rvSettings.adapter = settingAdapter
        viewModel.requestMainData(userType, productType)

        //分享订单，隐藏
        llShareOrder.hide()

        setListeners()
    }

    private fun setListeners() {
        layoutException?.setOnClickListener(::onExceptionClick)
        columnAdapter.setOnItemClickListener(::onColumnItemClick)
        llColumnAll?.setOnClickListener(::onColumnAllClick)
        settingAdapter.setOnItemClickListener(::onSettingItemClick)
        llCallPolice?.setOnClickListener(::onCallPoliceClick)
    }

    /**
     * Keeps the first-layout centers of the title, back button and status bar placeholder as a
     * fixed baseline, and interpolates the title between them by scroll progress.
     */
    private val scrollChangeListener = object : NestedScrollView.OnScrollChangeListener {

        // 0 means not captured yet; initPositions fills these on the first scroll event.
        private var titleCenterX = 0f
        private var titleCenterY = 0f
        private var statusBarCenterX = 0f
        private var backCenterY = 0f
        private var scaleFactor = 0f

        override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            initPositions()
            // Skips the effect when the title and back button share a vertical center, which would
            // make the divisor 0.
            if (titleCenterY != backCenterY) {
                // Example: title center Y 300, back center Y 100, scrollY 100 gives 100 / 200 =
                // 0.5; scrollY 250 gives 1.25, clamped to 1.
                val scrollRatio = clamp(scrollY.toFloat() / (titleCenterY - backCenterY), 0f, 1f)
                applyProgress(scrollRatio)

                // The background stays clear for the first half of the progress and then fades in;
                // progress 0.75 gives alpha (0.75 - 0.5) * 2 = 0.5.
                val colorRatio = clamp((scrollRatio - 0.5f) * 2f, 0f, 1f)
                viewToolbarBG.alpha = colorRatio
            }
        }

        private fun initPositions() {
            // Captured only while a title coordinate is still 0 or below, so the offsets
            // applyProgress makes later do not shift the baseline.
            if (titleCenterX <= 0f || titleCenterY <= 0f) {
                tvToolTitle.also {
                    titleCenterX = it.centerX()
                    titleCenterY = it.centerY()
                }
                statusBarCenterX = viewStatusBarTop.centerX()
                backCenterY = ivBack.centerY()
                // At full progress the title is drawn at 15/28, about 0.54 of its size.
                scaleFactor = 15f / 28f
            }
        }

        private fun clamp(value: Float, min: Float, max: Float): Float {
            return when {
                value < min -> min
                value > max -> max
                else -> value
            }
        }

        private fun View.centerX(): Float {
            return (left + right) / 2f
        }

        private fun View.centerY(): Float {
            return (top + bottom) / 2f
        }

        // 标题随滚动进度移向顶部栏并缩小
        private fun applyProgress(progress: Float) {
            // Does nothing until the baseline is captured.
            if (titleCenterX <= 0f || titleCenterY <= 0f) {
                return
            }
            tvToolTitle.also {
                // The offset is the target minus the current center, so each call moves the title
                // from wherever the last call left it; baseline X 200, status bar center 180 and
                // progress 0.5 give target 190.
                val curCenterX = titleCenterX + (statusBarCenterX - titleCenterX) * progress
                ViewCompat.offsetLeftAndRight(it, (curCenterX - it.centerX()).toInt())
                val curCenterY = titleCenterY + (backCenterY - titleCenterY) * progress
                ViewCompat.offsetTopAndBottom(it, (curCenterY - it.centerY()).toInt())
                // Progress 0.5 gives a scale of 1 + (0.536 - 1) * 0.5, about 0.77.
                it.scaleX = 1f + (scaleFactor - 1f) * progress
                it.scaleY = 1f + (scaleFactor - 1f) * progress
            }
        }

        // Replays the current scrollY through onScrollChange so the title position, scale and
        // background alpha match the scroll after the toolbar lays out again; before the baseline
        // exists it does nothing.
        fun refresh(scrollY: Int) {
            if (titleCenterX > 0f && titleCenterY > 0f) {
                onScrollChange(null, 0, scrollY, 0, 0)
            }
        }
    }

    private fun onExceptionClick(view: View) {
        viewModel.requestMainData(userType, productType)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onToolbarLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                      oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        scrollChangeListener.refresh(scrollView.scrollY)
    }

    private fun onColumnItemClick(adapter: BaseQuickAdapter<*, *>, v: View, pos: Int) {
        val item = adapter.getItem(pos)
        if (item is ColumnItem) {
            openUrl(item.url)
        }
    }

    /**
     * Both this button and the list footer end in openColumnMore, which opens the column's moreUrl
     * from the latest result.
     */
    private fun onColumnAllClick(view: View) {
        openColumnMore(columnAdapter.itemCount + 1)
    }

    private fun onCallPoliceClick(view: View) {
        if (NetworkUtil.isNetworkConnected(this)) {
            // userType 1 (passenger) sends bizType 1001, any other value sends 1002, appended to
            // the end of the page address.
            val bizType = if (userType == 1) 1001 else 1002
            // The environment tag picks the page for fat, uat or pre; any other tag uses the
            // default page.
            val host = when (EnvironmentManger.getInstance().envTag) {
                "fat" -> "https://m.app.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice?bizType="
                "uat" -> "https://m.app.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice?bizType="
                "pre" -> "https://m.app.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice?bizType="
                else -> "https://m.app.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType="
            }
            WebStarter.with(this)
                    .setUrl("$host$bizType")
                    .start()
        } else {
            // Without a network it starts the security center through SecurityCenterStarter with
            // the same user and product type.
            SecurityCenterStarter.startSecurityCenter(this, userType, productType)
        }
    }

    private fun onColumnFooterClick(view: View) {
        openColumnMore(columnAdapter.itemCount)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so only an OK return with one of the three
        // codes reloads.
        if (resultCode != RESULT_OK) {
            return
        }
        val code = requestCode
        if (code == REQUEST_CODE_FIRST || code == REQUEST_CODE_SECOND || code == REQUEST_CODE_THIRD) {
            viewModel.requestMainData(userType, productType)
        }
    }

    private fun onSettingItemClick(adapter: BaseQuickAdapter<*, *>?, v: View, pos: Int) {
        adapter?.getItem(pos)?.let {
            // Dispatches on the setting type: 1 emergency contacts, 2 auto-share settings, 4 a web
            // page; type 3 and unlisted types do nothing.
            if (it is SettingItem) when (it.type) {
                1 -> {
                    // Only type 1 needs a login; checkLogin has already opened the login page when
                    // this returns.
                    if (!checkLogin()) {
                        return
                    }
                    //是否开启紧急联系人
                    if (it.status == 1) {
                        //查看紧急联系人
                        startActivity<EmergencyContactActivity>()
                    } else {
                        // Contacts are set up here with REQUEST_CODE_SECOND so an OK return
                        // reloads; with status 1 the screen is opened plainly and returning does
                        // not reload.
                        startActivityForResult<EmergencyContactActivity>(REQUEST_CODE_SECOND)
                    }
                }
                2 -> {
                    AutoShareSettingActivity.start(this, REQUEST_CODE_THIRD, productType)
                }
                3 -> {
                }
                4 -> {
                    openUrl(it.url)
                }
            }
        }
    }

    private fun observeData() {
        viewModel.mainResult.observe(this) {
            onMainResultChanged(it)
        }
        viewModel.apiState.observe(this) {
            onApiState(it)
        }
    }

    private fun onMainResultChanged(result: SecurityMainResult?) {
        if (result != null) {
            // userType 1 shows the passenger tips, any other value the driver tips.
            bindTips(if (userType == 1) result.passengerTips else result.driverTips)
            bindColumn(result.securityColumn)
            bindSettings(result.ecsortSet)
        } else {
            // On a null result the sections are bound again from the view model's current value,
            // and each section whose data is null hides itself.
            val passengerData = viewModel.mainResult.value
            bindTips(if (userType == 1) passengerData?.passengerTips else passengerData?.driverTips)
            bindColumn(passengerData?.securityColumn)
            bindSettings(passengerData?.ecsortSet)
        }
        // A non-null result shows the content; null swaps in the error layout, whose click repeats
        // the request.
        setExceptionVisible(result != null)
    }

    private fun onApiState(state: ApiState.State) {
        // Loading and error handling for the request is delegated to ApiState.
        ApiState.handleState(this, state, null)
    }

    private fun bindTips(tips: List<SecurityCenterTip>?) {
        // Null or empty hides both tip rows.
        if (tips.isNullOrEmpty()) {
            llTip1.hide()
            llTip2.hide()
        } else {
            // A single tip may use two lines; with two or more, the first is cut to one line to
            // make room for the second.
            if (tips.size == 1) {
                tvTip1.maxLines = 2
            } else {
                tvTip1.maxLines = 1
            }
            llTip1.show()
            bindTip(tips[0], ivTip1, tvTip1)
            // At most two tips are shown; any further entries are not bound.
            if (tips.size > 1) {
                llTip2.show()
                bindTip(tips[1], ivTip2, tvTip2)
            } else {
                llTip2.hide()
            }
        }
    }

    private fun bindTip(tip: SecurityCenterTip, iv: ImageView, tv: TextView) {
        tv.text = tip.content
        // 图标为空时隐藏
        (!tip.icon.isNullOrEmpty()).takeIf { it }?.let {
            iv.show()
            Glide.with(this)
                    .load(tip.icon)
                    .into(iv)
        }
                ?: iv.hide()
    }

    private fun bindColumn(column: SecurityCenterColumn?) {
        if (column == null || column.columnItems.isNullOrEmpty()) {
            layoutColumn.hide()
        } else {
            layoutColumn.show()
            tvColumnTitle.text = column.title
            columnAdapter.setNewData(column.columnItems)
            // Footers are cleared before one is added, so repeated binds leave at most one more
            // footer.
            columnAdapter.removeAllFooterView()
            if (column.moreFlag) {
                var view = LayoutInflater.from(this)
                        .inflate(R.layout.item_sc_security_center_column_more, rvColumn, false)
                // The footer is added in horizontal orientation to match the horizontal column
                // list.
                columnAdapter.addFooterView(view, -1, LinearLayout.HORIZONTAL)
                view.setOnClickListener(::onColumnFooterClick)
            }
        }
    }

    private fun bindSettings(settings: SecurityCenterSettings?) {
        // A null object or an empty list hides the whole settings section.
        if (settings == null || settings.setList.isNullOrEmpty()) {
            layoutSettings.hide()
        } else {
            layoutSettings.show()
            tvSettingsTitle.text = settings.title
            settingAdapter.setNewData(settings.setList)
        }
    }

    private fun setExceptionVisible(success: Boolean) {
        if (success) {
            layoutException.hide()
            layoutContent.show()
        } else {
            layoutException.show()
            layoutContent.hide()
        }
    }

    private fun openColumnMore(position: Int) {
        // Read from the latest result; an empty string is turned into null so openUrl does
        // nothing.
        var url = viewModel.mainResult.value
                ?.securityColumn?.moreUrl
        if (url.isNullOrEmpty()) {
            url = null
        }
        openUrl(url)
    }

    /**
     * @param requireLogin 是否需要进行前置的登录检查
     */
    private fun openUrl(url: String?, forResult: Boolean = true, requireLogin: Boolean = false) {
        // With the default requireLogin false, no login check is made.
        if (requireLogin && !checkLogin()) {
            return
        }
        // A null url opens nothing.
        if (url != null) {
            var intent = WebStarter.with(this)
                    .setUrl(url)
                    .buildIntent()
            if (forResult) {
                // Request code 0 equals REQUEST_CODE_FIRST, so an OK return from the page reloads
                // the main data.
                startActivityForResult(intent, 0)
            } else {
                startActivity(intent)
            }
        }
    }

    /**
     * 检查是否登录，如果没登录则进入登录页
     */
    private fun checkLogin(): Boolean {
        // When isLogin() is false it routes to the login page and returns false so the caller
        // stops.
        if (!isLogin()) {
            HelloRouter.build(this, "/user/login")
                    .start()
            return false
        }
        return true
    }
}
