/*
 * Extends the newer capture presenter with a preview area sized as a fixed share of a 375x812 dp
 * reference screen. The tip prefers the registerDescribe text from CameraParam. Overlays for types
 * "3", "4" and "6" are placed relative to that preview, which is treated as vertically centred.
 * applyCameraParam keeps the params so getTipText can read them later.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.content.Context
import android.graphics.Bitmap
import android.text.Spanned
import android.text.SpannedString
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.vehicleplatform.utils.dpToPx
import com.alnovel.business.driverauth.presenter.CapturePresenter
import com.alnovel.business.repo.model.camera.CameraParam

class TakeVideoPresenterImpl(
        context: Context,
        view: CapturePresenter.View
) : CaptureNewPresenterImpl(context, view) {

    /**
     * Holds the last applied params and stays null until applyCameraParam runs, which makes
     * getTipText fall back to the type-based text.
     */
    override var cameraParam: CameraParam? = null

    override fun applyCameraParam(params: CameraParam) {
        // The params are assigned before the super call, so any getTipText call made during it
        // already sees them.
        this.cameraParam = params
        super.applyCameraParam(params)
    }

    override fun getPreviewHeight(): Int {
        // This keeps the 464:812 proportion of ScreenUtils.getAppScreenHeight(); for example, 1624 gives about 928.
        return (ScreenUtils.getAppScreenHeight().toDouble() / dpToPx(812) * dpToPx(464)).toInt()
    }

    override fun getPreviewWidth(): Int {
        // Keeps the 281:375 share of screen width. For example, a width of 1080 gives about
        // 1080*281/375 = 809.
        return (getScreenWidth().toDouble() / dpToPx(375) * dpToPx(281)).toInt()
    }

    override fun getTipText(type: String): Spanned {
        // A non-null registerDescribe wins for every type. Otherwise, type "5" gets a fixed
        // rear-of-car hint and all other types use the parent's text.
        return cameraParam?.registerDescribe?.let {
            SpannedString.valueOf(it)
        } ?: let {

            if (type == OcrPresenter.TYPE_CAR.toString()) SpannedString.valueOf("请正对车尾拍摄，保证车牌清晰可见") else super.getTipText(type)

        }
    }

    override fun getSizePair(): Pair<Int, Int> {
        var leftOffset = -1
        var topOffset = -1
        // This holds the background bitmap's height, or 0 when there is no bitmap.
        val picHeight = getCapturedBitmap()?.height ?: 0

        // Types "1", "2" and "5" reuse the screen fractions from CapturePresenterImpl. Types "3",
        // "4" and "6" are measured from the preview's top edge, (screen height - preview height) /
        // 2. An unmatched type returns (-1, -1).
        when (type) {
            OcrPresenter.TYPE_DRIVING_LICENSE.toString() -> {
                leftOffset = (0.360f.times(getScreenWidth())).toInt()
                topOffset = (0.555f.times(getScreenHeight())).toInt()
            }
            OcrPresenter.TYPE_DRIVING_LICENSE_BACK.toString() -> {
                leftOffset = (0.523f.times(getScreenWidth())).toInt()
                topOffset = (0.262f.times(getScreenHeight())).toInt()
            }
            OcrPresenter.TYPE_VEHICLE_LICENSE.toString() -> {
                leftOffset = dpToPx(50)
                // This puts the bitmap's bottom 25 dp above the preview's bottom. For example,
                // screen 2340, preview 1200, 25 dp = 75 and picHeight 300 give 570 + 1200 - 75 -
                // 300 = 1395.
                topOffset = (getScreenHeight() - getPreviewHeight()) / 2 + getPreviewHeight() - dpToPx(25) - picHeight
            }
            OcrPresenter.TYPE_VEHICLE_LICENSE_BACK.toString() -> {
                leftOffset = dpToPx(50)
                // This places the overlay 24 dp below the preview's top edge.
                topOffset = (getScreenHeight() - getPreviewHeight()) / 2 + dpToPx(24)
            }
            OcrPresenter.TYPE_CAR.toString() -> {
                leftOffset = (0.136f.times(getScreenWidth())).toInt()
                topOffset = (0.161f.times(getScreenHeight())).toInt()
            }
            OcrPresenter.TYPE_CAR_BACK.toString() -> {
                leftOffset = dpToPx(38)
                // This places the overlay 41.5% of the way down the preview. For example, a
                // preview of 1200 adds 498 to its top edge.
                topOffset = (getScreenHeight() - getPreviewHeight()) / 2 + (0.415 * getPreviewHeight()).toInt()
            }
        }
        return Pair(leftOffset, topOffset)
    }

}
