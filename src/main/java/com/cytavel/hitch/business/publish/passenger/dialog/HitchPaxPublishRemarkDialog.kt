/*
 * A bottom-sheet dialog where a passenger picks remark tags, shown in titled sections, with the
 * selection held in a view model. newInstance packs the starting tags and a config model into the
 * arguments, and onCreate copies them into the view model before any view exists. onViewCreated
 * binds the layout, wires the close and confirm buttons, and observes view-model state.
 * renderRemarks turns the remark list into a header TextView plus one CheckBox per item, and
 * clicks go through onRemarkItemClick as ChooseItemUpdate actions. Close and confirm both merge
 * the single-choice pick into selectedDetails, log a click, and dismiss; only confirm hands the
 * list to the confirm listener.
 */
package com.cytavel.hitch.business.publish.passenger.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.google.android.flexbox.FlexboxLayout
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishRemarkUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishRemarkUIState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.RemarkItem
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.RemarkModel
import com.cytavel.hitch.business.publish.passenger.dialog.viewmodel.HitchPaxPublishRemarkViewModel
import com.cytavel.hitch.databinding.HitchDialogPaxRemarkBinding
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.dp
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.observeStateTriple
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 描述: 备注
 *
 */
class HitchPaxPublishRemarkDialog : HitchBaseDialog() {

    companion object {

        private const val ARG_KEY_PARAM_CONFIG_MODEL = "key_param_config_model"
        private const val ARG_KEY_PARAM_REMARKS_TAG = "key_param_comment_tags"

        /**
         * onCreate reads both values back under these same keys, so the keys and types must match
         * there.
         */
        fun newInstance(model: HitchPaxRemarkModel): HitchPaxPublishRemarkDialog {
            var dialog = HitchPaxPublishRemarkDialog()
            var bundle = Bundle()

            val remarksTag = model.commentTags
            bundle.putSerializable(ARG_KEY_PARAM_REMARKS_TAG, remarksTag)

            bundle.putSerializable(ARG_KEY_PARAM_CONFIG_MODEL, model.configModel)

            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Assigned in onViewCreated; reading it earlier throws, and so does the lazy
     * flexRemarkContainer below, which depends on it and caches the view on first access.
     */
    lateinit var binding: HitchDialogPaxRemarkBinding

    private val flexRemarkContainer: FlexboxLayout? by lazy {
        binding.root.findViewById<FlexboxLayout>(R.id.flexRemarkContainer)
    }

    /**
     * Scoped to this dialog and registered as a lifecycle observer once, on first access, which
     * happens in onCreate.
     */
    private val remarkViewModel: HitchPaxPublishRemarkViewModel by lazy {
        ViewModelProviders.of(this).get(HitchPaxPublishRemarkViewModel::class.java).apply {
            this@HitchPaxPublishRemarkDialog.lifecycle.addObserver(this)
        }
    }

    private val remarkItems = ArrayList<RemarkItem>()
    /**
     * Holds the ids given to single-choice boxes. Entries are added without duplicates and never
     * removed, even when renderRemarks rebuilds the views.
     */
    private val checkedIds = ArrayList<Int>()

    /**
     * 点击确认标签
     */
    private var onConfirmListener: ((ArrayList<PaxRemarkItemDetail>) -> Unit)? = null

    fun setOnConfirmListener(listener: ((ArrayList<PaxRemarkItemDetail>) -> Unit)?) {
        this.onConfirmListener = listener
    }

    /**
     * Joins contents with commas and no trailing comma, e.g. "A","B","C" gives "A,B,C"; an empty
     * list gives "".
     */
    private fun joinRemarkContents(remarks: ArrayList<PaxRemarkItemDetail>): String {
        val builder = StringBuilder()
        val size = remarks.size
        remarks.forEachIndexed { index, info ->
            builder.append(info.content)
            if (index < size - 1) {
                builder.append(",")
            }
        }
        return builder.toString()
    }

    /**
     * 点击关闭
     */
    private var onCloseListener: (() -> Unit)? = null

    override fun getTheme()= R.style.HitchBottomSheetDialogTheme
    override fun getContentViewId()= R.layout.hitch_dialog_pax_remark

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast needs the arguments to hold the tag list, as newInstance stores it.
        remarkViewModel.selectedDetails = arguments?.getSerializable(ARG_KEY_PARAM_REMARKS_TAG) as ArrayList<PaxRemarkItemDetail>
        // Config may be null; isEditMode then falls back to false and title to an empty string.
        remarkViewModel.config = arguments?.getSerializable(ARG_KEY_PARAM_CONFIG_MODEL) as HitchPaxRemarkConfigModel?
        remarkViewModel.isEditMode = remarkViewModel.config?.isHasHighWayFee ?: false
        remarkViewModel.title = remarkViewModel.config?.pubSource ?:""
    }

    fun initView() {
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is built from the first child of rootView, not from the view parameter.
        binding = HitchDialogPaxRemarkBinding.bind(rootView.getChildAt(0))
        setCanceledOnTouchOutside(true)
        initView()
        initListener()
        // Copies the title, subtitle and button text from view-model state into the header views.
        observeStateTriple(
            remarkViewModel,
            HitchPaxPublishRemarkUIState::title,
            HitchPaxPublishRemarkUIState::subTitle,
            HitchPaxPublishRemarkUIState::buttonTitle
        ) { (title, subTitle, confirmText) ->
            binding.tvTitle.text = title
            binding.tvSubTitle.text = subTitle
            binding.tvConfirm.text = confirmText
        }
        observeState(remarkViewModel, HitchPaxPublishRemarkUIState::remarksList) {
            renderRemarks(it)
        }
    }

    override fun useBottomSheet()=true

    private fun renderRemarks(remarksList: List<RemarkModel>) {
        // Each emission rebuilds every view from scratch. Checked states therefore come from the
        // view model and the items, not from earlier boxes.
        flexRemarkContainer?.removeAllViews()
        context?.let { ctx ->
            remarksList.forEach { model ->

                val tv = TextView(ctx)
                // The section header is full width, so it takes the whole container width above
                // its boxes.
                val tvParams = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                tvParams.topMargin = 20.dp
                tvParams.bottomMargin = 10.dp
                tv.layoutParams = tvParams
                tv.text = model.title
                tv.textSize = 12f
                tv.setTextColor(ctx.resources.getColor(R.color.hitch_color_879099))

                flexRemarkContainer?.addView(tv)

                val size = model.remarkItems.size
                for (index in 0 until size) {
                    // getOrNull skips an index that is missing rather than throwing.
                    model.remarkItems.getOrNull(index)?.let { item ->
                        val box = CheckBox(ctx)

                        val params = FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.rightMargin = 10.dp
                        params.bottomMargin = 10.dp
                        box.layoutParams = params
                        box.height = 35.dp
                        box.gravity = Gravity.CENTER
                        box.setPadding(16.dp, 0, 16.dp, 0)
                        // Removing the button drawable leaves the selector background and color
                        // state list to show the checked state.
                        box.setButtonDrawable(0)
                        box.maxLines = 1
                        box.ellipsize = TextUtils.TruncateAt.END
                        box.background = ctx.resources.getDrawable(R.drawable.hitch_selector_radius_4dp_checked_remark_new)
                        box.text = item.content
                        box.textSize = 14f
                        box.setTextColor(ctx.resources.getColorStateList(R.color.hitch_selector_color_gray_blue_new))

                        if (model.isSingleChoice) {
                            // Ids come from the item's index plus 12345, e.g. index 0 gives 12345
                            // and index 2 gives 12347. onRemarkItemClick finds sibling boxes
                            // through these ids in checkedIds.
                            box.id = index + 12345
                            if (!checkedIds.contains(box.id)) {
                                checkedIds.add(box.id)
                            }
                            // A box is checked only when its commentId equals the view model's
                            // selectedDetail. With no selectedDetail, the box keeps its default
                            // unchecked state.
                            remarkViewModel.selectedDetail?.let {
                                box.isChecked = item.commentId == it.commentId
                            }
                        } else {
                            // Multi-choice boxes take their state from the item's own isSelect
                            // flag.
                            box.isChecked = item.isSelect
                        }

                        // A CheckBox toggles itself before its click listener runs, so the handler
                        // sees the new checked state.
                        box.setOnClickListener { onRemarkItemClick(model, box, this, item, ctx) }

                        flexRemarkContainer?.addView(box)
                    }
                }
            }
        }
    }

    /**
     * Single choice: a newly checked box unchecks every other recorded id and submits the pick.
     * Tapping the already checked box re-checks it and submits nothing, so the section can't end
     * up empty. Multi choice: checking a box while selectedDetails already holds 3 entries shows a
     * toast and reverts the box. Any other change, including an uncheck, is submitted with its new
     * state.
     */
    private fun onRemarkItemClick(model: RemarkModel,box: CheckBox,dialog: HitchPaxPublishRemarkDialog,item: RemarkItem,ctx: Context) {
        if (model.isSingleChoice) {
            if (box.isChecked) {
                dialog.checkedIds.iterator().forEach {
                    if (!(box.id == it)) {
                        dialog.flexRemarkContainer?.findViewById<CheckBox>(it)?.isChecked = false
                    }
                }
                dialog.remarkViewModel.submitAction(HitchPaxPublishRemarkUIAction.ChooseItemUpdate(PaxRemarkItemDetail(item.commentId,item.content),model.title,box.isChecked))
            } else {
                box.isChecked = true
            }
        } else {
            // The limit only applies when checking; unchecking always passes through to
            // submitAction.
            if (box.isChecked && dialog.remarkViewModel.selectedDetails.size >= 3) {
                ctx.getString(R.string.hitch_max_choose_three_demand).also { msg ->
                    dialog.toast(msg)
                }
                box.isChecked = false
            } else {
                dialog.remarkViewModel.submitAction(HitchPaxPublishRemarkUIAction.ChooseItemUpdate(PaxRemarkItemDetail(item.commentId,item.content),model.title,box.isChecked))
            }
        }
    }

    private fun initListener() {
        binding.ivClose.setOnClickListener {
            onCloseListener?.invoke()
            // Adds the single-choice pick to the list unless an equal entry is already there. The
            // logged text then covers both kinds of selection.
            val list = remarkViewModel.selectedDetails
            val detail = remarkViewModel.selectedDetail
            detail?.let {
                if (!list.contains(it)) {
                    list.add(it)
                }
            }
            // Missing config or address fields are logged as empty strings.
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_START_REMARK_CLOSE,
                "source" to remarkViewModel.title,
                "departure_city" to (remarkViewModel.config?.startAddress?.cityName ?: ""),
                "destination_city" to (remarkViewModel.config?.endAddress?.cityName ?: ""),
                "departure_long_address" to (remarkViewModel.config?.startAddress?.longAddress ?: ""),
                "destination_long_address" to (remarkViewModel.config?.endAddress?.longAddress ?: ""),
                "label_for_driv" to joinRemarkContents(list)
            )
            dismiss()
        }
        binding.tvConfirm.setOnClickListener {
            val list = remarkViewModel.selectedDetails
            val detail = remarkViewModel.selectedDetail
            detail?.let {
                if (!list.contains(it)) {
                    list.add(it)
                }
            }
            // The listener gets the merged list before logging and dismiss. With no listener set,
            // the selection is not passed on.
            onConfirmListener?.invoke(list)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_START_REMARK_CONFIRM,
                "source" to remarkViewModel.title,
                "departure_city" to (remarkViewModel.config?.startAddress?.cityName ?: ""),
                "destination_city" to (remarkViewModel.config?.endAddress?.cityName ?: ""),
                "departure_long_address" to (remarkViewModel.config?.startAddress?.longAddress ?: ""),
                "destination_long_address" to (remarkViewModel.config?.endAddress?.longAddress ?: ""),
                "label_for_driv" to joinRemarkContents(list)
            )
            dismiss()
        }
    }
}
