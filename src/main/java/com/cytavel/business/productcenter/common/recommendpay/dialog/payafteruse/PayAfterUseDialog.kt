/*
 * Shows a non-cancelable bottom-sheet dialog that offers a pay-after-use option, with a go-pay
 * button, a cancel link, a close icon and a list of advantages. On view creation it binds its
 * views, registers click listeners and state observers on PayAfterUseViewModel, and then sends
 * PageInit with the popup data set earlier. The view model's state drives the title, cancel text,
 * advantage rows and the go-pay countdown label. Its events either dismiss the dialog or report
 * the open choice to the callback. Each user action and the page start, exposure and end are
 * tracked with orderGuid.
 */
package com.cytavel.business.productcenter.common.recommendpay.dialog.payafteruse

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.cytavel.business.productcenter.common.loadUrl
import com.cytavel.business.productcenter.waitingfortake.model.PayAfterUsePopupData
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog

class PayAfterUseDialog : VehicleBaseDialog() {
    private var operationCallback: PayAfterUseOperationCallback? = null
    /**
     * Read only in onViewCreated, so setPopupData must be called before the view is created or
     * PageInit carries null.
     */
    private var popupData: PayAfterUsePopupData? = null
    /**
     * Passed to every tracking call, and null is passed through as is.
     */
    var orderGuid: String? = null
    lateinit var ivAlipayIcon: ImageView
    lateinit var ivBg: ImageView
    lateinit var ivClose: ImageView
    lateinit var llChecks: LinearLayout
    lateinit var tvCancel: TextView
    lateinit var tvGoPay: TextView
    lateinit var tvTitle: TextView

    private val ubt: PayAfterUseUbt by lazy { PayAfterUseUbt() }

    /**
     * The first access scopes the view model to this dialog and adds it as a lifecycle observer.
     * Because of lazy this happens once, which avoids registering it twice.
     */
    val viewModel: PayAfterUseViewModel by lazy {
        ViewModelProviders.of(this).get(PayAfterUseViewModel::class.java).apply {
            this@PayAfterUseDialog.lifecycle.addObserver(this)
        }
    }


    override fun useBottomSheet(): Boolean {
        return true
    }
    override fun getContentViewId(): Int {
        return R.layout.dialog_pay_after_use
    }

    override fun getTheme(): Int {
        return R.style.AppTheme_Vehicle_BottomSheetDialog_Default
    }

    fun initListener() {
        ivClose.setOnClickListener {
            onCloseClick()
        }
        tvCancel.setOnClickListener {
            onCancelClick()
        }
        tvGoPay.setOnClickListener {
            viewModel.submitAction(PayAfterUseUIAction.GoPayClickAction)
        }
    }

    /**
     * With no server text the countdown goes into a string resource. Otherwise a "%d" or "%s"
     * placeholder is filled, so "Open %ds" with 5 gives "Open 5s". Plain text gets a suffix, so
     * "Open" with 5 gives "Open (5s)".
     */
    private fun updateGoPayText(countdown: Int) {
        val state = viewModel.uiState.value
        val goToOpenText = state?.goToOpenText
        tvGoPay.text = if (goToOpenText.isNullOrEmpty()) {
            getString(R.string.pay_after_use_go_pay_title, countdown)
        } else {
            if (goToOpenText.contains("%d") || goToOpenText.contains("%s")) {
                String.format(goToOpenText, countdown)
            } else {
                "$goToOpenText (${countdown}s)"
            }
        }
    }

    /**
     * Removes the old rows first so repeated state updates don't stack up. An empty list falls
     * back to two built-in advantage strings.
     */
    fun renderAdvantages(advantageList: List<String>) {
        llChecks.removeAllViews()
        val space = DeviceUtil.dp2px(context, 12f)
        val margin = DeviceUtil.dp2px(context, 6f)
        val imageSize = DeviceUtil.dp2px(context, 16f)
        (if (advantageList.isEmpty()) listOf(
            getString(R.string.pay_after_use_check_1),
            getString(R.string.pay_after_use_check_2)
        ) else advantageList).forEachIndexed { index, it ->
            val linearLayout = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Only rows after the first get the 12dp top gap, so the list starts flush
                    // with its container.
                    if (index > 0) {
                        topMargin = space
                    }
                }
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
            }
            val imageView = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageResource(R.drawable.pay_check_icon)
            }
            val textView = TextView(context).apply {
                // A width of zero with weight 1 lets the text take the space left after the 16dp
                // icon. That is what makes the single-line ellipsis cut long text at the row's
                // edge.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginStart = margin
                }
                text = it
                // The color is set only while the dialog still has a context.
                context?.let { setTextColor(ContextCompat.getColor(it, R.color.pc_color_5E6266)) }
                textSize = 14f
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
            }
            linearLayout.addView(imageView)
            linearLayout.addView(textView)
            llChecks.addView(linearLayout)
        }
    }

    fun initObserver() {
        observeState(this, viewModel, { it.goPayCountdown }) {
            updateGoPayText(it)
        }
        observeState(this, viewModel, { it.advantageList }) {
            renderAdvantages(it)
        }
        observeState(this, viewModel, { it.title }) {
            setTitleText(it)
        }
        observeState(this, viewModel, { it.cancelText }) {
            if (!TextUtils.isEmpty(it)) {
                tvCancel.text = it
            }
        }
        // OpenPayAfterUseEvent tracks the open click before notifying the callback. The callback
        // runs before dismiss, so it sees the dialog still attached.
        observeEvent(this, viewModel) { event ->
            when (event) {
                is PayAfterUseUISingleEvent.DismissEvent -> {
                    dismiss()
                }
                is PayAfterUseUISingleEvent.OpenPayAfterUseEvent -> {
                    ubt.trackOpenClick(orderGuid)
                    notifyCallbackAndDismiss()
                }
            }
        }
    }
    fun initView() {
        ivBg.loadUrl("https://resource.cdn.example/alipay_bg.png")
        ivAlipayIcon.loadUrl("https://resource.cdn.example/zhifubao.png")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ubt.trackPageEnd(orderGuid)
    }

    /**
     * The lateinit views must be bound before initView, initListener and initObserver touch them.
     * Observers are registered before PageInit is submitted, so state produced by the init is
     * observed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivAlipayIcon = view.findViewById(R.id.ivAlipayIcon)
        ivBg = view.findViewById(R.id.ivBg)
        ivClose = view.findViewById(R.id.ivClose)
        llChecks = view.findViewById(R.id.llChecks)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvGoPay = view.findViewById(R.id.tvGoPay)
        tvTitle = view.findViewById(R.id.tvTitle)
        setupDialogCancelable()
        initView()
        initListener()
        initObserver()
        viewModel.submitAction(PayAfterUseUIAction.PageInit(popupData))
        ubt.trackPageStart(orderGuid)
        ubt.trackExposure(orderGuid)
    }

    private fun notifyCallbackAndDismiss() {
        operationCallback?.onOpen()
        dismiss()
    }
    /**
     * Tells the view model and the callback about the cancel but doesn't dismiss here, so closing
     * is left to a DismissEvent. It differs from onCloseClick only in the tracking call.
     */
    private fun onCancelClick() {
        viewModel.submitAction(PayAfterUseUIAction.CancelClickAction)
        operationCallback?.onCancel()
        ubt.trackCancelClick(orderGuid)
    }

    private fun onCloseClick() {
        viewModel.submitAction(PayAfterUseUIAction.CancelClickAction)
        operationCallback?.onCancel()
        ubt.trackCloseClick(orderGuid)
    }

    /**
     * Blocks both the back press and outside taps, so the dialog can close only through its own
     * buttons or view-model events.
     */
    fun setupDialogCancelable() {
        isCancelable = false
        this.setCanceledOnTouchOutside(false)
    }

    fun setTitleText(title: String) {
        tvTitle.text = title
    }

    fun setOperationCallback(operationCallback: PayAfterUseOperationCallback?) {
        this.operationCallback = operationCallback
    }
    /**
     * Takes effect only if called before onViewCreated, because the data is sent once in PageInit.
     */
    fun setPopupData(popupData: PayAfterUsePopupData?) {
        this.popupData = popupData
    }

    companion object
}
