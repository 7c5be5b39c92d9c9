package com.cytavel.business.hitch.driver.pre

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glideMock.Glide
import com.cytavel.business.hitch.common.ext.visible
import com.cytavel.business.hitch.common.ext.visibleGone
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.HitchDriverBanDialog
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreConsoleUIState
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.loadImage
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import java.lang.ref.WeakReference

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    private val viewModel: HitchDriverPreOrderDetailVM by lazy {
        ViewModelProvider(this)[HitchDriverPreOrderDetailVM::class.java]
    }

    private val consoleVM by lazy {
        ViewModelProvider(this)[HitchDriverPreConsoleVM::class.java]
    }

    private val mainViewModel by lazy { ViewModelProvider(this)[HitchDriverPreOrdersVM::class.java] }

    private val headerViewLazy = lazy {
        HitchDriverPreOrderDetailHeaderViewSimuOpt(this, viewModel, mainViewModel, consoleVM)
    }

    private val lazyRewardVm = lazy { ViewModelProvider(this)[HitchDriverPreOrderRewardVM::class.java] }

    private val actionViewLazy: Lazy<HitchDriverPreOrderDetailActionViewV2> = lazy {
        HitchDriverPreOrderDetailActionViewV2(this, mainViewModel, viewModel)
    }

    private val bannedViewModelLazy = lazy { ViewModelProvider(this)[HitchDriverBannedTimeStateVM::class.java] }

    var alertDialog: HMUIAlertDialog? = null

    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    //封禁弹窗
    var banDialog: HitchDriverBanDialog? = null

    //上次的候补提示显示状态
    var isTimerEnabled: Boolean? = null

    //当前展示的弹窗
    var dialogFragmentRef: WeakReference<DialogFragment>? = null

    companion object {
        //根据控制台状态渲染价格、奖励和候补提示
        @JvmStatic
        fun renderConsoleState(activity: HitchDriverPreOrderDetailActivityV2, state: HitchDriverPreConsoleUIState?) {
            // A null state renders nothing, so every view keeps whatever the previous state set.
            state?.let { itx ->
                val binding = activity.binding
                val isSelectCategory = activity.getConsoleVm().isSelectCategory()
                // A null enablePriceTitleRichText counts as false here. The rich row also needs
                // the gray flag and no single-call promo title.
                val enablePriceTitleRichText = itx.enablePriceTitleRichText == true &&  itx.hitSimuOptimizeGray&& !itx.singleCallPromoPriceTitle
                //未PK且可使用免费PK卡
                val isCarType = itx.bottomButtonState.pkState == 0 && itx.bottomButtonState.enableUseFreePkCard
                // This is 60% of the screen width, for example 648px on a 1080px screen. It is the
                // upper bound for the operation area in most branches.
                val maxWidth = (ScreenUtils.getScreenWidth(activity) * 0.6).toInt()
                // The price block is capped at 216dp, except outside category mode when a free PK
                // card is usable or the rich price row is shown. There the cap is left at the
                // LayoutParams default of 0.
                val commonWidth = if (isSelectCategory) {
                    216.dp
                } else {
                    if (isCarType || enablePriceTitleRichText) {
                        0
                    } else {
                        216.dp
                    }
                }
                //配置价格宽度
                binding.clPrice?.apply {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                        params.apply {
                            // A width of 0 makes the width follow the constraints. With
                            // MATCH_CONSTRAINT_WRAP and constrainedWidth, the price block wraps
                            // its content but never grows past matchConstraintMaxWidth.
                            width = 0
                            matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP
                            matchConstraintMaxWidth = commonWidth
                            constrainedWidth = true
                            if (isSelectCategory) {
                                // Spread-inside pins the chain's outer views to the parent edges
                                // and spaces only the gap between them.
                                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE
                            }else{
                                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                            }
                        }
                        // Changing fields on the params object has no effect by itself. Assigning
                        // it back requests a new layout.
                        this.layoutParams = params
                    }
                }
                //配置操作区宽度
                binding.llOperation.apply {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                        if (isSelectCategory) {
                            params.matchConstraintMinWidth = if (isCarType) 180.dp else 138.dp
                            params.matchConstraintMaxWidth = maxWidth
                        } else if (isCarType) {
                            params.matchConstraintMinWidth = 180.dp
                            params.matchConstraintMaxWidth = maxWidth
                        } else if (enablePriceTitleRichText) {
                            params.matchConstraintMinWidth = 138.dp
                            params.matchConstraintMaxWidth = 170.dp
                        } else {
                            params.matchConstraintMinWidth = 138.dp
                            params.matchConstraintMaxWidth = maxWidth
                        }
                        this.layoutParams = params
                    }
                }
                //价格title
                itx.enablePriceTitleRichText?.let { isRichText ->
                    binding.llSimuPriceRow?.visible(enablePriceTitleRichText)
                    // Exactly one title layout is visible: the rich price row, the plain rich
                    // title, or the animated numeric price.
                    binding.rtvPriceTitle.visible(isRichText && !enablePriceTitleRichText)
                    binding.llPriceTitle.visible(!isRichText)
                    if (enablePriceTitleRichText) {
                        binding.rtvSimuPriceLeft?.setRichText(itx.priceTitle)
                        // Category mode shows only the left title with its own arrow. The right
                        // title and the middle arrow are hidden.
                        if(isSelectCategory){
                            //只显示一个title
                            binding.llSimuPriceRight?.visibleGone()
                            binding.rtvSimuPriceRight?.visibleGone()
                            binding.ivSimuPriceArrow?.visibleGone()
                            binding.ivSimuPriceLeftArrow?.apply {
                                visible()
                                Glide.with(activity)
                                    .m("https://static.example/resource/images/15062/IqpoHjE1g3.png?x-oss-process=image/quality,q_80")
                                    .m(this)
                            }
                        }else{
                            //显示两个title
                            binding.ivSimuPriceLeftArrow?.visibleGone()
                            binding.llSimuPriceRight?.visible()
                            binding.ivSimuPriceArrow?.apply {
                                visible()
                                Glide.with(activity)
                                    .m("https://static.example/resource/images/15062/IqpoHjE1g3.png?x-oss-process=image/quality,q_80")
                                    .m(this)
                            }
                            itx.subPriceTitle?.let {
                                binding.rtvSimuPriceRight?.visible()
                                binding.rtvSimuPriceRight?.setRichText(it)
                            } ?: let {
                                binding.rtvSimuPriceRight?.visibleGone()
                            }
                        }
                    } else if (isRichText) {
                        binding.rtvPriceTitle?.setRichText(itx.priceTitle)
                    } else {
                        activity.animatePrice(itx.priceFlow, binding.tvPrice)
                    }
                    //单行副标题
                    if (!enablePriceTitleRichText) {
                        itx.subPriceTitle?.let {
                            binding.rtvSingleSubTitle?.visible()
                            binding.rtvSingleSubTitle?.setRichText(it)
                        } ?: let {
                            binding.rtvSingleSubTitle?.visibleGone()
                        }
                    } else {
                        binding.rtvSingleSubTitle?.visibleGone()
                    }
                }
                //奖励提示
                val priceNotify = if (isSelectCategory) {
                    itx.subPriceTitle
                } else {
                    itx.orderRewardRichText
                }
                // In category mode the reward line is shown only alongside the rich price row.
                if (isSelectCategory && !enablePriceTitleRichText) {
                    binding.rtvSimuRewardV2?.visibleGone()
                } else {
                    priceNotify?.run {
                        binding.rtvSimuRewardV2?.setRichText(this)
                        binding.rtvSimuRewardV2?.visible()
                    } ?: run {
                        binding.rtvSimuRewardV2?.visibleGone()
                    }
                }
                //候补提示视图
                binding.clAlternateTip.visible(itx.alternateTipState.showAlternateTip)
                //候补提示显示状态变化时刷新
                if (activity.getConsoleVm().isSelectCategory()) {
                    // isTimerEnabled starts as null, so the first category-mode render always
                    // rebinds. After that, it rebinds only when showAlternateTip flips, not on
                    // every state emission.
                    if (itx.alternateTipState.showAlternateTip != activity.isTimerEnabled) {
                        activity.isTimerEnabled = itx.alternateTipState.showAlternateTip
                        activity.bindCategorySelectViewFromState()
                    }
                }
                //候补提示文字
                itx.alternateTipState.tipText?.let {
                    binding.rtvAlternateTip.setRichText(it)
                }
                //候补提示样式
                if (activity.getConsoleVm().isSelectCategory()) {
                    binding.clAlternateTip?.apply {
                        (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                            params.marginStart = 10.dp
                            params.marginEnd = 10.dp
                            this.layoutParams = params
                        }
                    }
                    binding.clAlternateTip?.setBackgroundResource(R.drawable.hitchdriver_shape_simu_alternate_tip_bg)
                    // Both the image and the background are cleared, so a picture loaded outside
                    // category mode does not cover the category drawable.
                    binding.ivAlternateTipBg?.setImageDrawable(null)
                    binding.ivAlternateTipBg?.background = null
                } else {
                    binding.clAlternateTip?.apply {
                        (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                            params.marginStart = 0
                            params.marginEnd = 0
                            this.layoutParams = params
                        }
                    }
                    // Only backgrounds are cleared here. When bgImgUrl is null, the image last
                    // loaded into ivAlternateTipBg stays.
                    binding.clAlternateTip?.background = null
                    binding.ivAlternateTipBg?.background = null
                    itx.alternateTipState.bgImgUrl?.let { bgImgUrl ->
                        binding.ivAlternateTipBg?.loadImage(bgImgUrl)
                    }
                }
            }
        }

    }
}
