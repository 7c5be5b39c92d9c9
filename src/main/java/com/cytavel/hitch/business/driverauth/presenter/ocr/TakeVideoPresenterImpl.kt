/*
 * Extends CaptureNewPresenterImpl to remember the last CameraParam and prefer its registerDescribe
 * as hint text. It also sizes the preview from a 375 by 812 dp layout and places the guide image
 * according to captureType.
 */
package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context
import android.text.Spanned
import android.text.SpannedString
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter
import com.cytavel.hitch.business.model.model.CameraParam
import com.cytavel.hitch.utils.dpToPxInt

class TakeVideoPresenterImpl(context: Context, view: CapturePresenter.View) :
    CaptureNewPresenterImpl(context, view) {

    /**
     * Null until startCapture runs, and while it is null getHintText falls back to the type-based
     * hints.
     */
    var cameraParam: CameraParam? = null

    override fun startCapture(params: CameraParam) {
        this.cameraParam = params
        super.startCapture(params)
    }

    override fun getHintText(type: String): Spanned? {
        // Order of choice: the registerDescribe of the last params first, then a fixed rear-of-car
        // hint for type "5", then the parent's hint.
        return cameraParam?.registerDescribe?.let { SpannedString.valueOf(it) }
            ?: if (type == "5") {
                SpannedString.valueOf("请正对车尾拍摄，保证车牌清晰可见")
            } else {
                super.getHintText(type)
            }

    }

    override fun getPreviewWidth(): Int {
        // Scales the 281 dp design width by the real screen width. If screenWidth equals
        // dpToPxInt(375), the result is dpToPxInt(281).
        return (screenWidth.toDouble() / dpToPxInt(375) * dpToPxInt(281)).toInt()
    }

    override fun getPreviewHeight(): Int {
        // Same 464/812 ratio, taken against ScreenUtils.getAppScreenHeight() rather than screenHeight.
        return (ScreenUtils.getAppScreenHeight().toDouble() / dpToPxInt(812) * dpToPxInt(464)).toInt()
    }

    // 按拍摄类型计算引导图的位置，未知类型返回 (-1, -1)
    override fun getGuideOffset(): Pair<Int, Int> {
        var offsetX = -1
        var offsetY = -1
        // The value comes from the bitmap's height and is 0 when there is no bitmap.
        val previewHeight: Int = previewBitmap?.height ?: 0
        // Types "1", "2" and "5" are screen fractions; for example, type "1" on a 1000 by 2000 px
        // screen gives (360, 1110). Types "3" and "4" are measured from a preview centred
        // vertically in screenHeight.
        when (captureType) {
            "1" -> {
                offsetX = (screenWidth * 0.36f).toInt()
                offsetY = (screenHeight * 0.555f).toInt()
            }
            "2" -> {
                offsetX = (screenWidth * 0.523f).toInt()
                offsetY = (screenHeight * 0.262f).toInt()
            }
            "5" -> {
                offsetX = (screenWidth * 0.136f).toInt()
                offsetY = (screenHeight * 0.161f).toInt()
            }
            "3" -> {
                offsetX = dpToPxInt(50)
                offsetY =
                    (screenHeight - getPreviewHeight()) / 2 + getPreviewHeight() - dpToPxInt(25) - previewHeight
            }
            "4" -> {
                offsetX = dpToPxInt(50)
                // Type "4" sits dpToPxInt(24) below the preview's top edge, which is 500 px in the
                // same example.
                offsetY = (screenHeight - getPreviewHeight()) / 2 + dpToPxInt(24)
            }
        }
        return Pair(offsetX, offsetY)
    }


}
