/*
 * A bottom-sheet dialog lets the user pick a toll-fee choice and trip-requirement tags, then
 * passes the chosen labels to OnRemarkListener. Its inputs come from either newInstance, as typed
 * bundle entries, or newInstanceFromFlutter, as one JSON string. onCreate must copy these into
 * fields before onViewCreated builds the views from them. setRemarkView fills `data` and then, in
 * a coroutine, decides whether to offer the express prompt from config and, on the Flutter path, a
 * remote open-city lookup. The confirm button and ubtOut both read the same checked state of
 * `data` and the two toll boxes.
 */
package com.cytavel.hitch.business.publish.view

import android.os.Bundle
import android.view.View

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchTripRequireItem
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.route.adapter.HitchTripRequireAdapter
import com.cytavel.hitch.flutter.model.FlutterRemarkParams
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.ExpressAddress
import com.cytavel.routerprotocol.service.express.services.IExpressService
import kotlinx.android.synthetic.main.hitch_dialog_remark.*
import kotlinx.coroutines.launch

class HitchRemarkDialog: HitchBaseDialog() {

    /**
     * Chooses which default toll-fee string array is used when remarkInfo supplies no options.
     */
    private var isInCity: Boolean = false
    /**
     * When true, previously chosen toll-fee options are not pre-checked.
     */
    private var hasChangeCity: Boolean = false
    /**
     * On the native path this holds the preselected tags from arguments. The confirm button clears
     * it and refills it with the current selection.
     */
    private var commentTags: ArrayList<String> = arrayListOf()
    /**
     * Set from arguments natively, or set true in setRemarkView when the start city code is in the
     * remote open-city list. Together with config, it gates the express prompt.
     */
    private var isExpressCityOpen: Boolean = false
    /**
     * False hides the whole toll-fee block and skips its option setup.
     */
    private var showHighWayModule: Boolean = true

    /**
     * Toll-fee labels. Only the first two are ever shown.
     */
    private var option: List<String>? = null
    private var subOption: List<String>? = null
    //是否已经选择高速费
    private var hasSelectedHighSpeed = false
    private var listener: OnRemarkListener? = null
    private var expressListener: OnExpressClickListener? = null
    private var remarkInfo: HitchRemarkInfo? = null
    /**
     * One item per subOption label with its checked state. It is shared by the adapter, the
     * confirm button and ubtOut.
     */
    val data: ArrayList<HitchTripRequireItem> = arrayListOf()
    var adapter: HitchTripRequireAdapter? = null
    /**
     * When null, ubtOut tracks nothing on dismiss.
     */
    var ubtEntity: RemarkDialogUbt? = null
    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    /**
     * Invoked by the close icon and on cancel, but not by the confirm button.
     */
    var cancelCallback: (() -> Unit)? = null

    //从flutter带过来的参数
    private var isFromFlutter: Boolean = false
    /**
     * Comma-separated preselected tags from Flutter. It is split on "," and matched by exact
     * label.
     */
    private var commentTagsStr: String = ""
    private var flutterParams: String = ""

    companion object {
        private const val KEY_PARAM_IS_IN_CITY = "key_param_is_in_city"
        private const val KEY_FLUTTER_PARAMS = "key_flutter_params"
        private const val KEY_PARAM_HAS_CHANGE_CITY = "key_param_has_change_city"
        private const val KEY_PARAM_COMMENT_TAGS = "key_param_comment_tags"
        private const val KEY_PARAM_TAG_ITEMS = "key_param_tag_items"
        private const val KEY_FROM_FLUTTER = "key_from_flutter"
        private const val KEY_PARAM_IS_EXPRESS_CITY_OPEN = "key_param_express_prompt"
        private const val KEY_SHOW_HIGHWAY_MODULE = "key_show_highway_module"
        private const val SHOW_HIGH_WAY_NOT_HIT = "0"
        private const val IS_IN_CITY = "1"

        /**
         * Stores every input as a typed bundle entry, so the values are read back in onCreate.
         */
        fun newInstance(isInCity: Boolean,
                        commentTags: ArrayList<String>,
                        remarks: HitchRemarkInfo?,
                        hasChangeCity: Boolean = false,
                        isExpressCityOpen: Boolean = false,
                        showHighWayModule: Boolean = true): HitchRemarkDialog = HitchRemarkDialog().apply {
            val bundle = Bundle()
            bundle.putBoolean(KEY_PARAM_IS_IN_CITY, isInCity)
            bundle.putBoolean(KEY_PARAM_HAS_CHANGE_CITY, hasChangeCity)
            bundle.putStringArrayList(KEY_PARAM_COMMENT_TAGS, commentTags)
            bundle.putSerializable(KEY_PARAM_TAG_ITEMS, remarks)
            bundle.putBoolean(KEY_PARAM_IS_EXPRESS_CITY_OPEN, isExpressCityOpen)
            bundle.putBoolean(KEY_SHOW_HIGHWAY_MODULE, showHighWayModule)
            this.arguments = bundle
        }

        /**
         * Stores only the flag and the raw JSON. Parsing is deferred to onCreate.
         */
        fun newInstanceFromFlutter(params: String): HitchRemarkDialog = HitchRemarkDialog().apply {
            val bundle = Bundle()
            bundle.putBoolean(KEY_FROM_FLUTTER, true)
            bundle.putString(KEY_FLUTTER_PARAMS, params)
            this.arguments = bundle
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_remark

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFromFlutter = arguments?.getBoolean(KEY_FROM_FLUTTER)?: false
        if(isFromFlutter){
            flutterParams = arguments?.getString(KEY_FLUTTER_PARAMS)?: ""
            // If parsing yields null, the fields keep their declared defaults: not in city,
            // highway module shown, no preselected tags.
            val params = JsonUtils.fromJson(flutterParams, FlutterRemarkParams::class.java)
            params?.apply {
                // Only a value equal to IS_IN_CITY counts as in-city. Anything else, including
                // null, selects the cross-city defaults.
                isInCity = inCity == IS_IN_CITY
                commentTagsStr = this.commentTags
                remarkInfo = this.remarks
                this@HitchRemarkDialog.startAddress = this.startAddress
                this@HitchRemarkDialog.endAddress = this.endAddress
                // Any value other than SHOW_HIGH_WAY_NOT_HIT, including null, keeps the toll-fee
                // block visible.
                this@HitchRemarkDialog.showHighWayModule = this.showHighWayModule != SHOW_HIGH_WAY_NOT_HIT
            }
        }else {
            // Without arguments, the native path defaults to in-city.
            isInCity = arguments?.getBoolean(KEY_PARAM_IS_IN_CITY)?: true
            hasChangeCity = arguments?.getBoolean(KEY_PARAM_HAS_CHANGE_CITY)?: false
            commentTags = arguments?.getStringArrayList(KEY_PARAM_COMMENT_TAGS)?: arrayListOf()
            // A missing entry gives a null remarkInfo, so the resource-array defaults are used
            // later.
            remarkInfo = arguments?.getSerializable(KEY_PARAM_TAG_ITEMS) as HitchRemarkInfo?
            showHighWayModule = arguments?.getBoolean(KEY_SHOW_HIGHWAY_MODULE)?: true
            isExpressCityOpen = arguments?.getBoolean(KEY_PARAM_IS_EXPRESS_CITY_OPEN)?:false
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the collapsed height of the sheet to the full screen height on every resume.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
    }

    override fun useBottomSheet() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // Views are filled before the listeners are attached, and both steps run before the
        // dismiss listener is set.
        initView()
        initListener()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_NOTE_FLOAT)
        // Runs on every dismissal, whether by confirm, close or cancel, so page-out tracking sees
        // the final selection.
        setOnDismissListener{
            ubtOut()
        }
    }

    private fun initListener(){
        ivClose.setOnClickListener{
            cancelCallback?.invoke()
            dismiss()
        }

        // The two toll boxes act as a mutually exclusive pair: checking one unchecks the other,
        // and both may end up unchecked.
        tvPayTollFee.setOnClickListener{
            if(tvPayTollFee.isChecked){
                tvNotPayTollFee.isChecked = false
            }

        }
        tvNotPayTollFee.setOnClickListener{
            if(tvNotPayTollFee.isChecked){
                tvPayTollFee.isChecked = false
            }
        }
        // Toll labels come first, then checked tags in `data` order. Example: pay-toll checked and
        // tags A and C checked gives [payLabel, A, C] with hasSelectedHighSpeed true.
        tvRemarkSure.setOnClickListener{
            commentTags.clear()
            if(tvPayTollFee.isChecked){
                hasSelectedHighSpeed = true
                commentTags.add(tvPayTollFee.text.toString())
            }
            if(tvNotPayTollFee.isChecked){
                hasSelectedHighSpeed = true
                commentTags.add(tvNotPayTollFee.text.toString())
            }
            for (each in data){
                if(each.checked){
                    // A checked item with null content is passed on as an empty string.
                    commentTags.add(each.content?:"")
                }
            }
            // The listener receives the dialog's own commentTags list, not a copy.
            listener?.getRemarks(commentTags, hasSelectedHighSpeed)
            dismiss()
        }
        setOnCancelListener{
            cancelCallback?.invoke()
        }

        if(isFromFlutter){
            // On the Flutter path no caller supplies an express listener, so the dialog installs
            // its own handler.
            setOnExpressListener(object : OnExpressClickListener{
                override fun onExpressClick() {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PASSENGER_GO_HBIRD)
                    val serviceProvider = HelloRouter.getService(IExpressService::class.java)
                    serviceProvider?.run {
                        // Missing address fields become empty strings. The first two constructor
                        // arguments are always empty here.
                        val startExpress = ExpressAddress(
                                "",
                                "",
                                startAddress?.lon?: "",
                                startAddress?.lat?: "",
                                startAddress?.longAddress?: "",
                                startAddress?.shortAddress?: "",
                                startAddress?.cityCode?: "",
                                startAddress?.cityName?: "",
                                startAddress?.adCode?: "")
                        val endExpress = ExpressAddress(
                                "",
                                "",
                                endAddress?.lon?: "",
                                endAddress?.lat?: "",
                                endAddress?.longAddress?: "",
                                endAddress?.shortAddress?: "",
                                endAddress?.cityCode?: "",
                                endAddress?.cityName?: "",
                                endAddress?.adCode?: "")
                        this.publishExpressOrder(startExpress, endExpress, source = 4)
                    }
                }
            })
        }
    }

    private fun initView(){
        setRemarkView()
        setHighSpeedFeeView()
    }

    private fun setHighSpeedFeeView(){
        if(!showHighWayModule){
            llTollFee.makeGone()
            return
        }
        //先设置副标题
        val subTitle = remarkInfo?.highSpeedCharge?.subTitle
        // The subtitle view is hidden for a null or empty subtitle.
        if(subTitle.isNullOrEmpty()){
            tvTollFeeSubtitle.makeGone()
        }else{
            tvTollFeeSubtitle.makeVisible()
            tvTollFeeSubtitle.text = subTitle
        }

        //设置选项
        val remarkOption = remarkInfo?.highSpeedCharge?.option
        // Falls back to a resource array chosen by isInCity. If context is null, option stays null
        // and the dialog dismisses below.
        if(remarkOption.isNullOrEmpty()){
            context?.let {
                this.option = if(isInCity){
                    it.resources.getStringArray(R.array.hitch_toll_fee_in_city).asList()
                }else{
                    it.resources.getStringArray(R.array.hitch_toll_fee_cross_city).asList()
                }
            }
        }else{
            this.option = remarkOption
        }
        // With no toll options at all, the whole dialog is dismissed.
        if(option.isNullOrEmpty()){
            dismiss()
            return
        }
        // With exactly one option, the boxes keep their layout text and nothing is pre-checked.
        if(option!!.size > 1){
            tvPayTollFee.text = option!![0]
            tvNotPayTollFee.text = option!![1]
            // Flutter matches exact labels from the split string. The native path matches exact
            // list entries.
            val selected0 = if(isFromFlutter) {
                commentTagsStr.split(",").contains(option!![0])
            }else{
                commentTags.contains(option!![0])
            }
            val selected1 = if(isFromFlutter) {
                commentTagsStr.split(",").contains(option!![1])
            }else{
                commentTags.contains(option!![1])
            }
            // A city change suppresses the preselection of both toll boxes.
            if(selected0 && !hasChangeCity){
                tvPayTollFee.isChecked = true
            }
            if(selected1 && !hasChangeCity){
                tvNotPayTollFee.isChecked = true
            }
        }
    }

    /**
     * Runs before setHighSpeedFeeView. Its dismiss only returns from this method, so
     * setHighSpeedFeeView still runs.
     */
    private fun setRemarkView(){
        //设置选项
        val subOptionInfo = remarkInfo?.subOption
        if(subOptionInfo.isNullOrEmpty()){
            context?.let {
                this.subOption = it.resources.getStringArray(R.array.hitch_trip_require).asList()
            }
        }else{
            this.subOption = subOptionInfo
        }
        if(subOption.isNullOrEmpty()){
            dismiss()
            return
        }
        // Each label is checked when it appears among the preselected tags. Example:
        // commentTagsStr "A,B" with subOption [A, C] checks A and leaves C unchecked.
        for (each in subOption!!) {
            val item = if(isFromFlutter){
                HitchTripRequireItem(each, commentTagsStr.split(",").contains(each))
            }else{
                HitchTripRequireItem(each, commentTags.contains(each))
            }
            data.add(item)
        }
        // The list is bound inside the coroutine. If context or coroutine is null, rvRemarks never
        // gets an adapter.
        context?.let { ctx ->
            coroutine?.launch {
                rvRemarks.layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
                adapter = HitchTripRequireAdapter(R.layout.hitch_item_remark, data)
                if(isFromFlutter){
                    // A suspending remote call. On failure, isExpressCityOpen keeps its default
                    // false on the Flutter path.
                    val expressCityResponse = HitchCommonRepo.getExpressStartCity()
                    if(expressCityResponse.isSuccess()){
                        val expressStartCityInfo = expressCityResponse.data.openCities?.firstOrNull { it.cityCode == startAddress?.cityCode }
                        if(expressStartCityInfo != null){
                            isExpressCityOpen = true
                        }
                    }
                }
                val config = MainConfigMgr.getConfig(ctx)
                // The prompt needs an open city, a loaded config, and deliverSwitch set to true.
                if (isExpressCityOpen && config != null && config.deliverSwitch == true) {
                    config.deliverGuideText?.let {
                        tvPrompt.text = it
                    }
                    config.deliverGuideBtn?.let {
                        tvExp.text = it
                        // The prompt's click handler exists only when deliverGuideBtn is non-null.
                        // It forwards the click to expressListener and closes the dialog.
                        llExpressPrompt.setOnClickListener {
                            expressListener?.onExpressClick()
                            dismiss()
                        }
                    }
                    // Flutter needs an exact tag match, while the native path accepts any tag that
                    // contains the literal.
                    val guideToExpress = if(isFromFlutter) {
                        commentTagsStr.split(",").contains("帮我送个货")
                    }else {
                        commentTags.any { it.contains("帮我送个货") }
                    }
                    if (guideToExpress) {
                        llExpressPrompt.makeVisible()
                    } else {
                        llExpressPrompt.makeGone()
                    }
                    // Toggling a tag whose text contains the literal shows or hides the prompt as
                    // it changes.
                    adapter?.setCheckListener { checkBoxView, isChecked ->
                        if (checkBoxView.text.contains("帮我送个货")) {
                            if (isChecked) {
                                llExpressPrompt.makeVisible()
                            } else {
                                llExpressPrompt.makeGone()
                            }
                        }
                    }
                } else {
                    // Matching items are removed from `data` itself, so neither the confirm button
                    // nor ubtOut ever sees them.
                    data.removeAll { item -> item.content?.contains("帮我送个货") == true }
                    adapter?.setNewData(data)
                }
                // Binding happens last, so the removal and the check listener are in place before
                // the list is shown.
                adapter?.bindToRecyclerView(rvRemarks)
            }
        }
    }

    /**
     * Returns the pay label if it is checked, otherwise the not-pay label if it is checked,
     * otherwise "".
     */
    fun getHighSpeedText(): String{
        with(tvPayTollFee){
            if(isChecked){
                return text.toString()
            }
        }
        with(tvNotPayTollFee){
            if(isChecked){
                return text.toString()
            }
        }
        return ""
    }

    fun setOnRemarkListener(onRemarkListener: OnRemarkListener){
        this.listener = onRemarkListener
    }

    fun setOnExpressListener(listener: OnExpressClickListener) {
        this.expressListener = listener
    }

    /**
     * Collects the checked tag labels and toll labels at dismissal. Each list is sent via
     * toString, for example "[A, C]".
     */
    private fun ubtOut() {
        val ubtEntity = ubtEntity ?: return
        val label_for_driv = ArrayList<String>()
        val label_about_tool_fee = ArrayList<String>()

        data.forEach {
            if (it.checked) {
                label_for_driv.add(it.content ?: "")
            }
        }
        tvPayTollFee?.let {
            if (it.isChecked) {
                label_about_tool_fee.add(it.text.toString())
            }
        }
        tvNotPayTollFee?.let {
            if (it.isChecked) {
                label_about_tool_fee.add(it.text.toString())
            }
        }
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_NOTE_FLOAT_OUT,
            "source" to ubtEntity.source,
            "departure_city" to ubtEntity.departure_city,
            "destination_city" to ubtEntity.destination_city,
            "departure_long_address" to ubtEntity.departure_long_address,
            "destination_long_address" to ubtEntity.destination_long_address,
            "label_for_driv" to label_for_driv.toString(),
            "label_about_tool_fee" to label_about_tool_fee.toString()
        )
    }

    /**
     * Called once per confirm with the selected labels and whether a toll option was chosen.
     */
    interface OnRemarkListener {
        fun getRemarks(remarks: ArrayList<String>, hasSelectedHighSpeed: Boolean)
    }

    interface OnExpressClickListener {
        fun onExpressClick()
    }
}
