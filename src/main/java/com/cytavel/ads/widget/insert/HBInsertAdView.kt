/*
 * Builds an interstitial ad and hands it to the caller as a dialog. A load call goes through the
 * injected InsertViewModel, and its LiveData delivers the fetched HBAdSourcesBean to the observer,
 * which builds the view and the dialog only while no dialog exists. For ordinary slots, a
 * TemplateHolderCreator binds the first creative that has a registered template, then the view is
 * sized and wrapped in HBAdvertDialog. For slot type 13, HBInsertAdManager builds both the view
 * and the dialog. Dismissing the dialog for any reason reports onCancel and calls onDestroy, and
 * each onExceptionListener call reports onAdFailedToLoad and also calls onDestroy.
 */
package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.template.HBDSLActivityTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.widget.CustomIndicatorConfig
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.HBInsertAdManager
import com.cytavel.ads.widget.ICustomIndicatorConfig
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog

/**
 * 插屏广告
 *     AdView.loadAd()
 *     AdInsertEventListener.onAdLoaded
 *     onAdSuccessToLoad
 *          dialog.show()
 *              AdClickListener.onAdExposed
 *          click
 *              AdClickListener.onAdClicked
 *              dialog.dismiss()
 *          dialog.dismiss()
 *              AdInsertEventListener.onCancel
 *              AdView.destroy()
 *      if exception
 *          AdInsertEventListener.onAdFailedToLoad
 *          AdView.destroy()
 */

class HBInsertAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseAdView(context, attrs, defStyleAttr), ICustomIndicatorConfig {

    /**
     * Holds the template registry that creatives are matched against and builds the views and
     * dialogs for slot type 13. It is resumed in onResume and released in onDestroy.
     */
    private val hbInsertManager = HBInsertAdManager()
    private var adInsertEventListener: AdInsertEventListener? = null
    private var customIndicatorConfig: CustomIndicatorConfig? = null
    /**
     * Assigned once a dialog is built, and any non-null value stops the observer from building
     * another. Every dismiss call goes through it, so dismissing before a dialog exists does
     * nothing.
     */
    internal var iDialog: Dialog? = null
    // 注入 ViewModel
    @BindViewModel
    internal lateinit var viewModel: InsertViewModel

    /**
     * A bean is used only when its impid equals the tag set by setAdUnitIdTag, so results for
     * other ad units are ignored. A repeated delivery after a dialog exists builds nothing.
     */
    private val observer = Observer<HBAdSourcesBean> { adSourcesBean ->
        if (tag == adSourcesBean.impid && iDialog == null) {
            createChildView(adSourcesBean)
        }
    }

    /**
     * Subscribes only if the view model is already injected at this point, and onDestroy removes
     * this same observer.
     */
    init {
        if (this::viewModel.isInitialized) {
            viewModel.adsSourcesBean.observe(lifecycleOwner,observer)
        }
    }

    private fun createChildView(adSourcesBean: HBAdSourcesBean) {
        setAdSourcesBean(adSourcesBean)
        val manager = hbInsertManager.templateManager
        // The checks run in a fixed order, each with its own code: no registered templates gives
        // 3, no creatives gives 1, and no creative matching a template gives 3. Each check ends in
        // onExceptionListener, which tears the view down.
        if (manager.templateMap.isEmpty()) {
            onExceptionListener(3,"模版列表为空！");
            return
        }
        val creatives = adSourcesBean.creative
        if (creatives.isNullOrEmpty()) {
            onExceptionListener(1,"创意列表为空！");
            return
        }
        val creativeTemplates = creatives.filter { it.templateId in manager.templateMap.keys }
        if (creativeTemplates.isNullOrEmpty()) {
            onExceptionListener(3,"模版不匹配！");
            return
        } else {
            // Replaces the bean's creative list with the matching subset, so later readers of this
            // same bean see only creatives that have a registered template.
            adSourcesBean.creative = creativeTemplates
        }

        // A missing slot type takes the template path, and only slot type 13 asks the manager for
        // a prebuilt view and dialog.
        val slotType = adSourcesBean.ext?.slotType
        if(slotType == null || slotType != 13){
            // Only the first matching creative is rendered, even when several match.
            val bean = creativeTemplates[0]
            // Feedback never removes single items. A delete-all request dismisses the dialog,
            // which then runs the cancel and destroy chain.
            val feedback = object : FeedbackInterface {
                override fun removeItem(adInfo: HBAdCreativeBean?): Boolean {
                    return false
                }

                override fun processAllDetele() {
                    iDialog?.dismiss()
                }

                override fun feedbackPopDismiss() {
                }

                override fun feedbackBtnClick() {
                }

                override fun getAdSourcesBeanData(): HBAdSourcesBean {
                    return adSourcesBean
                }
            }
            // Card removal goes through the same delete-all handling, so it also closes the
            // dialog.
            val card = object : IOnAdContainerHandler {
                override fun removeAdCardItem(adInfo: HBAdCreativeBean?) {
                    feedback.processAllDetele()
                }
            }
            val templateHolderCreator = TemplateHolderCreator(manager)
                .setOnTemplateLoadListener(object : ITemplate.IOnTemplateLoadListener {
                    override fun onTemplateLoadSuccess(template: ITemplate) {
                        createDialogWithSingleFrame(template,adSourcesBean)
                    }

                    override fun onTemplateLoadFailed(code: Int, errorMsg: String?, otherMsg: HashMap<String, String>?) {
                        onExceptionListener(code,errorMsg?:"模版数据绑定失败!")
                    }
                })
                .setOnTemplateInteractiveListener(this@HBInsertAdView)
                .setAdSourceBean(adSourcesBean)
            // Completes through the listener above: success continues in
            // createDialogWithSingleFrame, and failure reports the template's code, or a default
            // message when there is none.
            templateHolderCreator.createTemplate(context, 0, bean, feedback, card)
        }else{
            var view = hbInsertManager.initView(this,slotType)
            if(view == null){
                onExceptionListener(3,"模版不匹配！");
            }else{
                var dialog = hbInsertManager.creativeDialog(this,view,adSourcesBean)
                if(dialog ==  null){
                    return
                }
                // The listeners are attached before onAdSuccessToLoad hands the dialog out, so
                // showing it reports exposure and dismissing it reports onCancel and destroys this
                // view.
                iDialog = dialog
                dialog.apply {
                    setOnShowListener { onAdExposed(true) }
                    setOnDismissListener {
                        adInsertEventListener?.onCancel()
                        onDestroy()
                    }
                    adInsertEventListener?.onAdLoaded()
                    adInsertEventListener?.onAdSuccessToLoad(this)
                }
            }

        }

    }

    private fun createDialogWithSingleFrame(template : ITemplate,adSourcesBean: HBAdSourcesBean) {
        val view = template.view
        if(view == null){
            onExceptionListener(9, "创建View失败！")
            return
        }
        view.setBackgroundColor(Color.TRANSPARENT)
        // Clears any earlier child so that this view holds only the template view.
        removeAllViews()

        // Sizing needs both dimensions from the ad's ext, and if either is missing or not
        // positive, code 9 is reported.
        var imgWidth = adSourcesBean.ext?.width?: 0
        val imgHeight = adSourcesBean.ext?.height ?: 0
        if(imgWidth>0 && imgHeight > 0){

            // A DSL activity template gets the screen width times the ad width over 750, and any
            // other template gets 79.2 percent of the screen width. The height keeps the ad's
            // aspect ratio and is computed from the unrounded width. With a 1080 px screen and a
            // 600 x 800 ad, a DSL template is 864 by 1152, and any other template is 855 by 1140,
            // from 855.36 and 1140.48.
            val screenWidth = context.resources.displayMetrics.widthPixels
            val dialogWidthValue = if(view is HBDSLActivityTemplate){
                screenWidth * ((imgWidth / 750.0))
            }else{
                screenWidth * 0.792
            }
            val dialogWidth = dialogWidthValue.toInt()
            val scale = imgWidth / imgHeight.toFloat()
            val dialogheight = (dialogWidthValue / scale).toInt()
            view.layoutParams = ViewGroup.LayoutParams(dialogWidth, dialogheight)
            addView(view)
            // onAdLoaded fires before the dialog exists, and onAdSuccessToLoad fires only after
            // the dialog and its listeners are in place.
            adInsertEventListener?.onAdLoaded()
            var dialog = HBAdvertDialog.newInstance(this@HBInsertAdView,dialogWidth,adUnitId)
            dialog.setOnShowListener { onAdExposed(true) }
            dialog.setOnDismissListener {
                adInsertEventListener?.onCancel()
                onDestroy()
            }
            iDialog = dialog
            view.setOnClickListener(object : OnLazyClickListener{
                override fun onLazyClick(v: View) {
                    // A click on the whole view counts as an ad click and closes the dialog only
                    // when there is a click URL or the template is not a multi-click one.
                    // Otherwise this listener does nothing.
                    if(hasAdClickUrl() || !hasMultiClickTemplate()) {
                        onAdClicked(v)
                        iDialog?.dismiss()
                    }
                }
            })

            template.setOnOnTemplateClickListener(this)
            // The cast holds because iDialog was just assigned from HBAdvertDialog.newInstance.
            adInsertEventListener?.onAdSuccessToLoad(iDialog as HBAdvertDialog)

        }else{
            onExceptionListener(9, "图片宽高不能为0")
            return
        }
    }

    fun buryBlockExposeEvent(extra: MutableMap<String, String>?) {
        // Always passes 0 as the first argument of the base exposure event.
        buryExposeEvent(0,extra)
    }

    /**
     * 关闭插屏弹窗
     */
    fun dismissInsertDialog() {
        // The dismiss listener runs as a result, so the ad is also reported as cancelled and this
        // view is destroyed.
        iDialog?.dismiss()
    }


    override fun getIndicatorConfig(): CustomIndicatorConfig? = customIndicatorConfig


    fun setIndicatorConfig(customIndicatorConfig: CustomIndicatorConfig) {
        this.customIndicatorConfig = customIndicatorConfig
    }

    /**
     * 按策略加载广告
     */
    override fun loadAdFormTactics(tactics: Tactics, obj: Any?) {
        // Without an injected view model the request is dropped. Otherwise the results arrive
        // later through the observer.
        if (this::viewModel.isInitialized) {
            viewModel.loadAd(adUnitId, obj, tactics, this)
        }
    }

    /**
     * 按策略加载广告
     */
    override fun loadAdFormTactics(tactics: Tactics, obj: Any?, partnerData: HBAdSourcesBean?) {
        if (this::viewModel.isInitialized) {
            viewModel.loadAd(adUnitId, obj, tactics, this, partnerData)
        }
    }

    /** Shows an ad the caller already holds (a placeholder) instead of asking the ad service; params go with it. */
    fun loadPlaceholder(placeholder: HBAdSourcesBean, params: Any?) {
        // Always uses Tactics.ReadNet and passes the placeholder as partnerData.
        loadAdFormTactics(Tactics.ReadNet, params, placeholder)
    }

    fun loadFail(errCode: Int, message: String?) {
        // Only dismisses an open dialog, and the code and message are not used here.
        iDialog?.dismiss()
    }

    override fun onAdClicked(view: View, position: Int, url: Any?) {
        super.onAdClicked(view, position, url)
        // Clicks from the template close the dialog after the base handling, and closing in turn
        // ends this view's life.
        iDialog?.dismiss()
    }


    override fun onDestroy() {
        if (this::viewModel.isInitialized) {
            // The observer is removed first so that no later delivery reaches a view being torn
            // down. A failure while releasing the manager is printed and does not skip
            // super.onDestroy.
            viewModel.adsSourcesBean.removeObserver(observer)
        }
        try {
            TryCatch()
            hbInsertManager.release()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onExceptionListener(errorCode: Int, message: String, extraMsg: HashMap<String, String>?) {
        // The listener hears of the failure before the base handling runs, and the view is
        // destroyed afterwards, so its observer receives no further results.
        adInsertEventListener?.onAdFailedToLoad(errorCode, message)
        super.onExceptionListener(errorCode, message, extraMsg)
        onDestroy()
    }

    override fun onInteractiveResult(adsResponseAdapter: IAdsResponseAdapter) {
        super.onInteractiveResult(adsResponseAdapter)
        // Forwarded to the listener after the base handling.
        adInsertEventListener?.onAdInteractiveResult(adsResponseAdapter)
    }

    override fun onResume() {
        super.onResume()
        try {
            TryCatch()
            hbInsertManager.onResume()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onTemplateInnerClick(url: String) {
        super.onTemplateInnerClick(url)
        adInsertEventListener?.onAdInnerClick(url)
        // An inner click also closes the dialog, which ends the view.
        iDialog?.dismiss()
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        // The observer compares this tag with each bean's impid, so it has to be set before
        // results arrive.
        this.tag = adUnitId
    }


    fun setCustomTemplate(templateType: String, template: Class<*>): HBInsertAdView {
        // Adds to the map that createChildView filters creatives against, so it must be called
        // before loading for the creative to match.
        hbInsertManager.templateManager.registerTemplate(templateType, template)
        return this
    }

    /**
     * 设置监听
     */
    fun setOnAdInsertEventListener(insertAdListener: AdInsertEventListener?): HBInsertAdView {
        this.adInsertEventListener = insertAdListener
        // The same listener also receives the base click callbacks.
        this.setOnAdClickListener(insertAdListener)
        return this
    }


    class InsertViewModel : HBAdViewModel() {

        override suspend fun pretreatmentData(adSourcesBean: HBAdSourcesBean, success: (HBAdSourcesBean) -> Unit, error: ((errorCode: Int, errorMsg: String) -> Unit)?) {
            // An empty creative list gives code 1. The bean is passed on only if
            // HBInsertAdResourceLoader preloads its resources, and otherwise code 5 is reported.
            val creatives = adSourcesBean.creative
            if (creatives.isNullOrEmpty()) {
                error?.invoke(1,"接口返回数据为空")
                return
            }
            // 预加载资源
            if(HBInsertAdResourceLoader.preloadResource(adSourcesBean)){
                success.invoke(adSourcesBean)
            }else {
                error?.invoke(5,"资源预加载失败")
            }
        }
    }
}
