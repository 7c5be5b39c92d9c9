package com.cytavel.business.hitch.driver.pre

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.bumptech.glideMock.Glide
import com.google.common.collect.Lists
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreOrderBannedUISingleEvent
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.faceauth.HitchFaceToastHelper
import com.cytavel.hitch.business.model.details.model.entity.RegisterHitchContent
import com.cytavel.hitch.business.model.match.model.entity.OrderTag
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.dpToPxFloat
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mvi.ktx.observeState
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehicleplatform.view.dialog.auth.ItemViewData
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthDialog
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthDialogParams
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthFailureDialog
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthFailureDialogParams
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.launch

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(),
    CTICommonFunctionPageProtocol {

    val lazyValue = lazy {
    }

    override fun getContentView() = R.layout.hitchdriver_activity_layout_pre_order_detail

    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    /**
     * Every layout pass of a watched view recomputes the margin. The new and old bounds are
     * ignored, so any layout change triggers it, not only size changes.
     */
    val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        alignTopMargin()
    }

    /**
     * Empty text hides tvTag. Text colour and font size are applied only together, and only when
     * textColor is present.
     */
    fun bindTag(tvTag: TextView?, ivTag: ImageView?, tag: OrderTag) {
        if (!tag.text.isNullOrEmpty()) {
            tvTag?.setVisible(true)
            tvTag?.text = tag.text
            tag.textColor?.let {
                tvTag?.setTextColor(it.parseColor())
                tvTag?.setTextSize(tag.fontSize)
            }
        } else {
            tvTag?.setVisible(false)
        }

        // A remote icon takes priority over the local placeholder resource.
        if (!tag.icon.isNullOrEmpty()) { // 网络加载icon
            if (ivTag != null) {
                try {
                    ivTag.setVisible(true)
                    // The icon size is overridden only when both dimensions are positive.
                    // Otherwise the layout's own size is kept.
                    if (tag.iconWidthDp > 0 && tag.iconHeightDp > 0) {
                        ivTag.layoutParams = ivTag.layoutParams?.apply {
                            width = dpToPxInt(tag.iconWidthDp)
                            height = dpToPxInt(tag.iconHeightDp)
                        }
                    }
                    Glide.with(ivTag).load(tag.icon).fitCenter().into(ivTag)
                } catch (e: Exception) {
                    ivTag.setVisible(false)
                }
            }
        } else if (tag.placeHolderImageRes != null && tag.placeHolderImageRes != 0) { // 本地加载icon
            if (ivTag != null) {
                try {
                    ivTag.setVisible(true)
                    Glide.with(ivTag).load(tag.placeHolderImageRes).fitCenter().into(ivTag)
                } catch (e: Exception) {
                    ivTag.setVisible(false)
                }
            }
        } else {
            ivTag?.setVisible(false)
        }

        // Listeners are attached even when the text or icon is hidden.
        tvTag?.setOnClickListener { v -> ivTag.clickIfPresent(v) }
        ivTag?.setOnClickListener { view -> onTagClicked(tag, this, view) }
        (tvTag?.parent as? View)?.let { parent ->
            tag.backgroundColor?.let { parent.background = GradientDrawable().apply { shape = GradientDrawable.RECTANGLE; setColor(it.parseColor()); setCornerRadius(dpToPxFloat(tag.cornerRadiusDp)) } }
            // Padding is replaced only if some side is positive, so all zeros keep the layout's
            // padding. Pixel values are truncated by toInt().
            if (tag.paddingLeftDp > 0 || tag.paddingTopDp > 0 || tag.paddingRightDp > 0 || tag.paddingBottomDp > 0) {
                parent.setPadding(dpToPxFloat(tag.paddingLeftDp).toInt(), dpToPxFloat(tag.paddingTopDp).toInt(), dpToPxFloat(tag.paddingRightDp).toInt(), dpToPxFloat(tag.paddingBottomDp).toInt())
            }
        }
    }

    /**
     * 处理收单禁言相关UI事件。
     * 包括启动H5、展示UI、提供订单创建能力等。
     */
    fun initBannedObserver() {
        // Event kinds not listed below are ignored.
        observeState(bannedViewModel) { event ->
            when (event) {
                is HitchDriverPreOrderBannedUISingleEvent.StartHitchWeb -> HitchWebStarter.openWeb(this, event.url)
                is HitchDriverPreOrderBannedUISingleEvent.ShowToast -> forwardToast(this, event.msg)
                is HitchDriverPreOrderBannedUISingleEvent.CreateAllPay -> forwardCreateAllPay(this, event)
                is HitchDriverPreOrderBannedUISingleEvent.ContinueReceiveOrder -> getConsoleVM(this).submitAction(HitchDriverPreUIAction.OnBottomButtonClicked(buttonAction = event.buttonAction))
                is HitchDriverPreOrderBannedUISingleEvent.ShowBanBottomDialog -> dispatchBanPageMsg(v = this, info = event.info)
                is HitchDriverPreOrderBannedUISingleEvent.ShowBanCenterDialog -> dispatchBanPageMsgAlt(v = this, info = event.info)
                else -> {}
            }
        }
    }

    fun launchFaceAuth(msg: String) {
        val authListener = object : IFaceAuth.OnAuthListener {
            override fun onBeforeLaunch(controller: IFaceAuth.LaunchController) {
                // The toast helper receives the launch controller before the face-auth screen
                // opens.
                HitchFaceToastHelper.launchWithToast(this@HitchDriverPreOrderDetailActivityV2, controller)
            }

            override fun onAuthSuccess(data: AuthSuccessData?) {
                // The block waits until the lifecycle is at least CREATED before running.
                lifecycleScope.launchWhenCreated {
                }
            }

            override fun onAuthFail(errCode: String?, errMsg: String?) {
                lifecycleScope.launchWhenCreated {
                }
            }
        }
        HitchFaceAuthManager.startFaceAuth(this, msg, authListener)
        // The exposure is logged when auth starts, regardless of its outcome.
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAGE_AUTO_RECEIVE_ORDER)
    }

    /** 添加 layout change 监听 */
    fun addLayoutChangeListeners() {
        // Needs binding to be set first. A watched view that is null in the binding simply gets no
        // listener.
        binding.watchedView?.addOnLayoutChangeListener(layoutChangeListener)
        binding.secondWatchedView?.addOnLayoutChangeListener(layoutChangeListener)
    }

    fun alignTopMargin() {
        binding.tvFeeTitle.let { tvFeeTitle ->
            (tvFeeTitle.layoutParams as? ConstraintLayout.LayoutParams)?.let { lp ->
                val tvFeeDetailHalfLine = binding.tvFeeDetailHalfLine
                val tvPrice = binding.tvPrice
                // View.top is relative to the parent, so this assumes all three views share the
                // ConstraintLayout. For example, half-line top 40 px, price top 20 px and title
                // height 30 px give a top margin of 30 px.
                lp.topMargin = tvFeeDetailHalfLine.top + tvPrice.top - tvFeeTitle.height
                tvFeeTitle.layoutParams = lp
            }
        }
    }

    fun showVerifyHitchFailDialog() {
        lifecycleScope.launch {
            val resp = HitchDriverRepo.getVerifyHitchFailDialogInfo()
            // Both success and non-null data are required. A successful response without
            // commonAlert shows no dialog, yet the exposure below is still tracked.
            if (resp.isSuccess && resp.data != null) {
                resp.data?.commonAlert?.let {
                    DialogHandle<ErrorDialogData>(it, ErrorDialogFactory()).getDialogHandle(
                        Listeners(closeClick = {
                        }, errorBottomRightClick = {
                        }), "201"
                    )?.show(supportFragmentManager)
                }
            } else {
                // Any failed or empty response falls back to a local dialog built from string
                // resources.
                OrderAuthFailureDialog().apply {
                    OrderAuthFailureDialogParams().apply {
                        positiveTxtColor = R.color.color_0098FE
                        negativeTxtColor = R.color.color_ffffff
                        negativeBg = R.drawable.hitch_auth_faile_button_bg
                        positiveBg = R.drawable.hitch_button_0098fe_border_bg
                        contentTxt = this@HitchDriverPreOrderDetailActivityV2.getString(R.string.hitch_verify_fail_reason)
                        positiveTxt = this@HitchDriverPreOrderDetailActivityV2.getString(R.string.hitch_verify_fail_detail)
                        negativeTxt = this@HitchDriverPreOrderDetailActivityV2.getString(R.string.hitch_verify_fail_back)

                    }.apply { setConfig(this) }
                    setPositiveButtonListener {
                    }
                    setNegativeButtonListener {
                        dismiss()
                    }
                    setShowCloseListener {
                        dismiss()
                    }
                    // Tapping outside does not close it. Only the buttons or the close control do.
                    setCanceledOutside(false)
                }.show(this@HitchDriverPreOrderDetailActivityV2.supportFragmentManager)
            }
            // Tracked after either branch, whether or not a dialog was shown.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_FAIL)
        }
    }

    fun showVerifyHitchDialog(bean: RegisterHitchContent) {
        OrderAuthDialog().apply {
            OrderAuthDialogParams(title = bean.mainTitle, positiveTxt = bean.buttonTitle, negativeTxt = "").apply params@{
                // Agreement text is filled only when agreeTitle has exactly two entries, and it
                // comes from the second one.
                bean.agreeTitle.takeIf { it.size == 2 }?.let { list ->
                    this@params.authAgreementTxt = list[1].text
                    this@params.authAgreementJumpUrl = list[1].jumpUrl
                    this@params.authAgreementColor = R.color.hitch_color_0098FE
                }
                // Lists.transform returns a live view of subTitle, so toItemViewData runs on each
                // element access instead of once.
                itemData = Lists.transform(bean.subTitle) { it.toItemViewData() } as MutableList<ItemViewData>
                positiveBg = R.drawable.hitch_order_console_button_bg
                checkBoxBg = R.drawable.hitch_cancel_reason_checkbox
            }.apply { setConfig(this) }
            setPositiveButtonListener {
                // The dialog is dismissed before the verify action is submitted to the console
                // view model.
                dismiss()
                getConsoleVM(this@HitchDriverPreOrderDetailActivityV2).submitAction(HitchDriverPreUIAction.OnStartVerify)
            }
            setShowCloseListener {
                dismiss()
            }
            setCanceledOutside(false)
        }.show(supportFragmentManager)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_RECOMMEND)
    }
}
