/*
 * Chooses, for each capture type string "1" to "5", a tip text, an overlay offset and a background
 * bitmap, and sets up the capture view from a CameraParam. applyCameraParam stores the type first.
 * It then sets frame, album, toolbar and tip by type, lets explicit showFrame and showAlbum values
 * override those choices, and stores the crop ratio. getSizePair and getCapturedBitmap read only
 * the stored type. For any type outside "1" to "5" they return their defaults: (-1, -1) and null.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Spanned
import android.text.SpannedString
import com.cytavel.hellobikeatlas.R
import com.alnovel.business.driverauth.presenter.CapturePresenter
import com.alnovel.business.repo.model.camera.CameraParam

/**
 * 描述：拍照界面的取景框大小、tip、bg、是否显示相册
 */
open class CapturePresenterImpl(
        context: Context,
        view: CapturePresenter.View
) : CaptureBasePresenter(context, view) {


    /**
     * Compares the type string with each OcrPresenter constant's string form, so "1" matches
     * TYPE_DRIVING_LICENSE. Any other type, "6" included, leaves str empty and yields an empty
     * Spanned. It is open so subclasses can replace the text source.
     */
    protected open fun getTipText(type: String): Spanned {
        var str = ""

        when (type) {
            OcrPresenter.TYPE_DRIVING_LICENSE.toString() -> {
                str = getString(R.string.hitch_capture_camera_license_tip)
            }
            OcrPresenter.TYPE_DRIVING_LICENSE_BACK.toString() -> {
                str = getString(R.string.hitch_capture_camera_license_tip2)
            }
            OcrPresenter.TYPE_VEHICLE_LICENSE.toString() -> {
                str = getString(R.string.hitch_capture_camera_license_tip3)
            }
            OcrPresenter.TYPE_VEHICLE_LICENSE_BACK.toString() -> {
                str = getString(R.string.hitch_capture_camera_license_tip4)
            }
            OcrPresenter.TYPE_CAR.toString() -> {
                str = getString(R.string.hitch_capture_camera_car_tip)
            }
        }
        return SpannedString.valueOf(str)
    }

    /**
     * Each offset is a fixed fraction of the screen size, truncated to Int. For example, type "1"
     * on a 1080x2340 screen gives 0.360*1080=388.8 → 388 and 0.555*2340=1298.7 → 1298. An
     * unmatched type returns (-1, -1).
     */
    override fun getSizePair(): Pair<Int, Int> {
        var leftOffset = -1
        var topOffset = -1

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
                leftOffset = (0.232f.times(getScreenWidth())).toInt()
                topOffset = (0.615f.times(getScreenHeight())).toInt()
            }
            OcrPresenter.TYPE_VEHICLE_LICENSE_BACK.toString() -> {
                leftOffset = (0.285f.times(getScreenWidth())).toInt()
                topOffset = (0.261f.times(getScreenHeight())).toInt()
            }
            OcrPresenter.TYPE_CAR.toString() -> {
                leftOffset = (0.136f.times(getScreenWidth())).toInt()
                topOffset = (0.161f.times(getScreenHeight())).toInt()
            }
        }
        return Pair(leftOffset, topOffset)
    }

    /**
     * Maps the type to a drawable. Android resource IDs are positive, so the resId > 0 check makes
     * an unmatched type return null instead of decoding -1.
     */
    override fun getCapturedBitmap(): Bitmap? {
        var bitmap: Bitmap? = null
        var resId = -1
        when (type) {
            OcrPresenter.TYPE_DRIVING_LICENSE.toString() -> {
                resId = R.drawable.hitch_camera_driver_head
            }
            OcrPresenter.TYPE_DRIVING_LICENSE_BACK.toString() -> {
                resId = R.drawable.hitch_camera_driver_back
            }
            OcrPresenter.TYPE_VEHICLE_LICENSE.toString() -> {
                resId = R.drawable.hitch_camera_driver_license
            }
            OcrPresenter.TYPE_VEHICLE_LICENSE_BACK.toString() -> {
                resId = R.drawable.hitch_camera_driver_car_license
            }
            OcrPresenter.TYPE_CAR.toString() -> {
                resId = R.drawable.hitch_camera_driver_car
            }
        }
        if (resId > 0) {
            bitmap = BitmapFactory.decodeResource(context.resources, resId)
        }
        return bitmap
    }

    /**
     * The type is stored first because getSizePair and getCapturedBitmap read type
     * rather than these params.
     */
    override fun applyCameraParam(params: CameraParam) {
        type = params.type
        // The literals are the string forms of the TYPE_* codes: "5" is TYPE_CAR, "6" is
        // TYPE_CAR_BACK and "1" to "4" are the license types. Any other value changes nothing here
        // and is only affected by the overrides below.
        when (params.type) {
            "5" -> {
                // 车辆拍照
                view.setFrameVisible(false)
                view.setAlbumVisible(true)
                view.resetView()     // 取景框背景
                view.showBottomTip(getTipText(params.type))         // 提示文字
            }
            "6" -> {
                view.setFrameVisible(true)
                view.setAlbumVisible(true)
                view.hideToolbar()
                // getTipText has no case for "6", so this type takes its top tip from subjectText
                // and falls back to an empty string when that is null.
                val subtitle = params.subjectText ?: ""
                view.showTopTip(SpannedString.valueOf(subtitle))
            }

            "1", "2", "3", "4" -> {
                // 证照拍照取景框
                view.setFrameVisible(true)
                view.setAlbumVisible(false)
                view.hideToolbar()     // 取景框背景
                view.showTopTip(getTipText(params.type))         // 提示文字
            }
        }

        // "1"展示取景框，其他值不展示取景框
        showFrame = params.showFrame
        // This runs after the type branch, so a non-null showFrame replaces the frame visibility
        // chosen above. A null value keeps the branch's choice.
        showFrame?.let {
            view.setFrameVisible("1" == it)
        }

        // "1"展示相册入口
        showAlbum = params.showAlbum
        // This overrides the album visibility the same way. For example, type "5" with showAlbum
        // "0" ends with the album hidden, even though the branch showed it.
        showAlbum?.let {
            view.setAlbumVisible("1" == it)
        }
        // The crop ratio is only stored here and is not read in this class.
        ratio = params.cropRatio
    }

}
