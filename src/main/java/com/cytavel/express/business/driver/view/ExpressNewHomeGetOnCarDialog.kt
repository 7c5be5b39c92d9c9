/*
 * Shows a bottom-sheet dialog where a driver reviews a sender's goods (type, weight and the
 * sender's photo) and then rejects or confirms pickup, optionally adding a photo of their own.
 * newInstance packs the journey, driver order id and config into arguments, onCreate unpacks them,
 * and onViewCreated wires the listeners before initView fills the views. A captured or picked
 * image becomes currentPic. setPicture then compresses it to Base64, uploads it, runs a
 * content-risk check on the returned URL, and only after that stores the URL and shows the
 * thumbnail. Confirm passes that URL to confirmGetOnCarDialogCallback, and config.photoRequired
 * decides whether confirming without it is allowed.
 */
package com.cytavel.express.business.driver.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRsp
import com.cytavel.express.business.driver.view.ExpressConfirmGetOnCarDialog.ConfirmGetOnCarCallBack
import com.cytavel.express.business.publish.product.ProductPic
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.business.driver.model.ExpressContentRiskRequest
import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.richtextview.TextClickLink
import com.cytavel.dbbundle.accessor.DBAccessor
import com.makeramen.roundedimageview.RoundedImageView

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.launch

/**
 * The owner creates it through newInstance, so the arguments survive recreation, and sets
 * confirmGetOnCarDialogCallback to receive the reject or confirm outcome.
 */
class ExpressNewHomeGetOnCarDialog : HitchBaseDialog() {

    /**
     * The driver's own photo. null means there is no photo. path is set when the photo is
     * captured, but oss stays null until both the upload and the risk check succeed, so a
     * non-empty oss is the only sign of a usable photo.
     */
    private var currentPic: ProductPic? = null

    var confirmGetOnCarDialogCallback: ConfirmGetOnCarCallBack? = null

    private var driverPaxJourney: DriverPaxJourney? = null
    private var driverOrderId: String? = null
    /**
     * Starts with a default instance so that photoRequired can be read even when no config was
     * passed.
     */
    private var config: ExpressJourneyDetailConfigRsp = ExpressJourneyDetailConfigRsp()
    /**
     * Holds the pending compress-and-upload chain so a newer pick or the view's destruction can
     * cancel it.
     */
    private var uploadDisposable: Disposable? = null

    companion object {

        private const val KEY_DRIVER_PAX_JOURNEY = "key_driver_pax_journey" //司机带客行程实体
        private const val KEY_DRIVER_ORDER_ID = "key_driverOrderId" //司机订单id
        private const val KEY_DRIVER_JOURNEY_DETAIL_CONFIG = "key_driver_journey_detail_config"

        /**
         * driverOrderId defaults to an empty string and config to a fresh default, so callers can
         * pass only the journey.
         */
        fun newInstance(driverPaxJourney: DriverPaxJourney,
                        driverOrderId: String = "",
                        config: ExpressJourneyDetailConfigRsp = ExpressJourneyDetailConfigRsp()): ExpressNewHomeGetOnCarDialog {
            val dialog = ExpressNewHomeGetOnCarDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_DRIVER_PAX_JOURNEY, driverPaxJourney)
            bundle.putString(KEY_DRIVER_ORDER_ID, driverOrderId)
            bundle.putSerializable(KEY_DRIVER_JOURNEY_DETAIL_CONFIG, config)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getContentViewId() = R.layout.express_new_confirm_home_get_on_car

    override fun getTheme() = R.style.hitch_dialog_theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            driverPaxJourney = getSerializable(KEY_DRIVER_PAX_JOURNEY) as? DriverPaxJourney

            driverOrderId = getString(KEY_DRIVER_ORDER_ID)

            // A missing or wrongly typed entry falls back to a default config rather than null,
            // which keeps config non-null for the listeners.
            config = getSerializable(KEY_DRIVER_JOURNEY_DETAIL_CONFIG) as? ExpressJourneyDetailConfigRsp ?: ExpressJourneyDetailConfigRsp()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before initView, and both run only once the view exists because
        // they call requireView.
        initListener()
        initView()

        // The page-view event is tracked only when the event object is non-null; onStop sends the
        // matching page-out event.
        PageView.driv_home_delivery_pickup_popup?.let { HiUBT.getInstance().track(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onCaptureResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        // The peek height is set to the full screen height, measured again on every resume.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))


    }

    override fun onStop() {
        super.onStop()
        PageViewOut.driv_home_delivery_pickup_popup?.let { HiUBT.getInstance().track(it) }
    }

    override fun onDestroyView() {
        // The loading indicator is hidden only while an upload is still running, because the
        // subscriber's error and complete handlers do this on a normal finish.
        if (uploadDisposable?.isDisposed == false) (context as? BaseActivity)?.hideLoading()
        uploadDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Runs the compression lazily, on whichever scheduler the subscriber picks, and emits one
     * Base64 string of the JPEG bytes.
     */
    private fun bitmap2base64(bitmap: Bitmap): Observable<String> {
        return Observable.create(ObservableOnSubscribe<String> { emitter ->
            var bos: ByteArrayOutputStream? = null
            try {
                bos = ByteArrayOutputStream()
                // Quality 30 on a 0–100 scale keeps the upload payload small at the cost of image
                // detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos)
                bos.flush()
                emitter.onNext(Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT))
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(IllegalStateException())
            } finally {
                bos?.close()
                emitter.onComplete()
            }
        })
    }


    private fun initListener() {
        requireView().findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            confirmGetOnCarDialogCallback?.onReject()
            dismiss()

            // cargo_photo is "1" when the sender's photo list has at least one entry, and "0" when
            // it is empty or null.
            Click.driv_home_delivery_pickup_popup_refuse_pickup
                .putBusinessInfo("cargo_type", driverPaxJourney?.goodsInfo?.goodsTypeName)
                .putBusinessInfo("cargo_quality", driverPaxJourney?.goodsInfo?.goodsWeight)
                .putBusinessInfo("cargo_photo", if ((driverPaxJourney?.goodsInfo?.goodsPhotos?.size
                        ?: 0) > 0) "1" else "0")
                .putBusinessInfo("sender_journey_guid", driverPaxJourney?.passengerJourneyGuid)
                .putBusinessInfo("driv_journey_guid", driverOrderId)?.let { HiUBT.getInstance().track(it) }


        }

        // The confirm event below is tracked on every tap, even when the missing-photo toast
        // blocks confirmation.
        requireView().findViewById<TextView>(R.id.continueTv).setOnClickListener {
            // When a photo is required and none has passed upload and the risk check, a toast is
            // shown and the dialog stays open.
            if (config.photoRequired && currentPic?.oss.isNullOrEmpty()) {
                toast("请先上传取件物品照片")
            } else {
                // The callback gets null when there is no uploaded photo, otherwise a one-element
                // list holding its URL.
                confirmGetOnCarDialogCallback?.onConfirm(if (currentPic?.oss.isNullOrEmpty()) null else listOf(currentPic?.oss
                        ?: ""))
                dismiss()
            }

            Click.driv_home_delivery_pickup_popup_confirm_pickup
                .putBusinessInfo("cargo_type", driverPaxJourney?.goodsInfo?.goodsTypeName)
                .putBusinessInfo("cargo_quality", driverPaxJourney?.goodsInfo?.goodsWeight)
                .putBusinessInfo("cargo_photo", if ((driverPaxJourney?.goodsInfo?.goodsPhotos?.size
                        ?: 0) > 0) "1" else "0")
                .putBusinessInfo("sender_journey_guid", driverPaxJourney?.passengerJourneyGuid)
                .putBusinessInfo("driv_journey_guid", driverOrderId)?.let { HiUBT.getInstance().track(it) }


        }

        requireView().findViewById<ImageView>(R.id.closeImg).setOnClickListener {
            dismiss()
        }

        // easyCaptureOrPick is lazy, so the first tap here creates it.
        requireView().findViewById<LinearLayout>(R.id.tackPhotoSpace)?.setOnClickListener { easyCaptureOrPick.show() }


        requireView().findViewById<RoundedImageView>(R.id.rivGoodsPicture)?.setOnClickListener {
            // Nothing opens until a photo exists. The preview prefers the uploaded URL and falls
            // back to the local path.
            if (currentPic?.oss.isNullOrEmpty() && currentPic?.path.isNullOrEmpty()) return@setOnClickListener
            context?.let {
                HitchChatImgPreviewActivity.start(it as Activity, imageUrl = currentPic?.oss
                        ?: currentPic?.path ?: "")
            }
        }

        requireView().findViewById<ImageView>(R.id.updateGoodsImage)?.setOnClickListener { easyCaptureOrPick.show() }
        // Clearing also sets currentPic to null, so a risk check still running for the old photo
        // will discard its result.
        requireView().findViewById<ImageView>(R.id.clearPhoto)?.setOnClickListener { setGoodsInfo(false)  }
        requireView().findViewById<RoundedImageView>(R.id.goodsPhoto)?.setOnClickListener {  context?.let { c ->
            val urls = driverPaxJourney?.goodsInfo?.goodsPhotos
            // A null or empty photo list opens nothing. Otherwise the first photo is previewed.
            if (urls == null || urls.size <= 0) return@let
            urls.first()?.let { url -> HitchChatImgPreviewActivity.start(c as Activity, imageUrl = url) }
        } }
    }

    private fun initView() {
        // Starts in the no-photo layout, which also resets currentPic.
        setGoodsInfo(false)
        if (config.photoRequired) requireView().findViewById<TextView>(R.id.requiredTips)?.visible() else requireView().findViewById<TextView>(R.id.requiredTips)?.gone()
        requireView().findViewById<TextView>(R.id.goodsInfo)?.apply {
            val category = driverPaxJourney?.goodsInfo?.goodsTypeName ?: ""
            val kg = driverPaxJourney?.goodsInfo?.goodsWeight ?: ""
            // For example, type "文件" and weight 5 give "文件 约5公斤". Missing values leave empty gaps
            // rather than "null".
            text = "$category 约${kg}公斤"
        }
        context?.let { c ->
            val url = driverPaxJourney?.goodsInfo?.goodsPhotos?.getOrNull(0)
            // The sender's first photo is loaded only when it is a non-empty string; otherwise
            // goodsPhoto keeps its layout default.
            if (!url.isNullOrEmpty()) {
                requireView().findViewById<RoundedImageView>(R.id.goodsPhoto)?.let {
                    Glide.with(c).load(url)
                            .into(it)
                }
            }
        }
        // Grey warning text followed by a blue clickable link segment, both at 14sp.
        requireView().findViewById<RichTextView>(R.id.subTitle)?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail("如有禁运物品，请拒绝取件。取件后加价，账号将被封禁 ", textColor = "#879099", textFontSize = 14f),
                RichTextDetail("禁运物品 >", textColor = "#0083ff", textFontSize = 14f, textClickLink = TextClickLink(false, textLinkUrl = "https://m.app.example/ebike-h5/latest/article.html?guid=48748b05e6314506ac33a8918353ef61")))))
    }

    /**
     * Public so that a host receiving the activity result can forward it. onActivityResult here
     * forwards it the same way.
     */
    fun onCaptureResult(requestCode: Int, resultCode: Int, data: Intent?) {
        easyCaptureOrPick.onActivityResult(requestCode, resultCode, data)
    }


    private val easyCaptureOrPick by lazy {
        EasyCaptureOrPick.of(this, object : CaptureOrPickImageCallback {
            // A failed capture or pick is ignored, so the current photo and layout stay as they
            // were.
            override fun onCaptureOrPickFailed(failedReasonCode: Int) {
            }

            override fun onCaptureOrPickSuccess(filePath: String?) {
                // The new photo replaces currentPic at once, before any upload, so results from an
                // older upload no longer match it. The layout stays in the no-photo state until
                // the risk check passes.
                ProductPic(filePath, oss = null, needUpload = true).apply {
                    currentPic = this
                    setPicture(this)
                }
            }
        })
    }


    /**
     * true shows the thumbnail with its change and clear buttons. false shows the take-photo area
     * and drops currentPic.
     */
    internal fun setGoodsInfo(photoStatus: Boolean) {
        if (photoStatus) {
            view?.findViewById<LinearLayout>(R.id.tackPhotoSpace)?.gone()
            view?.findViewById<ImageView>(R.id.updateGoodsImage)?.visible()
            view?.findViewById<RoundedImageView>(R.id.rivGoodsPicture)?.visible()
            view?.findViewById<ImageView>(R.id.clearPhoto)?.visible()
        } else {
            currentPic = null
            view?.findViewById<LinearLayout>(R.id.tackPhotoSpace)?.visible()
            view?.findViewById<ImageView>(R.id.updateGoodsImage)?.gone()
            view?.findViewById<RoundedImageView>(R.id.rivGoodsPicture)?.gone()
            view?.findViewById<ImageView>(R.id.clearPhoto)?.gone()
        }
    }


    // 图片压缩转base64上传，上传成功后再做内容风控校验
    internal fun setPicture(pic: ProductPic) {

        // Decoding as RGB_565 uses two bytes per pixel instead of four, which lowers memory before
        // compression.
        Glide.with(context).load(pic.path)
                .asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        if (resource == null) return

                        // Only the latest picked photo's upload runs, because any earlier chain is
                        // cancelled first.
                        uploadDisposable?.dispose()
                        uploadDisposable = bitmap2base64(resource).flatMap {
                            UserNetClient
                                    .createPlatformService(FileUploadService::class.java)
                                    .uploadFile(FileUploadRequest(fileType = 4, fileBase64 = it))
                        }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe {
                                    (context as? BaseActivity)?.showLoading("图片上传中...")
                                }.subscribe({ it1 ->
                                    if (it1.isSuccess) {

                                        // When no coroutine scope is available, the URL is not
                                        // risk-checked and a failure toast is shown instead.
                                        this@ExpressNewHomeGetOnCarDialog.getCoroutine()?.launch {
                                            val request = ExpressContentRiskRequest()
                                            // An absent user id is sent as an empty string rather
                                            // than stopping the check.
                                            request.userNewId = DBAccessor.getInstance().userDBAccessor.userNewId ?: ""
                                            request.content = it1.data.url
                                            val response = DeliverRepo.contentRisk(request)
                                            // Identity check: if the driver picked another photo
                                            // or cleared this one while the check ran, this result
                                            // is discarded.
                                            if (currentPic !== pic) return@launch
                                            if (response.isSuccess) {
                                                // Only reached while currentPic is still pic. If the
                                                // photo was cleared or replaced meanwhile, the URL
                                                // is dropped.
                                                currentPic?.oss = it1.data.url

                                                setGoodsInfo(true)
                                                view?.findViewById<RoundedImageView>(R.id.rivGoodsPicture)?.let {
                                                        // currentPic is pic here, so this shows the
                                                        // uploaded URL.
                                                        iv -> Glide.with(context).load(pic.oss?:pic.path).into(iv)
                                                }
                                            } else {
                                                // A rejected risk check leaves oss null, so a
                                                // required photo still blocks confirmation; only the
                                                // server message is shown.
                                                response.msg?.let {it2 -> toast(it2) }
                                            }
                                        } ?: run {
                                            toast("上传图片失败请重试")
                                        }

                                    } else {
                                        it1.msg?.let { it2 -> toast(it2) }
                                        // A failed upload returns to the no-photo layout and
                                        // clears currentPic.
                                        setGoodsInfo(false)
                                    }
                                }, { it1 ->
                                    toast("上传图片失败请重试")
                                    // On error, loading is hidden here because the complete
                                    // handler does not run after an error.
                                    setGoodsInfo(false)
                                    (context as? BaseActivity)?.hideLoading()
                                }, {
                                    (context as? BaseActivity)?.hideLoading()
                                })
                    }
                })
    }

    /**
     * Returns true, so the base dialog uses its bottom-sheet mode, which onResume configures.
     */
    override fun useBottomSheet(): Boolean {
        return true
    }
}
