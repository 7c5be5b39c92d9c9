/*
 * Shows the user's saved home, company and common addresses, and lets them add, edit, delete or
 * pick one. Launch options arrive through start as router query parameters and extras, and
 * onCreate reads them back before building the themed list, observers and listeners. User input is
 * sent to the view model as UI actions. The view model answers through state properties (the list,
 * the add-button float flag) and one-off events (action sheet, cloud-sync dialog, opening search,
 * finishing with an address, toasts). Edits go through the search screen: pendingEntity holds the
 * entry being edited until onActivityResult turns the returned address into an add or change
 * action.
 */
package com.cytavel.poi.business.commonaddr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.ext.getColorRef
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.poi.business.commonaddr.adapter.HLPHPOICommonAddressAdapter
import com.cytavel.poi.business.commonaddr.ui.action.HLPHPOICommonAddressUIAction
import com.cytavel.poi.business.commonaddr.ui.event.HLPHPOICommonAddressUISingleEvent
import com.cytavel.poi.business.commonaddr.ui.state.HLPHPOICommonAddressUIState
import com.cytavel.poi.business.commonaddr.view.HLPHPOICommonAddressActionSheet
import com.cytavel.poi.business.commonaddr.vm.HLPHPOICommonAddressViewModel
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.ubt.HLPHPOICommonAddressUbt
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.router.HelloRouter
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.umeng.pagesdk.PageManger
import java.io.Serializable

class HLPHPOICommonAddressActivity : BaseActivity() {

    companion object {
        const val TAG = "HLPHPOICommonAddressActivity"
        /**
         * Extra key under which finishWithAddress puts the chosen address in the result intent.
         */
        const val EXTRA_COMMON_ADDR_RESULT = "intent_response_common_addr_result"
        /**
         * This key and DATA_SOURCE_KEY are written by start and read back in onCreate, so both
         * sides must keep the same strings.
         */
        private const val UBT_PARAMS_KEY = "ubt_params"
        private const val DATA_SOURCE_KEY = "data_source_key"

        /**
         * Business and role types go into the route URL, while tracking parameters and the data
         * source key travel as extras. A requestCode is set only when one is given, which is what
         * lets onActivityResult in the caller fire.
         */
        fun start(context: Context, args: CommonAddressActivityArgs, requestCode: Int? = null) {
            val url = HLPHPOIConstant.urlForCommonAddress(args.businessType, args.roleType)
            HelloRouter.build(context, url).apply {
                args.ubtParams?.let { ubtParams ->
                    val params = HashMap(ubtParams)
                    // Mirrors the camelCase entranceSource value under the snake_case key that the
                    // tracking calls read.
                    params["entrance_source"] = params["entranceSource"].orEmpty()
                    putExtra(UBT_PARAMS_KEY, params)
                }

                putExtra(DATA_SOURCE_KEY, args.dataSourceKey)
                requestCode?.let {
                    this.requestCode(it)
                }
            }.start()
        }

        const val BUSINESS_TYPE_HITCH = 1
        const val BUSINESS_TYPE_SECOND = 2

        /**
         * Type reported for plain common addresses; home and company items report their own
         * commonAddressType instead.
         */
        const val ADDRESS_TYPE_COMMON = 4//常用地址

        const val APPLICATION_SITUATION_CODE = "8"//申请情形
    }

    /**
     * Defaults to 9, the same fallback onCreate uses when the route has no valid businessType; it
     * selects the theme in initView and the early return in finishWithAddress.
     */
    var businessType = 9

    var roleType = 0

    var ubtParams: Map<String, String>? = null

    var dataSourceKey: String? = null

    /**
     * Stays null until initView runs; openRetainCloudSyncDialog shows nothing while it is null.
     */
    private var theme: ICommonAddressActivityTheme? = null

    private var adapter: HLPHPOICommonAddressAdapter? = null

    /**
     * Non-null only between choosing edit in the action sheet and the search result coming back.
     * onActivityResult clears it on every result, so a later search counts as adding an address.
     */
    private var pendingEntity: CommonAddressRvEntity? = null //编辑逻辑下 保存用户当前编辑地址信息

    /**
     * Lazy, so the lifecycle observer and loading observer are registered once, on first access
     * (in initObservers), and not each time viewModel is read.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this)[HLPHPOICommonAddressViewModel::class.java]
            .apply {
                lifecycle.addObserver(this)

                loadingState.observe(this@HLPHPOICommonAddressActivity) { isLoading ->
                    val bt = this@HLPHPOICommonAddressActivity as? BaseActivity

                    if (isLoading == true) {
                        bt?.showLoading()
                    } else {
                        bt?.hideLoading()
                    }
                }
            }
    }

    override fun getContentView(): Int = R.layout.poi_activity_common_address

    override fun hasTransition(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed search also drops the pending edit, so the next successful result
        // is treated as an add.
        if (resultCode != Activity.RESULT_OK) {
            // 搜索没有返回有效结果，要把正在编辑的条目清除
            pendingEntity = null
            return
        }

        // 取出搜索页返回的地址
        val address = data?.getSerializableExtra("HP_POI_RESULT") as? HLPHPOIAddress
            ?: return

        // 把正在编辑的条目取出来并清空
        val pendingItem = pendingEntity
        pendingEntity = null

        if (pendingItem == null) {
            // 从空白位置添加地址
            viewModel.submitAction(HLPHPOICommonAddressUIAction.AddAddressAction(requestCode, address))
        } else {
            // 修改地址
            viewModel.submitAction(HLPHPOICommonAddressUIAction.ChangeAddressAction(requestCode, pendingItem, address))
        }
    }

    private fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        // 获取主题配置
        val theme = when (businessType) {
            BUSINESS_TYPE_HITCH -> HitchCommonAddressActivityTheme()
            9, 11, 12, 13 -> TaxiCommonAddressActivityTheme()
            else -> DefaultCommonAddressActivityTheme()
        }
        this.theme = theme

        // 设置列表
        adapter = HLPHPOICommonAddressAdapter(mutableListOf(), theme) { isChecked ->
            viewModel.submitAction(HLPHPOICommonAddressUIAction.CloudSyncSwitchCheckedAction(isChecked))
        }.apply {
            bindToRecyclerView(findViewById(R.id.rv_common_address))
        }

        findViewById<TextView>(R.id.tv_add_common_address).setBackgroundResource(theme.addButtonBackgroundRes())
    }

    private fun initObservers() {
        // 监听数据变动
        observeProperty(viewModel, HLPHPOICommonAddressUIState::addButtonFloat) { updateAddButtonFloat(it == true) }
        observeProperty(
            viewModel,
            HLPHPOICommonAddressUIState::commonAddressList
        ) { list ->
            val rv: RecyclerView? = findViewById(R.id.rv_common_address)

            rv?.apply {
                // 这一时机数据可能正处于布局过程中，为防止更新过程出现异常，通过 Post 躲过这一情景
                if (isComputingLayout) {
                    post {
                        trySetNewData(list)
                    }
                } else {
                    // 当没有正在布局时，直接更新数据
                    trySetNewData(list)
                }
            }
        }

        // 监听事件
        observeSingleEvent(viewModel) {
            when (it) {
                is HLPHPOICommonAddressUISingleEvent.ShowCommonAddressActionSheetEvent -> {
                    // Home and company items report their own type, common items report 4, and any
                    // other entity reports 4 with no address model for tracking.
                    val (type, commonAddress) = when (val address = it.addressEntity) {
                        is HomeCompanyAddressItem -> Pair(address.commonAddressType,
                            address.originModel)
                        is CommonAddressItem -> Pair(ADDRESS_TYPE_COMMON, address.originModel)
                        else -> Pair(ADDRESS_TYPE_COMMON, null)
                    }

                    val position = it.ubtPosition

                    HLPHPOICommonAddressActionSheet(
                            // 重新编辑
                            {
                                // Remembered so that when the search returns, onActivityResult
                                // sends a change action for this entry instead of an add.
                                pendingEntity = it.addressEntity
                                viewModel.submitAction(HLPHPOICommonAddressUIAction.ModifyAddressClickAction(it.addressEntity))
                                HLPHPOICommonAddressUbt.trackModifyAddressClickEvent(ubtParams, type)
                            },
                            // 删除
                            {
                                viewModel.submitAction(HLPHPOICommonAddressUIAction.DeleteAddressClickAction(it.addressEntity))
                                HLPHPOICommonAddressUbt.trackDeleteAddressClickEvent(ubtParams, type)
                            },
                            // 取消
                            {
                                HLPHPOICommonAddressUbt.trackCancelEditAddressClickEvent(ubtParams, type)
                            }).apply {
                        // 取消点击事件点
                        setOnCancelListener { HLPHPOICommonAddressUbt.trackCancelEditAddressClickEvent(ubtParams, type) }
                        // 编辑地址弹框消失事件点
                        setOnDismissListener { HLPHPOICommonAddressUbt.trackAddressEditPageViewOutEvent(ubtParams, position, commonAddress) }

                        // 展示编辑地址弹框
                        show(supportFragmentManager)

                        // 编辑地址弹框展示事件点
                        HLPHPOICommonAddressUbt.trackAddressEditPageViewEvent(ubtParams, position, commonAddress)
                    }
                }

                // 显示对话框提示关闭云同步
                is HLPHPOICommonAddressUISingleEvent.ShowRetainCloudSyncDialogEvent -> {
                    openRetainCloudSyncDialog()
                }

                // 打开搜索页面
                is HLPHPOICommonAddressUISingleEvent.OpenSearchActivityEvent -> {
                    // Maps the address type to the search screen's type: 1 becomes 3, 2 becomes 4,
                    // and anything else becomes 8. The address type itself becomes the request
                    // code.
                    val searchType = when (it.addressType) {
                        1 -> 3
                        2 -> 4
                        else -> 8
                    }

                    // 打开搜索页面
                    HLPHPOISearchArg(businessType, searchType, roleType).apply {
                        // The search screen is told not to offer saved addresses, since the user
                        // is choosing one to save here.
                        showCommonAddress = false
                        isModifyCommonAddress = it.isModify
                        ubtParams = mapOf(
                                "user_role" to this@HLPHPOICommonAddressActivity.roleType.toString(),
                                "application_situation" to APPLICATION_SITUATION_CODE,
                                "addressType" to searchType.toString()
                        )
                        dataSourceKey = this@HLPHPOICommonAddressActivity.dataSourceKey
                    }.let { args ->
                        HLPHPOISearchMainActivity.startForResult(this, args, it.addressType)
                    }
                }

                // 结束选择地址，并将地址回调出去
                is HLPHPOICommonAddressUISingleEvent.CompleteSelectAddressEvent -> {
                    finishWithAddress(it.address)
                }

                // 显示 toast
                is HLPHPOICommonAddressUISingleEvent.ToastSingleEvent -> {
                    toast(it.message)
                }
            }
        }
    }

    private fun initListeners() {
        // TopBar左侧点击事件
        findViewById<TopBar>(R.id.tb_title_bar).setOnLeftClickListener {
            HLPHPOICommonAddressUbt.trackBackClickEvent(ubtParams)

            finish()
        }

        // 添加常用地址事件
        findViewById<TextView>(R.id.tv_add_common_address).setOnClickListener {
            HLPHPOICommonAddressUbt.trackAddFavoriteAddressClickEvent(ubtParams)
            viewModel.submitAction(HLPHPOICommonAddressUIAction.AddCommonAddressButtonClickAction)
        }

        // 列表点击事件
        adapter?.setOnItemChildClickListener { _, view, position ->
            val entity = adapter?.getItem(position) as? CommonAddressRvEntity ?: return@setOnItemChildClickListener

            // 如果entity不是需要展示的类型，直接返回
            if (entity !is CommonAddressItem && entity !is HomeCompanyAddressItem) {
                return@setOnItemChildClickListener
            }

            // 当子元素的id是fm_more_action时，为更多埋点
            if (view.id == R.id.fm_more_action) {
                val commonItemPosition = if (entity is CommonAddressItem) {
                    // Assumes three rows come before the first common address, so adapter position
                    // 5 is reported as 2.
                    position - 3 // 校正常用地址item在地址列表中的真实position
                } else {
                    1 // 家/公司地址item固定上报 1
                }
                // 点击...按钮出现弹窗，
                viewModel.submitAction(HLPHPOICommonAddressUIAction.ItemMoreActionClickAction(entity, commonItemPosition))
                // 点击编辑地址按钮时，上报跟踪事件
                trackEditAddressClick(entity, commonItemPosition)
            } else {
                viewModel.submitAction(HLPHPOICommonAddressUIAction.ClickItemAction(entity))
            }
        }
    }

    /**
     * Must run after initObservers so that the list state produced by the init action is observed.
     */
    private fun loadCommonAddressList() {
        viewModel.submitAction(HLPHPOICommonAddressUIAction.ListInitAction)
    }

    // 颜色值转为 #RRGGBB 格式
    private fun Int.toHexColor(): String {
        // The mask drops the alpha byte, so 0xFF3366CC becomes "#3366CC", the form ButtonListData
        // takes for colours.
        return String.format("#%06X", this and 0xFFFFFF)
    }

    /**
     * 提示用户保留云同步的确认弹窗
     */
    private fun openRetainCloudSyncDialog() {
        // The theme supplies the border, text and gradient colours, so without it no dialog is
        // built.
        val theme = theme ?: return

        val context: Context = this
        val normalColor = context.getColorRef(theme.borderColorRes())
        val selectedColor = context.getColorRef(theme.textColorRes())
        val whiteColor = context.getColorRef(R.color.poi_color_white)

        val errorDialogData = ErrorDialogData().apply {
            title = DialogText().apply {
                text = "建议开启云端功能"
            }
            content = DialogText().apply {
                text = "云同步功能若不开启，换设备或清理缓存等常用地址数据将清空，建议开启"
            }

            mask = Mask().apply {
                // Tapping outside does not close the dialog, so the user must pick a button or use
                // the close button.
                clickAutoClose = false
            }

            alert = Box().apply {
                showCloseButton = true
            }
        }

        errorDialogData.buttonList = arrayOf(
                ButtonListData().apply {
                    title = "不开启"
                    size = 16f
                    color = selectedColor.toHexColor()
                    clickAutoClose = true
                    bgColor = whiteColor.toHexColor()
                    cornerRadius = 12f
                    borderWidth = .5f
                    borderColor = normalColor.toHexColor()
                },
                ButtonListData().apply {
                    title = "开启云同步"
                    size = 16f
                    color = whiteColor.toHexColor()
                    clickAutoClose = true
                    gradientColors = theme.gradientColors()
                    cornerRadius = 12f
                })

        val dialogHandle = DialogHandle<ErrorDialogData>(errorDialogData, ErrorDialogFactory()).getDialogHandle(
                Listeners(
                        closeListener = {
                            it.dismiss()
                        }, btnClickListener = { dialog, index, _ ->
                    // 第一个按钮为“不开启”
                    if (index == 0) {
                        viewModel.submitAction(HLPHPOICommonAddressUIAction.TurnoffCloudSyncConfirmAction(false))
                    } else {
                        viewModel.submitAction(HLPHPOICommonAddressUIAction.TurnoffCloudSyncConfirmAction(true))
                    }

                    dialog.dismiss()
                }
                ), "")

        // Nothing is shown when the factory gives no handle.
        if (dialogHandle === null) {
            return
        }

        dialogHandle.show(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this@HLPHPOICommonAddressActivity, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)

        super.onCreate(savedInstanceState)

        // 取出业务/角色配置
        intent.data?.apply {
            // Invalid or missing values fall back to 9 and 0, the same defaults as the fields and
            // as CommonAddressActivityArgs.
            businessType = getQueryParameter("businessType")?.toIntOrNull() ?: 9
            roleType = getQueryParameter("roleType")?.toIntOrNull() ?: 0
            // The extras are read only when the intent carries a data URI; otherwise ubtParams and
            // dataSourceKey stay null.
            ubtParams = intent.getSerializableExtra(UBT_PARAMS_KEY) as? Map<String, String>

            dataSourceKey = intent.getSerializableExtra(DATA_SOURCE_KEY) as? String
        }

        // Order matters: the theme and adapter must exist before observers push data into the list
        // and before initListeners attaches the item click listener.
        initView(savedInstanceState)
        initObservers()
        initListeners()
        loadCommonAddressList()

        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)

        super.onPause()

        // 埋点
        HLPHPOICommonAddressUbt.trackPageViewOutEvent(ubtParams)

        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(
                this@HLPHPOICommonAddressActivity,
                "page_onReStart", true
        )

        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)

        super.onResume()

        // 埋点
        HLPHPOICommonAddressUbt.trackPageViewEvent(ubtParams)

        LaunchManager.onTracePage(
                this@HLPHPOICommonAddressActivity,
                "page_onResume", false
        )

        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(
                this@HLPHPOICommonAddressActivity,
                "page_onStart", true
        )

        PageManger.onTracePageBegin(this, "onStart", true)

        super.onStart()

        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(
                this@HLPHPOICommonAddressActivity,
                "page_onStop", true
        )

        super.onStop()
    }

    private fun updateAddButtonFloat(float: Boolean) {
        // When floating, the button area gets a rounded white background and a shadow so it stands
        // out over list rows that reach under it. Otherwise both are removed.
        if (float) {
            findViewById<FrameLayout>(R.id.fm_add_common_address).background = getDrawable(R.drawable.poi_shape_radius_12_top_white)
            findViewById<ShadowLinearLayout>(R.id.sd_add_common_address).setShadowAlpha(.6f)
        } else {
            findViewById<FrameLayout>(R.id.fm_add_common_address).background = null
            findViewById<ShadowLinearLayout>(R.id.sd_add_common_address).setShadowAlpha(0f)
        }
    }

    // 尝试更新数据
    private fun trySetNewData(list: List<CommonAddressRvEntity>?) {
        try {
            // 主要操作
            adapter?.setNewData(list?.toMutableList())

            findViewById<RecyclerView>(R.id.rv_common_address)?.apply {
                // 该方法会在下一次绘制前调用
                OneShotPreDrawListener.add(this, Runnable {
                    // 给 viewModel 发送新的 RvOverlappedAction 事件，用以更新 添加常用地址 按钮的状态
                    viewModel.submitAction(HLPHPOICommonAddressUIAction.RvOverlappedAction(isLastItemOverlapping()))
                })
            }
        } catch (e: Exception) {
            // Any failure here is only logged; the list keeps whatever data it had before.
            HiLogger.error(TAG, "常用地址列表加载失败", e)
        }
    }

    /**
     * Uses the last attached child view, which is the last visible row rather than the last item
     * in the data.
     */
    private fun isLastItemOverlapping(): Boolean {
        val rvParent = findViewById<RecyclerView>(R.id.rv_common_address)
        if (rvParent.childCount == 0) {
            // 列表为空时不存在遮挡
            return false
        }

        // 取出 RecyclerView 中的最后一个元素
        val last = findViewById<RecyclerView>(R.id.rv_common_address).getChildAt(findViewById<RecyclerView>(R.id.rv_common_address).childCount - 1)
        return if (last != null) {
            // RecyclerView 最后一个元素在屏幕上的纵坐标
            val lIntArray = IntArray(2)
            last.getLocationOnScreen(lIntArray)
            val l = lIntArray[1]
            // Bottom edge including the list padding. For example, top 1500, height 120 and
            // padding 24 give 1644, which against a button top of 1600 counts as overlapping.
            val b = l + last.height + resources.getDimensionPixelSize(R.dimen.poi_rv_padding)
            // 添加常用地址按钮所在布局在屏幕上的纵坐标
            val pArray = IntArray(2)
            findViewById<FrameLayout>(R.id.fm_add_common_address).getLocationOnScreen(pArray)
            val t = pArray[1]
            // 最后一个元素的底部低于按钮布局的顶部时视为重叠
            b > t
        } else {
            // 取不到最后一个元素时视为重叠
            true
        }
    }

    private fun trackEditAddressClick(entity: CommonAddressRvEntity, position: Int) {
        // Entities other than the two address kinds are not tracked, matching the type filter in
        // the item click listener.
        val (addressType, commonAddress) = when (entity) {
            is CommonAddressItem -> {
                Pair(ADDRESS_TYPE_COMMON, entity.originModel)
            }
            is HomeCompanyAddressItem -> {
                Pair(entity.commonAddressType, entity.originModel)
            }
            else -> {
                return
            }
        }

        HLPHPOICommonAddressUbt.trackEditFavoriteAddressClickEvent(ubtParams, addressType, position, commonAddress)
    }

    private fun finishWithAddress(address: HLPHPOICommonAddress?) {
        // 该业务类型下不回传选中的地址
        if (businessType == 5) return
        val intent = Intent().apply {
            putExtra(EXTRA_COMMON_ADDR_RESULT, address)
        }
        // The caller gets RESULT_OK with the address under EXTRA_COMMON_ADDR_RESULT; the address
        // may be null.
        setResult(Activity.RESULT_OK, intent)

        finish()
    }

    /**
     * 常用地址页入口参数
     *
     * @param businessType 业务类型
     * @param roleType 角色类型
     */
    class CommonAddressActivityArgs(var businessType: Int = 9, val roleType: Int = 0) : Serializable {
        /**
         * 埋点参数
         */
        var ubtParams: Map<String, String>? = null

        // 数据源 key
        var dataSourceKey: String? = null
    }
}
