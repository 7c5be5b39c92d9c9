/*
 * Shows a bottom-sheet dialog where a driver confirms or refuses pickup of a passenger's goods,
 * optionally attaching a photo of the item. newInstance packs the arguments and onCreate reads
 * them back; onViewCreated then wires the click handlers before filling the goods label, images
 * and notice text. A picked photo goes through setPicture, which decodes it, compresses it to
 * Base64, uploads it on an IO thread and then runs a content-risk check in a coroutine. Only a
 * passing check stores the uploaded URL in currentPic.oss, and the continue button reads that URL
 * to gate confirmation and pass it to the host callback.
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
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.cytavel.express.ubt.Expose
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.richtextview.TextClickLink
import com.makeramen.roundedimageview.RoundedImageView
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream

class ExpressNewConfirmGetOnCarDialog : HitchBaseDialog() {

    private var driverPaxJourney: DriverPaxJourney? = null
    private var driverOrderId: String? = null
    /**
     * Starts as a default instance so it is never null, even when the arguments carry no config;
     * photoRequired from here decides whether confirmation needs an uploaded photo.
     */
    private var config = ExpressJourneyDetailConfigRsp()
    /**
     * The host receives onReject from the cancel button, or onConfirm with a one-element list
     * holding the uploaded photo URL, or an empty string when there is none.
     */
    var confirmGetOnCarDialogCallback: ExpressConfirmGetOnCarDialog.ConfirmGetOnCarCallBack? = null

    /**
     * Holds the latest picked photo. Its oss stays null until upload and risk check both succeed,
     * and setGoodsInfo(false) resets the whole field to null.
     */
    var currentPic: ProductPic? = null

    /**
     * Built lazily, on the first show() or on the first forwarded activity result.
     */
    private val easyCaptureOrPick by lazy {
        EasyCaptureOrPick.of(this, object : CaptureOrPickImageCallback {
            override fun onCaptureOrPickSuccess(filePath: String) {
                // Each pick creates a new ProductPic instance, which lets the upload callback tell
                // by identity whether this pick is still current.
                val pic = ProductPic(filePath, null, true)
                currentPic = pic
                setPicture(pic)
            }

            // Failures are ignored, so the dialog keeps whatever photo state it had before.
            override fun onCaptureOrPickFailed(failedReasonCode: Int) {
            }
        })
    }

    /**
     * Does no work until subscribed, so compression and encoding run on whichever scheduler
     * subscribeOn picks, here the IO thread.
     */
    private fun bitmap2base64(bitmap: Bitmap): Observable<String> {
        return Observable.create(ObservableOnSubscribe<String> {
            var bStream: ByteArrayOutputStream? = null
            try {
                bStream = ByteArrayOutputStream()
                // Quality 30 of 100 trades image detail for a smaller upload payload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bStream)
                bStream.flush()
                // Base64.DEFAULT inserts line breaks into long output, and the upload request
                // receives the string in that form.
                val info = Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT)
                it.onNext(info)
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(IllegalStateException())
            } finally {
                if (bStream != null)
                    bStream.close()
                it.onComplete()
            }
        })
    }

    private fun initListener() {
        var view = view
        // The `!!` requires the inflated layout to contain cancelTv; the same holds for continueTv
        // and closeImg below.
        view?.findViewById<TextView>(R.id.cancelTv)!!.setOnClickListener {
            confirmGetOnCarDialogCallback?.onReject()
            dismiss()
            Click.refush_pickup
                .putBusinessInfo(
                    "cargo_type",
                    driverPaxJourney?.goodsInfo?.goodsTypeName
                )
                .putBusinessInfo(
                    "cargo_quality",
                    driverPaxJourney?.goodsInfo?.goodsWeight
                )
                .putBusinessInfo(
                    "cargo_photo",
                    if ((driverPaxJourney?.goodsInfo?.goodsPhotos?.size
                            ?: 0) > 0
                    ) "1" else "0"
                )
                .putBusinessInfo(
                    "sender_journey_guid",
                    driverPaxJourney?.passengerJourneyGuid
                )
                .putBusinessInfo("driv_journey_guid", driverOrderId)
                ?.let { HiUBT.getInstance().track(it) }
        }

        view?.findViewById<TextView>(R.id.continueTv)!!.setOnClickListener {
            // Passes when the config does not require a photo, or when the current pic already has
            // an uploaded URL. A photo that is picked but still uploading, or that failed the risk
            // check, has no oss and fails when photos are required.
            val photoCheck = !config.photoRequired || !currentPic?.oss.isNullOrEmpty()
            if (!photoCheck) {
                toast("\u8bf7\u4E0A\u4F20\u7269\u54C1\u56FE\u7247")
            } else {
                confirmGetOnCarDialogCallback?.onConfirm(listOf(currentPic?.oss?:""))
                dismiss()
            }
            // This click event is tracked whether or not the photo check above passed.
            Click.confirm_pickup
                .putBusinessInfo(
                    "cargo_type",
                    driverPaxJourney?.goodsInfo?.goodsTypeName
                )
                .putBusinessInfo(
                    "cargo_quality",
                    driverPaxJourney?.goodsInfo?.goodsWeight
                )
                .putBusinessInfo(
                    "cargo_photo",
                    if ((driverPaxJourney?.goodsInfo?.goodsPhotos?.size
                            ?: 0) > 0
                    ) "1" else "0"
                )
                .putBusinessInfo(
                    "sender_journey_guid",
                    driverPaxJourney?.passengerJourneyGuid
                )
                .putBusinessInfo("driv_journey_guid", driverOrderId)
                ?.let { HiUBT.getInstance().track(it) }
        }
        view?.findViewById<ImageView>(R.id.closeImg)!!.setOnClickListener {
            dismiss()
        }
        // Both this area and updateGoodsImage open the same capture-or-pick helper; the result
        // arrives in onCaptureOrPickSuccess.
        view?.findViewById<LinearLayout>(R.id.tackPhotoSpace)?.setOnClickListener {
            easyCaptureOrPick.show()
            Click.hbird_upload_photo
                .putBusinessInfo("driv_journey_guid", driverOrderId)
                .putBusinessInfo(
                    "sender_order_id",
                    driverPaxJourney?.passengerJourneyGuid.orEmpty()
                )
                .putBusinessInfo(
                    "sender_user_new_id",
                    driverPaxJourney?.passengerId.orEmpty()
                )
                .putBusinessInfo(
                    "driv_user_new_id",
                    DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
                )?.let { HiUBT.getInstance().track(it) }
        }
        view?.findViewById<RoundedImageView>(R.id.rivGoodsPicture)?.setOnClickListener {
            // Nothing to preview until a photo has been picked.
            if (currentPic?.oss.isNullOrEmpty() && currentPic?.path.isNullOrEmpty()) {
                return@setOnClickListener
            }
            context?.run {
                // Prefers the uploaded URL and falls back to the local file path while the upload
                // is pending.
                val url = currentPic?.oss ?: currentPic?.path.orEmpty()
                // The cast assumes the dialog's context is an Activity.
                HitchChatImgPreviewActivity.start(this as Activity, imageUrl = url)
            }
        }
        view?.findViewById<ImageView>(R.id.updateGoodsImage)?.setOnClickListener {
            easyCaptureOrPick.show()
        }
        view?.findViewById<ImageView>(R.id.clearPhoto)?.setOnClickListener {
            setGoodsInfo(false)
        }
        view?.findViewById<RoundedImageView>(R.id.goodsPhoto)?.setOnClickListener {
            getContext()?.run {
                // Previews the first goods photo from the journey, if any; otherwise the tap does
                // nothing.
                val url = driverPaxJourney?.goodsInfo?.goodsPhotos?.firstOrNull()
                if (url != null) {
                    HitchChatImgPreviewActivity.start(this as Activity, imageUrl = url)
                }
            }
        }
    }

    private fun initView() {
        // Starts in the no-photo state, which also clears any currentPic.
        setGoodsInfo(false)
        view?.findViewById<TextView>(R.id.goodsInfo)?.let {
            val goodsTypeName = driverPaxJourney?.goodsInfo?.goodsTypeName.orEmpty()
            val goodsWeight = driverPaxJourney?.goodsInfo?.goodsWeight.orEmpty()
            // Joins the goods type name and weight into one label; missing values become empty
            // strings rather than "null".
            it.text = "$goodsTypeName \u7EA6${goodsWeight}\u516C\u65A4"
        }
        context?.run {
            // The sequence image loads only when the config supplies a non-empty URL.
            if (config.sequencePhoto.isNotEmpty()) {
                view?.findViewById<ImageView>(R.id.tvSequencePhoto)?.let {
                    Glide.with(this).load(config.sequencePhoto).into(it)
                }
            }

            val goodsPhoto = driverPaxJourney?.goodsInfo?.goodsPhotos?.getOrNull(0)
            if (!goodsPhoto.isNullOrEmpty()) {
                view?.findViewById<RoundedImageView>(R.id.goodsPhoto)?.let {
                    Glide.with(this).load(goodsPhoto).into(it)
                }
            }
        }
        // Tracked every time the view is built, alongside the upload-area click event that uses
        // the same fields.
        Expose.hbird_upload_photo
            .putBusinessInfo("driv_journey_guid", driverOrderId)
            .putBusinessInfo(
                "sender_order_id",
                driverPaxJourney?.passengerJourneyGuid.orEmpty()
            )
            .putBusinessInfo(
                "sender_user_new_id",
                driverPaxJourney?.passengerId.orEmpty()
            )
            .putBusinessInfo(
                "driv_user_new_id",
                DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
            )?.let { HiUBT.getInstance().track(it) }
        // Fills the subtitle with two styled segments; the second is a clickable link that opens a
        // web page.
        view?.findViewById<RichTextView>(R.id.subTitle)?.also {
            it.setRichText(
                RichTextEntity(
                    richTextDetailList = listOf(
                        RichTextDetail(
                            text = "\u5982\u6709\u7981\u8FD0\u7269\u54C1\uFF0C\u8BF7\u62D2\u7EDD\u53D6\u4EF6\u3002\u53D6\u4EF6\u540E\u52A0\u4EF7\uFF0C\u8D26\u53F7\u5C06\u88AB\u5C01\u7981 ",
                            textColor = "#879099",
                            textFontSize = 14f
                        ),
                        RichTextDetail(
                            text = "\u7981\u8FD0\u7269\u54C1 >",
                            textColor = "#0083ff",
                            textFontSize = 14f,
                            textClickLink = TextClickLink(
                                false,
                                textLinkUrl = "https://m.shop.example/ebike-h5/latest/article.html?guid=48748b05e6314506ac33a8918353ef61"
                            )
                        )
                    )
                )
            )
        }
    }

    /**
     * Shows one of the two areas and hides the other: the if-expression yields the area to hide,
     * and the trailing gone() applies to it. With true, goodsPhotoSpace becomes visible and
     * tackPhotoSpace is hidden; with false, the reverse happens and currentPic is cleared.
     */
    internal fun setGoodsInfo(success: Boolean) {
        if (success) {
            view?.findViewById<ConstraintLayout>(R.id.goodsPhotoSpace)?.visible()
            view?.findViewById<LinearLayout>(R.id.tackPhotoSpace)
        } else {
            currentPic = null
            view?.findViewById<LinearLayout>(R.id.tackPhotoSpace)?.visible()
            view?.findViewById<ConstraintLayout>(R.id.goodsPhotoSpace)
        }?.gone()
    }

    internal fun setPicture(pic: ProductPic) {
        // Decodes in RGB_565 to halve bitmap memory compared with ARGB_8888 before compressing.
        Glide.with(context)
            .load(pic.path)
            .asBitmap()
            .format(DecodeFormat.PREFER_RGB_565)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {
                    if (bitmap != null) {
                        // Cancels any earlier upload still in flight, so only the most recent pick
                        // can complete.
                        uploadDisposable?.dispose()
                        uploadDisposable =
                            bitmap2base64(bitmap).flatMap {
                                // fileType is passed exactly as given, together with the encoded
                                // image.
                                val fileUploadRequet = FileUploadRequest(
                                    fileType = 4,
                                    fileBase64 = it
                                )
                                UserNetClient.createPlatformService(
                                    FileUploadService::class.java
                                ).uploadFile(fileUploadRequet)
                            }.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe {
                                    (context as? BaseActivity)?.showLoading("\u56FE\u7247\u4E0A\u4F20\u4E2D...")
                                }
                                .doOnDispose {
                                    (context as? BaseActivity)?.hideLoading()
                                }
                                .subscribe({
                                    if (it.isSuccess) {
                                        // Runs the content-risk check with the uploaded URL. If
                                        // there is no coroutine scope, launch is skipped and the
                                        // fallback toast is shown instead.
                                        coroutine?.launch {
                                            val response =
                                                DeliverRepo.contentRisk(
                                                    ExpressContentRiskRequest().apply {
                                                        // The user id falls back to an empty string when
                                                        // none is stored.
                                                        userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
                                                        content = it.data.url
                                                    }
                                                )

                                            // Drops the result if another photo was picked or the
                                            // photo was cleared while the check ran, so an old
                                            // response cannot overwrite newer state.
                                            if (currentPic !== pic) return@launch
                                            if (response.isSuccess) {
                                                // Only at this point does the photo count as
                                                // uploaded for the continue-button check.
                                                currentPic?.oss = it.data.url
                                                setGoodsInfo(true)
                                                view?.findViewById<RoundedImageView>(R.id.rivGoodsPicture)
                                                    ?.also {
                                                        Glide.with(context)
                                                            .load(pic.oss ?: pic.path).into(it)
                                                    }
                                            } else {
                                                // A failed risk check shows the server message but
                                                // keeps the upload area as it is, and oss stays
                                                // unset.
                                                response.msg?.let { toast(it) }
                                            }
                                        } ?: toast("\u4E0A\u4F20\u56FE\u7247\u5931\u8D25\u8BF7\u91CD\u8BD5")

                                    } else {
                                        it.msg?.let { toast(it) }
                                        // A failed upload response returns the dialog to the
                                        // no-photo state.
                                        setGoodsInfo(false)
                                    }
                                }, {
                                    (context as? BaseActivity)?.hideLoading()
                                    toast("\u4E0A\u4F20\u56FE\u7247\u5931\u8D25\u8BF7\u91CD\u8BD5")
                                    setGoodsInfo(false)
                                }, {
                                    (context as? BaseActivity)?.hideLoading()
                                })
                    }
                }

            })
    }

    /**
     * Public entry so a host can forward activity results that reach it instead of the dialog.
     */
    fun onCaptureResult(requestCode: Int, resultCode: Int, data: Intent?) {
        easyCaptureOrPick.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val KEY_DRIVER_ORDER_ID = "key_driverOrderId"
        private const val KEY_DRIVER_PAX_JOURNEY = "key_driver_pax_journey"
        private const val KEY_DRIVER_JOURNEY_DETAIL_CONFIG = "key_driver_journey_detail_config"

        fun newInstance(
            driverPaxJourney: DriverPaxJourney,
            driverOrderId: String = "",
            config: ExpressJourneyDetailConfigRsp = ExpressJourneyDetailConfigRsp(),
        ): ExpressNewConfirmGetOnCarDialog {
            // Passing data through the arguments Bundle lets the fragment rebuild it after
            // recreation; onCreate reads the same keys back.
            return ExpressNewConfirmGetOnCarDialog().also {
                it.arguments = Bundle().apply {
                    putSerializable(KEY_DRIVER_PAX_JOURNEY, driverPaxJourney)
                    putString(KEY_DRIVER_ORDER_ID, driverOrderId)
                    putSerializable(KEY_DRIVER_JOURNEY_DETAIL_CONFIG, config)
                }
            }
        }
    }

    /**
     * Tracks the single in-flight upload so it can be replaced by a newer pick or cancelled when
     * the view is destroyed.
     */
    private var uploadDisposable: Disposable? = null

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.express_new_confirm_get_on_car


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results from the capture or pick screens to the helper, which then calls the
        // callback above.
        onCaptureResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            driverPaxJourney = it.getSerializable(KEY_DRIVER_PAX_JOURNEY) as? DriverPaxJourney
            driverOrderId = it.getString(KEY_DRIVER_ORDER_ID)
            // Falls back to a default config when the key is missing or holds another type.
            config = (it.getSerializable(KEY_DRIVER_JOURNEY_DETAIL_CONFIG) as? ExpressJourneyDetailConfigRsp) ?: ExpressJourneyDetailConfigRsp()
        }
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        // A page-view event is sent on every resume, paired with the leave event sent in onStop.
        PageView.driv_confirm_pickup_popup?.let { HiUBT.getInstance().track(it) }
    }

    override fun onStop() {
        super.onStop()
        PageViewOut.driv_confirm_pickup_popup?.let { HiUBT.getInstance().track(it) }
    }

    override fun onDestroyView() {
        // Disposed before the view goes away so upload callbacks cannot touch views or show toasts
        // afterwards; disposing also hides the loading indicator.
        uploadDisposable?.dispose()
        uploadDisposable = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are wired first; initView then resets the photo state and fills in the
        // content.
        initListener()
        initView()
    }

}
