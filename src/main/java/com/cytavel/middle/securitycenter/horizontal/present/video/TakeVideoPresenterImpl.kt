package com.cytavel.middle.securitycenter.horizontal.present.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.middle.securitycenter.horizontal.help.SpanU
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * The filming page's presenter. The preview takes 281/375 of the screen's width and 464/812 of its
 * height; the filming hint is the param's registerDescribe, else the plain car hint; the video
 * goes back with "path" (and "isAlbum" 0) in the result, as OcrBasePresenterImpl reads it.
 */
class TakeVideoPresenterImpl(context: Context, private val view: CapturePresenter.View) :
    AbstractMustLoginPresenter(context, view), CapturePresenter {

    private var cameraParam: CameraParam? = null
    private var callbackId: String? = null

    override val previewWidth: Int
        get() = getScreenWidth() * 281 / 375

    override val previewHeight: Int
        get() = DeviceUtil.getScreenHeight(context) * 464 / 812

    override fun setParams(params: String?) {
        cameraParam = params?.takeIf { it.isNotEmpty() }?.let { JsonUtils.fromJson(it, CameraParam::class.java) }
        view.showCameraTip(SpanU.toSpanned(cameraParam?.registerDescribe ?: DEFAULT_TIP))
    }

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    override fun getHintIcon(): Bitmap? = null

    override fun getHintSize(): Pair<Int, Int> = Pair(-1, -1)

    override fun getScreenWidth(): Int = DeviceUtil.getScreenWidth(context)

    override fun saveVideo(path: String) {
        val data = Intent().putExtra("path", path).putExtra("isAlbum", 0)
        callbackId?.let { data.putExtra("callbackId", it) }
        view.setResult(Activity.RESULT_OK, data)
    }

    companion object {
        const val DEFAULT_TIP = "请从车辆左前方进行拍摄"
    }
}
