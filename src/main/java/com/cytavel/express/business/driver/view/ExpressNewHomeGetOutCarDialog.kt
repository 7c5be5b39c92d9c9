/*
 * A bottom-sheet dialog in which a driver confirms a delivery handoff and may attach a photo of
 * the goods. newInstance packs the journey, order id and config into arguments, and onCreate reads
 * them back before onViewCreated wires the listeners and sets the starting view state. A captured
 * or picked image goes from easyCaptureOrPick to setPicture. There it is decoded, compressed to
 * Base64, uploaded and then checked by a content-risk call, and only after that check does
 * currentPic get its oss URL and the preview appear. Continue hands currentPic?.oss to
 * confirmGetOutCarDialogCallback, but it refuses while config.photoRequired is set and no URL
 * exists.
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
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.business.driver.model.ExpressContentRiskRequest
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRsp
import com.cytavel.express.business.publish.product.ProductPic
import com.cytavel.express.repo.deliver.DeliverRepo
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
import com.makeramen.roundedimageview.RoundedImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream

class ExpressNewHomeGetOutCarDialog : HitchBaseDialog() {


    /**
     * Passenger journey taken from arguments. It supplies goods type, weight, photos and the
     * sender guid, and is null when the argument is missing or of another type.
     */
    private var driverPaxJourney: DriverPaxJourney? = null
    /**
     * In-flight upload chain. It is kept so a newer picture or onDestroy can dispose it, and
     * disposing it also hides the loading indicator through doOnDispose.
     */
    private var uploadDisposable: Disposable? = null
    private var driverOrderId: String? = null
    /**
     * Starts as a fresh instance, so config.photoRequired can be read even if no config argument
     * was passed.
     */
    private var config: ExpressJourneyDetailConfigRsp = ExpressJourneyDetailConfigRsp()

    /**
     * Set by the host. It receives the uploaded photo URL, or null when no upload finished and a
     * photo is not required.
     */
    var confirmGetOutCarDialogCallback: ExpressNewHomeGetOutCarCallback? = null

    /**
     * Runs before onViewCreated, so config and driverPaxJourney are filled in before initView
     * reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            driverPaxJourney = getSerializable(KEY_DRIVER_PAX_JOURNEY) as? DriverPaxJourney
            driverOrderId = getString(KEY_DRIVER_ORDER_ID)
            config = (getSerializable(KEY_DRIVER_JOURNEY_DETAIL_CONFIG) as? ExpressJourneyDetailConfigRsp)
                ?: ExpressJourneyDetailConfigRsp()
        }

    }

    private fun initListener() {

        // The !! requires the view to exist, which holds because initListener is called only from
        // onViewCreated.
        view?.findViewById<TextView>(R.id.continueTv)!!.setOnClickListener {
            // A photo that is only picked has a path but no oss, so it does not count. Continue
            // passes only when photos are optional or the upload and the risk check have both
            // succeeded.
            if (!config.photoRequired || !currentPic?.oss.isNullOrEmpty()) {
                confirmGetOutCarDialogCallback?.clickButton(currentPic?.oss)
                dismiss()
            } else {
                toast("请先上传送件物品照片")
            }
            // Tracked on every press, including rejected ones. cargo_photo is "1" when the
            // passenger's own goods photo list is non-empty, not when the driver has uploaded a
            // photo.
            Click.driv_home_delivery_contact_popup_confirm_contact.putBusinessInfo(
                "cargo_type",
                driverPaxJourney?.goodsInfo?.goodsTypeName
            )
                .putBusinessInfo("cargo_quality", driverPaxJourney?.goodsInfo?.goodsWeight)
                .putBusinessInfo(
                    "cargo_photo",
                    if (driverPaxJourney?.goodsInfo?.goodsPhotos?.isNotEmpty() == true) {
                        "1"
                    } else {
                        "0"
                    }
                )
                .putBusinessInfo("sender_journey_guid", driverPaxJourney?.passengerJourneyGuid)
                .putBusinessInfo("driv_journey_guid", driverOrderId)?.apply {
                    HiUBT.getInstance().track(this)
                }
        }
        view?.findViewById<ImageView>(R.id.closeImg)!!
            .setOnClickListener {
                dismiss()
            }

        view?.findViewById<ImageView>(R.id.clearPhoto)?.setOnClickListener {
            // Also sets currentPic to null, so a still-running risk check for the old picture is
            // dropped by the identity check in setPicture.
            setGoodsInfo(false)
        }

        view?.findViewById<LinearLayout>(R.id.tackPhotoSpace)?.setOnClickListener {
            easyCaptureOrPick.show()
        }
        view?.findViewById<RoundedImageView>(R.id.rivGoodsPicture)?.setOnClickListener {
            // Nothing to preview until a picture exists. The uploaded URL is shown in preference
            // to the local path.
            if (currentPic?.oss.isNullOrEmpty() && currentPic?.path.isNullOrEmpty()) {
                return@setOnClickListener
            }
            context?.apply {
                HitchChatImgPreviewActivity.start(
                    this as Activity,
                    "",
                    currentPic?.oss ?: currentPic?.path ?: ""
                )
            }
        }

        view?.findViewById<ImageView>(R.id.updateGoodsImage)?.setOnClickListener {
            easyCaptureOrPick.show()
        }

        // Previews the passenger-provided first goods photo, not the driver's upload.
        view?.findViewById<RoundedImageView>(R.id.goodsPhoto)?.setOnClickListener {
            context?.apply {
                driverPaxJourney?.goodsInfo?.goodsPhotos?.run {
                    if (size > 0) {
                        getOrNull(0)?.run {
                            HitchChatImgPreviewActivity.start(
                                this@apply as Activity,
                                "",
                                this
                            )
                        }
                    }
                }
            }
        }
    }

    private fun initView() {
        // Starts in the empty state, showing the pick placeholder and hiding the preview, change
        // and clear controls.
        setGoodsInfo(false)
        if (config.photoRequired) view?.findViewById<TextView>(R.id.requiredTips)?.visible() else view?.findViewById<TextView>(
            R.id.requiredTips
        )?.gone()
        // Goods type "Docs" with weight 2 gives "Docs 约2公斤". A missing value leaves that piece
        // empty, for example " 约公斤".
        view?.findViewById<TextView>(R.id.goodsInfo)?.let {
            it.text = "${driverPaxJourney?.goodsInfo?.goodsTypeName ?: ""} 约${driverPaxJourney?.goodsInfo?.goodsWeight
                ?: ""}公斤"
        }
        // 加载货物照片
        context?.apply {
            driverPaxJourney?.goodsInfo?.goodsPhotos?.run {
                // Only the first passenger photo is loaded, and only when its URL is non-empty.
                getOrNull(0)?.takeIf { it.isNotEmpty() }?.run {
                    view?.findViewById<RoundedImageView>(R.id.goodsPhoto)?.let {
                        Glide.with(this@apply).load(this).into(it)
                    }
                }
            }
        }
    }

    /**
     * Swaps between the pick placeholder and the preview with its change and clear icons. false
     * also clears currentPic, so it doubles as the reset after a failed upload.
     */
    fun setGoodsInfo(hasPhoto: Boolean) {
        if (hasPhoto) {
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

    /**
     * Replaced on every pick with a path-only ProductPic. oss is filled only after the upload and
     * the risk check both succeed, and setPicture compares identity against it to drop stale
     * results.
     */
    var currentPic: ProductPic? = null


    /**
     * 拍照回调
     */
    private val easyCaptureOrPick: EasyCaptureOrPick by lazy {
        // Built lazily on first use, either the first tap on a pick control or the first forwarded
        // activity result. A failed capture is ignored and leaves the current state unchanged.
        EasyCaptureOrPick.of(
            this,
            object : CaptureOrPickImageCallback {
                override fun onCaptureOrPickFailed(failedReasonCode: Int) {
                }

                // currentPic is replaced before the upload starts, so the result of any earlier
                // upload fails the identity check and is discarded.
                override fun onCaptureOrPickSuccess(filePath: String?) {
                    val productPic = ProductPic(filePath, null, true)
                    currentPic = productPic
                    setPicture(productPic)
                }
            }
        )
    }

    fun setPicture(pic: ProductPic) {
        Glide.with(context)
            .load(pic.path)
            .asBitmap()
            .format(DecodeFormat.PREFER_RGB_565)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {
                    // Glide may deliver a null bitmap, and then no upload is started.
                    resource ?: return@onResourceReady

                    // Cancels any earlier upload so only the newest picture is sent.
                    uploadDisposable?.dispose()
                    // The bitmap is encoded on the io scheduler, which subscribeOn also applies to
                    // the upload. Results are handled on the main thread.
                    uploadDisposable = bitmap2base64(resource)
                        .flatMap { t: String ->
                            UserNetClient.createPlatformService(FileUploadService::class.java).uploadFile(
                                FileUploadRequest(
                                    fileType = 4,
                                    fileBase64 = t
                                )
                            )
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { (context as? BaseActivity)?.showLoading("图片上传中...") }
                        .doOnDispose { (context as? BaseActivity)?.hideLoading() }
                        .subscribe(
                            {
                                // The risk check runs in a coroutine. If coroutine is null the
                                // launch is skipped and the elvis branch shows the failure toast
                                // instead.
                                if (it.isSuccess) {
                                    coroutine?.launch {
                                        val request = ExpressContentRiskRequest()
                                        request.userNewId = DBAccessor.getInstance().getUserInfoAccessor().getUserNewId() ?: ""
                                        request.content = it.data.url
                                        val contentRisk = DeliverRepo.contentRisk(request)
                                        // Drops the result if the user cleared the photo or picked
                                        // another one while the risk check was running.
                                        if (currentPic !== pic) return@launch
                                        if (contentRisk.isSuccess) {
                                            // currentPic is pic here, so this sets pic.oss, and
                                            // the preview below loads the uploaded URL.
                                            currentPic?.oss = it.data.url
                                            setGoodsInfo(true)
                                            view?.findViewById<RoundedImageView>(R.id.rivGoodsPicture)
                                                ?.let {
                                                    Glide.with(context).load(pic.oss ?: pic.path)
                                                        .into(
                                                            it
                                                        )
                                                }
                                        } else {
                                            // On rejection currentPic keeps no oss, so Continue
                                            // stays blocked while a photo is required.
                                            contentRisk.msg?.apply { toast(this) }
                                        }
                                    } ?: toast("上传图片失败请重试")
                                } else {
                                    // The server refused the upload, so its message is shown and
                                    // the dialog returns to the empty state.
                                    it.msg?.let { toast(it) }
                                    setGoodsInfo(false)
                                }
                            },
                            {
                                // A network or encoding error gets the same reset. The loading
                                // indicator is hidden here because the chain ends without
                                // completing.
                                toast("上传图片失败请重试")
                                setGoodsInfo(false)
                                (context as? BaseActivity)?.hideLoading()
                            },
                            { (context as? BaseActivity)?.hideLoading() }
                        )
                }
            })
    }

    override fun getTheme(): Int = R.style.hitch_dialog_theme
    /**
     * The capture or pick result returns to this fragment and must be passed on, or the callback
     * never fires.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onCaptureResult(requestCode, resultCode, data)
    }

    fun onCaptureResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        easyCaptureOrPick.onActivityResult(requestCode, resultCode, intent)
    }


    /**
     * The image is JPEG-compressed at quality 30 and encoded with Base64.DEFAULT, which inserts
     * line breaks into the output.
     */
    private fun bitmap2base64(bitmap: Bitmap): Observable<String> {
        return Observable.create { emitter ->
            val bos = ByteArrayOutputStream()
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos) // 质量压缩方法
                bos.flush()
                val imageBytes: ByteArray = bos.toByteArray()
                emitter.onNext(Base64.encodeToString(imageBytes, Base64.DEFAULT)) //被编码的文件
            } catch (e: Exception) {
                e.printStackTrace()
                // The emitter ignores the onComplete in finally once onError has been sent, so the
                // subscriber sees only the error.
                emitter.onError(IllegalStateException())
            } finally {
                bos.close()
                emitter.onComplete()
            }
        }
    }

    /**
     * Page-exit tracking runs on each stop, so it can fire more than once if the dialog stops and
     * resumes.
     */
    override fun onStop() {
        super.onStop()
        PageViewOut.driv_home_delivery_contact_popup?.let { HiUBT.getInstance().track(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before initView so both work on the inflated view.
        initListener()
        initView()
        PageView.driv_home_delivery_contact_popup?.let { HiUBT.getInstance().track(it) }
    }

    override fun onResume() {
        super.onResume()
        // The peek height is set to the full screen height each time the dialog resumes.
        setDialogBottom()
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
    }

    override fun onDestroy() {
        // Disposing before super stops a pending upload and hides its loading indicator.
        uploadDisposable?.dispose()
        super.onDestroy()
    }

    override fun getContentViewId(): Int {
        return R.layout.express_new_confirm_home_get_out_car
    }

    companion object {
        private const val KEY_DRIVER_PAX_JOURNEY = "key_driver_pax_journey"
        private const val KEY_DRIVER_ORDER_ID = "key_driverOrderId"
        private const val KEY_DRIVER_JOURNEY_DETAIL_CONFIG = "key_driver_journey_detail_config"
        /**
         * Order id defaults to an empty string and config to a fresh instance, so photos are not
         * required unless the caller says so.
         */
        fun newInstance(
            driverPaxJourney: DriverPaxJourney,
            driverOrderId: String = "",
            config: ExpressJourneyDetailConfigRsp = ExpressJourneyDetailConfigRsp()
        ): ExpressNewHomeGetOutCarDialog {
            val fragment = ExpressNewHomeGetOutCarDialog()
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_DRIVER_PAX_JOURNEY, driverPaxJourney)
                putString(KEY_DRIVER_ORDER_ID, driverOrderId)
                putSerializable(KEY_DRIVER_JOURNEY_DETAIL_CONFIG, config)
            }
            return fragment
        }
    }

    override fun useBottomSheet() = true

    /**
     * Implemented by the host to receive the Continue result.
     */
    interface ExpressNewHomeGetOutCarCallback {
        /**
         * 点击了继续
         * @param photoUrl - 上传图片地址，非必填
         */
        fun clickButton(photoUrl: String?)

    }
}
