/*
 * Lets a driver refuse an express order by typing a reason and optionally attaching a photo, then
 * sends a driver cancel request. onCreate binds the layout, reads the CancelOrderInfo passed under
 * "key.order.info" and wires the listeners. A picked photo is kept in picture and shown by
 * setPicture, which decodes it with Glide, compresses it to a Base64 JPEG and uploads it, storing
 * the returned URL in picture.oss. Submitting reads that URL, so a photo whose upload has not
 * finished or has failed is sent as an empty string.
 */
package com.cytavel.express.business.driver.order

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.publish.product.ProductPic
import com.cytavel.express.business.driver.model.ExpressRefreshOrderEvent
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.ExpressDriverCancelRequest
import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.databinding.ActivityExpressOrderRefuseBinding
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.vehicle.ContextProvider
import com.sankuai.waimai.router.annotation.RouterUri
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.ByteArrayOutputStream

@RouterUri(path = ["/express/driver_refuse"])
class ExpressOrderRefuseActivity : ExpressActivity() {

    companion object {
        /**
         * The extra key must match the one read in onCreate, or the screen opens with a null order
         * and submit does nothing.
         */
        fun start(orderInfo: CancelOrderInfo) {
            HelloRouter.build(ContextProvider.getNonNullContext(), "/express/driver_refuse")
                .putObject("key.order.info", orderInfo)
                .start()
        }
    }

    /**
     * Null until a capture or pick succeeds; oss is filled only after a successful upload.
     */
    private var picture: ProductPic? = null
    /**
     * Holds only the latest upload, so it can be cancelled when a new photo replaces it or the
     * activity is destroyed.
     */
    private var uploadDisposable: Disposable? = null

    private var cancelOrderInfo: CancelOrderInfo? = null

    /**
     * Lazy, so the helper is built on first use, either from the pick button or from
     * onActivityResult.
     */
    private val easyCaptureOrPick by lazy {
        EasyCaptureOrPick.of(
            this,
            object :
                CaptureOrPickImageCallback {
                override fun onCaptureOrPickFailed(failedReasonCode: Int) {
                    Logger.info(failedReasonCode.toString())
                }

                override fun onCaptureOrPickSuccess(filePath: String?) {
                    // The new picture replaces any earlier one before setPicture shows it and
                    // starts its upload.
                    ProductPic(filePath, null, true).let {
                        picture = it
                        setPicture(it)
                    }
                    Logger.info(filePath)
                }
            })
    }

    private lateinit var binding: ActivityExpressOrderRefuseBinding

    /**
     * Emits one Base64 string at JPEG quality 30, or an IllegalStateException if compression
     * throws; the finally block closes the stream and ends the emitter in both cases.
     */
    private fun compressBitmapToBase64(bitmap: Bitmap, emitter: ObservableEmitter<String>) {
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos)
            baos.flush()
            emitter.onNext(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT))
        } catch (ex: Exception) {
            ex.printStackTrace()
            emitter.onError(IllegalStateException())
        } finally {
            baos?.close()
            emitter.onComplete()
        }
    }


    /**
     * The Observable is cold, so compression runs only when subscribed, which setPicture does on
     * the io scheduler.
     */
    fun encodeBitmap(bitmap: Bitmap): Observable<String> {
        //图片压缩
        return Observable.create<String> {
            compressBitmapToBase64(bitmap, it)
        }
    }

    /**
     * Returns the upload call for flatMap to chain after the Base64 string is produced.
     */
    private fun pictureUpload(base64: String) = UserNetClient.createPlatformService(FileUploadService::class.java)
        .uploadFile(FileUploadRequest(fileType = 4, fileBase64 = base64))

    /**
     * Resets state only; callers also call showTakePictureHint to reset the views.
     */
    fun clearPicture() {
        picture = null
    }

    private fun onLeftClick() {
        finish()
    }

    private fun onSubmitClick(view: View) {
        // Tracking runs before validation, so every tap is logged, even one with an empty reason.
        val value = binding.inputReasonEt.text?.trim()?.toString()
        Click.confirm_refush_pickup
            .putBusinessInfo("refuse_text", value)
            .putBusinessInfo("sender_journey_guid", cancelOrderInfo?.passengerJourneyGuid)
            .putBusinessInfo("driv_journey_guid", cancelOrderInfo?.driverJourneyGuid)
            ?.let { HiUBT.getInstance().track(it) }
        // The reason is trimmed first, so a reason of only spaces is rejected with a toast.
        if (binding.inputReasonEt.text.trim().toString().isEmpty()) {
            HMUIToast.toast(this, getString(R.string.express_input_refuse_reason))
            return
        }
        // If no order info was passed in, a valid reason still sends nothing.
        cancelOrderInfo?.let { orderInfo ->
            ExpressDriverCancelRequest().apply {
                    passengerJourneyGuid = orderInfo.passengerJourneyGuid ?: ""
                    driverJourneyGuid = orderInfo.driverJourneyGuid ?: ""
                    cancelReason = binding.inputReasonEt.text.trim().toString()
                    // Missing journey ids become empty strings and a missing status becomes -1.
                    status = orderInfo.status ?: -1
                    driverReject = true
                    driverPhoto = picture?.oss ?: ""
                }.let {
                // The screen closes and the order list is told to refresh only on success; on
                // failure it stays open with no message from this code.
                coroutine.launch {
                    val response = DeliverRepo.driverCancel(it)
                    if (response.isSuccess()) {
                        EventBus.getDefault().post(ExpressRefreshOrderEvent())
                        finish()
                    }
                }
            }
        }

    }

    private fun onPickPictureClick(view: View) {
        easyCaptureOrPick.show()
    }

    /**
     * Returns the views to the empty take-picture state and drops the picture, so submit sends no
     * photo.
     */
    private fun onDeletePictureClick(view: View) {
        showTakePictureHint()
        clearPicture()
    }

    fun initListener() {
        binding.titleBar.setOnLeftClickListener { onLeftClick() }
        binding.inputReasonEt.addTextChangedListener(object : HitchTextWatcher() {
            // The counter uses the trimmed length: typing "  abc " shows 3, and only a trimmed
            // length of exactly 100 checks the view.
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                binding.refuseLengthTv.text = getString(R.string.express_refuse_length, s.toString().trim().length)
                binding.refuseLengthTv.isChecked = s.toString().trim().length == 100
                // The check listener is set again on every text change; when the view becomes
                // checked its text switches to the hitch_input_count string.
                binding.refuseLengthTv.setCheckChangeListener {
                    if (it) {
                        binding.refuseLengthTv.text = getString(R.string.hitch_input_count)
                    }
                }
            }
        })
        binding.submitBtn.setOnClickListener { onSubmitClick(it) }
        binding.llTakePictureRefuse.setOnClickListener { onPickPictureClick(it) }
        binding.ivPictureDeleteRefuse.setOnClickListener { onDeletePictureClick(it) }
    }

    fun initView() {
        // Shows a count of 0 before the user types.
        binding.refuseLengthTv.text = getString(R.string.express_refuse_length, 0)
    }

    fun setPicture(pic: ProductPic) {
        binding.rivGoodsPictureRefuse.show()
        binding.llTakePictureRefuse.hide()
        binding.ivPictureDeleteRefuse.show()
        // Prefers the local path and falls back to the uploaded URL.
        binding.rivGoodsPictureRefuse.loadImage(pic.path ?: pic.oss ?: "")
        // Only freshly captured or picked pictures need uploading; one with needUpload false is
        // just displayed.
        if (pic.needUpload) {
            Glide.with(this)
                .load(pic.path)
                .asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .into(object : SimpleTarget<Bitmap>() {
                    // A null bitmap starts no upload and the picture stays without an oss URL.
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        resource?.also {
                            // Cancels any upload still running so an older photo's result cannot
                            // overwrite the newer one.
                            uploadDisposable?.dispose()
                            uploadDisposable = encodeBitmap(it).flatMap {
                                pictureUpload(it)
                            }.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe {
                                    // Loading shows when the chain is subscribed and hides on
                                    // error or on completion after the result.
                                    showLoading()
                                }
                                .subscribe({
                                    if (it.isSuccess()) {
                                        // If the user deleted the picture during the upload,
                                        // picture is null and the returned URL is dropped.
                                        picture?.apply {
                                            oss = it.data.url
                                            needUpload = false
                                        }
                                    } else {
                                        // A failed response shows the server message and resets
                                        // both picture and views, so the user must pick again.
                                        HMUIToast.toast(this@ExpressOrderRefuseActivity, it.msg)
                                        showTakePictureHint()
                                        clearPicture()
                                    }
                                }, {
                                    hideLoading()
                                    // Network or compression errors land here and reset the
                                    // picture the same way.
                                    this@ExpressOrderRefuseActivity.showError("上传图片失败请重试")
                                    showTakePictureHint()
                                    clearPicture()
                                }, {
                                    hideLoading()
                                })
                        }
                    }
                })
        }
    }

    fun showTakePictureHint() {
        binding.rivGoodsPictureRefuse.hide()
        binding.llTakePictureRefuse.show()
        binding.ivPictureDeleteRefuse.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result so the capture helper can call onCaptureOrPickSuccess or
        // onCaptureOrPickFailed.
        easyCaptureOrPick.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_express_order_refuse)
        val rootView: ViewGroup = findViewById(android.R.id.content)
        // The binding is made from the first child of the content frame, which is the root of the
        // layout set just above.
        binding = ActivityExpressOrderRefuseBinding.bind(rootView.getChildAt(0))
        // The cast is nullable, so a missing extra yields null instead of throwing.
        cancelOrderInfo = intent.getSerializableExtra("key.order.info") as CancelOrderInfo?
        initView()
        initListener()
    }

    override fun onStart() {
        super.onStart()
        // Page view events are logged on onStart and page-out events on onStop, so each return to
        // the screen is counted again.
        PageView.drivRefuseForm?.let { HiUBT.getInstance().track(it) }
    }

    override fun onStop() {
        super.onStop()
        PageViewOut.drivRefuseForm?.let { HiUBT.getInstance().track(it) }
    }

    override fun onDestroy() {
        // Cancels a pending upload so its callbacks do not touch views after the activity is gone.
        uploadDisposable?.dispose()
        super.onDestroy()
    }
}
