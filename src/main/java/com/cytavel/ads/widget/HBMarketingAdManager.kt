/*
 * Builds one marketing bean from a list of ad sources, downloads its images or Lottie animations
 * in the background, and reports the outcome through a callback block and a listener. initData
 * calls spliceSourcesData, which fills curMarketingSourcesBean. downloadResource compares that
 * bean with lastMarketingSourcesBean, stamps it with a fresh id from curId and launches
 * awaitForResponse on the IO dispatcher. Rendering falls back from the multi template to the
 * single one where it can, and invokeResourceDownload delivers the result on the main thread only
 * if its id still equals curId. A curEventBean and lastEventBean pair makes sure the listener
 * hears only changed events, and the host wires the view through initView, refresh and onDestroy.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingEventBean
import com.cytavel.ads.dataservice.model.HBMarketingImageBean
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.magiccube.utils.LottieHelper
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class HBMarketingAdManager(val context: Context?) {
    /**
     * Created lazily on the first launch in downloadResource or the first onDestroy.
     */
    private val coroutine: CoroutineSupport by lazy { CoroutineSupport() }
    /**
     * The bean built by the latest initData; its marketingId ties in-flight work to the load that
     * started it.
     */
    private var curMarketingSourcesBean: HBMarketingAdSourcesBean? = null
    /**
     * The bean last sent for download; isChanged compares against it so unchanged data is not
     * reloaded, and clearData and revert null it so the next identical data loads again.
     */
    private var lastMarketingSourcesBean: HBMarketingAdSourcesBean? = null
    private var lastEventBean: HBMarketingEventBean? = null
    /**
     * curEventBean is the newest composed event; lastEventBean is the one last delivered to the
     * listener.
     */
    private var curEventBean: HBMarketingEventBean? = null
    private var onMarketingListener: MarketingCallBack? = null
    private var hbMarketingAdView: HBMarketingAdView? = null
    /**
     * Generation counter raised by every load that starts and by every null-data load, so results
     * that carry an older marketingId are dropped.
     */
    internal var curId: Int = 0


    /**
     * The block is called on the main thread after a download, but synchronously on the caller's
     * thread when no bean could be built.
     */
    fun initData(
        hbAdsSourceBeans: List<HBAdSourcesBean>?,
        multiMiddleAdId: String,
        multiLeftAdId: String,
        multiRightAdId: String,
        singleAdId: String,
        needHeadImage: Boolean,
        listener: MarketingCallBack?,
        block: ((Drawable?, Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        // spliceSourcesData also assigns the field itself; this assignment additionally resets it
        // to null when the source list is null or empty.
        curMarketingSourcesBean = spliceSourcesData(
            hbAdsSourceBeans, multiMiddleAdId,
            multiLeftAdId, multiRightAdId, singleAdId, needHeadImage
        )
        downloadResource(listener, block)
    }

    /**
     * 根据传入的广告位id，将adm中的多个子模块信息拼装为一个完整的实体
     */
    private fun spliceSourcesData(
        adm: List<HBAdSourcesBean>?,
        multiMiddleAdId: String,
        multiLeftAdId: String,
        multiRightAdId: String,
        singleAdId: String,
        needHeadImage: Boolean
    ): HBMarketingAdSourcesBean? {
        try {
            if (adm.isNullOrEmpty()) return null
            curMarketingSourcesBean = HBMarketingAdSourcesBean().apply {
                adm.forEach { source ->
                    when (source.impid) {
                        singleAdId -> singleImageBean = getImageBean(source, true)
                        multiMiddleAdId -> {
                            multiMainImageBean = getImageBean(source, true)
                            // multiType depends only on a middle source being present, even if
                            // getImageBean returned null for it.
                            multiType = true
                        }
                        multiLeftAdId -> multiLeftImageBean = getImageBean(source, false)
                        multiRightAdId -> multiRightImageBean = getImageBean(source, false)
                    }
                }
                // The head image and top colour come from the main module in the multi template,
                // otherwise from the single module.
                headImage = if (multiType) multiMainImageBean?.headImage else singleImageBean?.headImage
                topColor = if (multiType) multiMainImageBean?.topColor else singleImageBean?.topColor
                this.needHeadImage = needHeadImage
            }
            return curMarketingSourcesBean
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Reads only the first creative and returns null for a null source or an empty creative list.
     * The Lottie template takes its path from "img_file", other templates from "img". For main
     * modules the "ext" map's w and h are truncated to Int and written into source.ext only when
     * both are positive; for example w=750.0 and h=300.0 give 750 and 300, while w=0.0 leaves ext
     * unchanged.
     */
    private fun getImageBean(source: HBAdSourcesBean?, main: Boolean): HBMarketingImageBean? {
        source?.creative?.takeIf { it.isNotEmpty() }?.getOrNull(0)?.let {
            return HBMarketingImageBean().apply {
                if ("temp_gif_json" == it.templateId) {
                    path = it.segment?.get("img_file")?.toString()
                    lottieType = true
                } else {
                    path = it.segment?.get("img")?.toString()
                    lottieType = false
                }
                adm = source
                headImage = it.ext?.headBackgroundImage
                topColor = it.ext?.topSlideColor
                if (main) {
                    it.segment?.get("ext")?.let {
                        it as Map<*, *>
                        val w = (it["w"] as Double).toInt()
                        val h = (it["h"] as Double).toInt()
                        if (w > 0 && h > 0) {
                            source.ext?.width = w
                            source.ext?.height = h
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 清空上一次的数据记录
     */
    fun clearData() {
        lastMarketingSourcesBean = null
        lastEventBean = null
    }

    private fun downloadResource(
        listener: MarketingCallBack?,
        block: ((Drawable?, Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        loge("downloadResource--------", "mantianxing")
        onMarketingListener = listener
        // Each load first resets the current event to hidden with the default colour and height 0.
        setEventBean(false, null, 0)
        val data = curMarketingSourcesBean
        // With no data, raising curId discards any load still in flight; the revert and the data
        // error happen at once on the calling thread.
        if (data == null) {
            lastMarketingSourcesBean = null
            curId++
            revertAndInvoke(false, null, null, block, null)
            buryExceptionEvent(ERROR_CODE_DATA, "data is null", null)
        } else if (data.isChanged(lastMarketingSourcesBean)) {
            loge("isChanged--------", "mantianxing")
            // The id is copied into a local so the coroutine checks the value it was launched
            // with, not a later one.
            lastMarketingSourcesBean = curMarketingSourcesBean
            curMarketingSourcesBean?.marketingId = ++curId
            val id = curId
            coroutine.launch(Dispatchers.IO) {
                awaitForResponse(id, block)
            }
        } else {
            // 视为相同数据，直接使用上一次的数据
            curMarketingSourcesBean = lastMarketingSourcesBean
        }
    }

    /**
     * If data is null or isValidation yields null, the error is reported without a module id;
     * otherwise the lambda receives whether the single template failed and the module id, and
     * picks the message suffix from that.
     */
    private fun assembleExceptionEvent(e: Exception, data: HBMarketingAdSourcesBean?) {
        data?.isValidation { single, id ->
            val msg = e.message + if (single) {
                "，背景图未配置"
            } else {
                "，资源位图片未配置"
            }
            buryExceptionEvent(
                ERROR_CODE_DATA, msg, id
            )
        } ?: buryExceptionEvent(ERROR_CODE_DATA, e.message, null)
    }

    /**
     * Downgrades the shared bean in place from multi to single, switching the head image and
     * colour to the single module's values.
     */
    private fun reduceLevelTemplate(bean: HBMarketingAdSourcesBean?) {
        loge("reduceLevelTemplate", "mantianxing")
        bean?.run {
            headImage = singleImageBean?.headImage
            topColor = singleImageBean?.topColor
            multiType = false
        }
    }

    /**
     * Runs on IO and works only while the current bean still carries this id. Valid data renders
     * by type; invalid multi data with a single module is downgraded and validated again; anything
     * else reverts with a validation error. Exceptions, including a Lottie failure raised by
     * loadLottieData, revert without data.
     */
    private suspend fun awaitForResponse(
        marketingId: Int,
        block: ((Drawable?, Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        loge("awaitForResponse", "mantianxing")
        curMarketingSourcesBean?.takeIf { it.marketingId == marketingId }?.let {
            try {
                if (it.isValidation()) {
                    if (it.multiType) {
                        rendMultiTemplate(it, block)
                    } else {
                        renderSingleTemplate(it, block)
                    }
                } else {
                    // Set only when the downgraded bean passes validation and its single render
                    // has been started.
                    var renderSuccess = false
                    // 判空用来校验是否是多类型降级为单类型，若是则再次校验数据
                    if (it.multiType && it.singleImageBean != null) {
                        reduceLevelTemplate(it)
                        if (it.isValidation()) {
                            renderSuccess = true
                            renderSingleTemplate(it, block)
                        }
                    }
                    if (!renderSuccess) {
                        revertWhenException(
                            Exception("数据验证不通过"),
                            marketingId, block, it
                        )
                    }
                }
            } catch (e: Exception) {
                // Null data means the error event carries no module id.
                revertWhenException(e, marketingId, block, null)
            }
        } ?: run {
            // A load overtaken by a newer one reports nothing; the newer one reports its own result.
            if (marketingId != curId) return
            try {
                revertWhenException(Exception("数据为空"), marketingId, block, null)
            } catch (e: Exception) {
                revertWhenException(e, marketingId, block, null)
            }
        }
    }

    /**
     * Loads the head image as a plain image, then left, middle and right in turn, each suspending.
     * The result is ready only when the head-image requirement is met and all three modules
     * loaded; their resources are then stored in the source segments. Any other outcome goes to
     * headImageDownloadError, which may fall back to the single template.
     */
    private suspend fun rendMultiTemplate(
        data: HBMarketingAdSourcesBean,
        block: ((Drawable?, Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        val headImage = loadLottieData(false, data.headImage)
        val leftImage =
            loadLottieData(data.multiLeftImageBean?.lottieType ?: false, data.multiLeftImageBean?.path)
        val middleImage =
            loadLottieData(data.multiMainImageBean?.lottieType ?: false, data.multiMainImageBean?.path)
        val rightImage =
            loadLottieData(data.multiRightImageBean?.lottieType ?: false, data.multiRightImageBean?.path)

        // When needHeadImage is false, a missing head image does not block rendering.
        if (!data.needHeadImage || headImage != null) {
            if (leftImage != null && middleImage != null && rightImage != null) {
                changePathUrl(data.multiLeftImageBean?.adm, leftImage)
                changePathUrl(data.multiMainImageBean?.adm, middleImage)
                changePathUrl(data.multiRightImageBean?.adm, rightImage)
                invokeResourceDownload(
                    true, headImage as? Drawable, data.topColor,
                    data.marketingId, block, data
                )
            } else {
                // The first missing module in left, middle, right order is reported; for example,
                // left loaded and middle null reports the main module.
                val errorImage =
                    if (leftImage == null) {
                        data.multiLeftImageBean
                    } else if (middleImage == null) {
                        data.multiMainImageBean
                    } else {
                        data.multiRightImageBean
                    }
                headImageDownloadError(
                    data, headImage as? Drawable, data.topColor,
                    block, errorImage?.adm?.impid, errorImage?.path
                )
            }
        } else {
            // A required but missing head image is reported under the main module's impid, with
            // the head image path.
            headImageDownloadError(
                data, null, null, block, data.multiMainImageBean?.adm?.impid,
                data.headImage
            )
        }
    }


    /**
     * Same checks as the multi template for one image, with no further fallback; a failure reports
     * not ready and buries a download error with code 2.
     */
    private suspend fun renderSingleTemplate(
        data: HBMarketingAdSourcesBean,
        block: ((Drawable?, Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        val marketingImageBean = data.singleImageBean
        val headImage = loadLottieData(false, data.headImage)
        val image = loadLottieData(marketingImageBean?.lottieType ?: false, marketingImageBean?.path)
        if (!data.needHeadImage || headImage != null) {
            if (image != null) {
                changePathUrl(data.singleImageBean?.adm, image)
                invokeResourceDownload(
                    true, headImage as? Drawable, data.topColor,
                    data.marketingId, block, data
                )
            } else {
                // The loaded head image and colour are still passed on, so the revert listener can
                // show them.
                invokeResourceDownload(
                    false, headImage as? Drawable, data.topColor, data
                        .marketingId, block, data
                )
                buryExceptionEvent(
                    ERROR_CODE_RES_DOWNLOAD, "资源下载失败: " +
                            (marketingImageBean?.path ?: ""), marketingImageBean?.adm?.impid
                )
            }
        } else {
            // Head-image failure passes null colour, which groupEventBean turns into
            // COLOR_TOP_DEFAULT.
            invokeResourceDownload(
                false, null, null, data
                    .marketingId, block, data
            )
            buryExceptionEvent(
                ERROR_CODE_RES_DOWNLOAD, "头图下载失败: " + data.headImage,
                marketingImageBean?.adm?.impid
            )
        }
    }

    /**
     * The callback goes through the id check, but the error event is reported even when the result
     * is dropped as stale.
     */
    private suspend fun revertWhenException(
        e: Exception, marketingId: Int,
        block: ((Drawable?, Boolean, HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ) {
        invokeResourceDownload(false, null, null, marketingId, block, data)
        assembleExceptionEvent(e, data)
    }

    private suspend fun invokeResourceDownload(
        isReady: Boolean, headImage: Drawable?,
        topColor: String?, marketingId: Int,
        block: ((Drawable?, Boolean, HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ) {
        // The id is compared after switching to the main thread, so a load started before the
        // switch completes still wins.
        withContext(Dispatchers.Main) {
            // 当marketingId和curId不统一时，说明数据已经更新，直接返回
            if (marketingId != curId) return@withContext
            revertAndInvoke(isReady, headImage, topColor, block, data)
        }
    }


    /**
     * module_id is prefixed, so impid "x" gives "adMaster_x" and a null id gives the prefix alone;
     * nothing is sent while adUbtReportImpl is null.
     */
    private fun buryExceptionEvent(code: Int, desc: String?, module_id: String?) {
        val map: HashMap<String, String> = HashMap()
        map["desc"] = desc ?: ""
        map["code"] = code.toString()
        map["module_id"] = "adMaster_" + (module_id ?: "")
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelExposeEvent(
            "app_home_new",
            "market_sale_abnormal", map
        )
    }

    /**
     * Returns null without a context or with an empty path. The Lottie branch returns a
     * LottieComposition and the other branch a Drawable, hence Any?.
     */
    private suspend fun loadLottieData(isLottieFormat: Boolean, imagePath: String?): Any? {
        context ?: return null
        imagePath?.takeIf { !TextUtils.isEmpty(it) } ?: return null
        return if (isLottieFormat) {
            val lottieTask = LottieCompositionFactory.fromUrl(
                context, imagePath,
                LottieHelper.cacheKey(
                    imagePath
                )
            )
            // Suspends until the Lottie task succeeds or fails; failure is rethrown to the caller.
            suspendCancellableCoroutine<Any?> { continuation ->
                var hasResumed = false
                lottieTask.addListener {
                    if (!hasResumed && continuation.isActive) {
                        hasResumed = true
                        continuation.resume(it)
                    }
                }
                lottieTask.addFailureListener {
                    if (!hasResumed && continuation.isActive) {
                        hasResumed = true
                        continuation.resumeWithException(it)
                    }
                }
            }
        } else {
            loadImage(imagePath)
        }
    }

    private fun loadImage(imageUrl: String?): Drawable? {
        context ?: return null
        return ImageLoaderManager.loadDrawable(ImageRequestStrategy.fromUrl(imageUrl), context)
    }

    /**
     * Sends the shown event set by refresh; like every notification it is skipped when equal to
     * the last delivered event.
     */
    private fun notifyMarketingViewStyle() {
        sendMarketingListener(true, null, null)
    }

    /**
     * Stores a loaded resource in the first creative's segment, under "specialLottie" for the
     * Lottie template or "specialDrawable" otherwise; a resource of the wrong type is skipped,
     * since return@run leaves only the inner run.
     */
    private fun changePathUrl(bean: HBAdSourcesBean?, res: Any?) {
        if (bean == null || bean.creative.isNullOrEmpty() || res == null) return
        bean.run {
            creative?.get(0)?.run {
                when (templateId) {
                    "temp_gif_json" -> {
                        if (res !is LottieComposition) return@run
                        segment?.put("specialLottie", res)
                    }
                    else -> {
                        if (res !is Drawable) return@run
                        segment?.put("specialDrawable", res)
                    }
                }
            }
        }
    }

    /**
     * A not-ready result reverts the manager state before the block runs; a ready one only invokes
     * the block.
     */
    internal fun revertAndInvoke(
        isReady: Boolean, headImage: Drawable?, topColor: String?,
        block: ((Drawable?, Boolean, HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ) {
        if (!isReady) {
            revert(headImage, topColor)
        }
        block?.invoke(headImage, isReady, data)
    }

    /**
     * Clearing lastMarketingSourcesBean lets the same data load again next time; the listener then
     * gets a hidden event carrying this colour.
     */
    private fun revert(headImage: Drawable?, topColor: String?) {
        lastMarketingSourcesBean = null
        hbMarketingAdView?.revert()
        setEventBean(false, topColor, 0)
        sendMarketingListener(false, headImage, topColor)
    }

    private fun sendMarketingListener(
        isShow: Boolean, headImage: Drawable?,
        topColor: String?
    ) {
        // Compared with !=; after a delivery the current event is remembered so that repeats stay
        // silent.
        if (curEventBean != lastEventBean) {
            if (isShow) onMarketingListener?.onMarketing(curEventBean)
            else onMarketingListener?.revert(curEventBean, headImage, topColor)
            lastEventBean = curEventBean
        }
    }

    private fun setEventBean(
        isShow: Boolean, color: String?, height: Int
    ) {
        curEventBean = groupEventBean(isShow, color, height)
    }

    /**
     * A null or empty colour becomes COLOR_TOP_DEFAULT; for example, revert with topColor ""
     * yields withPromotion false, the default colour and viewHeight 0.
     */
    private fun groupEventBean(
        isShow: Boolean, color: String?, height: Int
    ): HBMarketingEventBean {
        return HBMarketingEventBean().apply {
            eventName = "homepage_marketing_event"
            this.withPromotion = isShow
            this.topColor = if (TextUtils.isEmpty(
                    color
                )
            ) COLOR_TOP_DEFAULT else color
            viewHeight = height
        }
    }


    /**
     * Resets the current event to hidden for the new view.
     */
    fun initView(view: HBMarketingAdView?) {
        hbMarketingAdView = view
        setEventBean(false, null, 0)
    }

    /**
     * When the view reports its colour and height, they become a shown event and the listener is
     * notified.
     */
    fun refresh(data: HBMarketingAdSourcesBean?) {
        hbMarketingAdView?.refresh(data) { color, height ->
            setEventBean(true, color, height)
            notifyMarketingViewStyle()
        }
    }

    /**
     * Drops the listener; the view and the block passed to earlier loads are kept.
     */
    fun onDestroy() {
        coroutine.destroy()
        onMarketingListener = null
    }

    /**
     * With a single module, downgrades and re-enters awaitForResponse under the same id; the retry
     * takes the single path, which never calls back here, so there is at most one fallback.
     * Without one, reports not ready plus a download error.
     */
    private suspend fun headImageDownloadError(
        data: HBMarketingAdSourcesBean,
        headImage: Drawable?,
        topColor: String?,
        block: ((Drawable?, Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null,
        impId: String?,
        imageRes: String?
    ) {
        if (data.singleImageBean != null) {
            reduceLevelTemplate(data)
            awaitForResponse(data.marketingId, block)
        } else {
            invokeResourceDownload(
                false, headImage, topColor,
                data.marketingId, block, data
            )
            buryExceptionEvent(
                ERROR_CODE_RES_DOWNLOAD, "资源下载失败: " + (imageRes ?: ""), impId
            )
        }
    }

    /**
     * onMarketing receives shown events; revert receives hidden events with the head image and
     * colour of the failed load.
     */
    interface MarketingCallBack {
        fun onMarketing(bean: HBMarketingEventBean?)

        fun revert(bean: HBMarketingEventBean?, headImage: Drawable?, topColor: String?)
    }

    companion object {
        /**
         * Codes sent in the "code" field of error events: 1 for data and validation errors, 2 for
         * download failures.
         */
        const val ERROR_CODE_DATA = 1
        const val ERROR_CODE_RES_DOWNLOAD = 2
        const val COLOR_TOP_DEFAULT = "#008BFF"
    }
}
