/*
 * Draws the passenger's location as a marker whose icon is a direction background turned toward
 * the latest movement, with the avatar centred on top. createMarkerOptions first updates the
 * heading from the previous and newest point, then renders a 44dp bitmap. draw then places the
 * marker and toggles its info window. When isShowAnimation is true the icon is a transparent 1x1
 * image, the marker is shifted below the point by 44dp worth of latitude, and the info window is
 * shown instead.
 */
package com.cytavel.hitch.business.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.bearing
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.mapbundle.cover.marker.MarkerItem

/**
 * 乘客位置
 */
class PassengerPositionMarkerItem(
    @SuppressLint("StaticFieldLeak")
    var context: Context,
    var avatar: String = "",
    var avatarIndex: Int = 0,
    var prevPosition: LatLng? = null,
    var isShowAnimation: Boolean = false
) : MarkerItem() {

    /**
     * 头像
     */
    var avatarIcon: Drawable? = null

    /**
     * 旋转角度
     */
    var rotation: Float = 0f

    /**
     * Called with each new bearing, but only once a previous point exists to measure from.
     */
    var rotationCallback: ((rotation: Float) -> Unit)? = null

    /**
     * Holds the callback given to setAnimationFinishCallback.
     */
    var animationPlayEndcallback: ((avatar: Drawable?) -> Unit)? = null

    /**
     * Degrees of latitude per screen pixel, set by the caller; draw multiplies it by the 44dp icon
     * height to offset the marker while animating, so left at 0 it gives no offset.
     */
    var latPerPixel = 0.0

    companion object {
        /**
         * 位置动画窗口高度
         */
        const val POSITION_ANIMATION_WIN_HEIGHT = 88
    }

    /**
     * 计算marker的旋转角度
     */
    private fun computeMarkerRotate() {
        // An empty positionData leaves both rotation and prevPosition unchanged.
        if (positionData.isNotEmpty()) {
            (positionData[0]).let {
                // On the first point there is nothing to measure from, so rotation keeps its value
                // and only prevPosition is recorded; later points give the bearing from the
                // previous point to the newest one.
                prevPosition?.let { nonNullPrevPosition ->
                    rotation = bearing(nonNullPrevPosition.longitude, nonNullPrevPosition.latitude, it.lng, it.lat).toFloat()
                    rotationCallback?.invoke(rotation)
                }
                // Recorded after the bearing is taken so the next call measures from this point.
                prevPosition = LatLng(it.lat, it.lng)
            }
        }
    }

    /**
     * Composes the 44dp icon in layers: the rotated background first, then the avatar on top of
     * it.
     */
    private fun createRealMarkItemBitmap(): BitmapDescriptor {
        try {
            val aNullablePositionBitmap = context.resources.getDrawable(R.drawable.hitch_icon_passenger_position) as? BitmapDrawable
            if (aNullablePositionBitmap != null) {
                val aPositionBitmap = aNullablePositionBitmap.bitmap

                // A null avatar or one that is not a BitmapDrawable is skipped, leaving only the
                // background.
                val aNullableAvatarIcon = avatarIcon as? BitmapDrawable
                // ARGB_8888 keeps the area around the background transparent.
                val aBitmap = Bitmap.createBitmap(dpToPxInt(44), dpToPxInt(44), Bitmap.Config.ARGB_8888)
                val aCanvas = Canvas(aBitmap)
                val aPaint = Paint().apply {
                    isAntiAlias = true
                }

                val aMatrix = Matrix()
                //背景图先按角度旋转
                aMatrix.setRotate(rotation,
                    aPositionBitmap.width / 2f,
                    aPositionBitmap.height / 2f)
                aCanvas.drawBitmap(aPositionBitmap, aMatrix, aPaint)
                if (aNullableAvatarIcon != null) {
                    //原图
                    val bitmap = aNullableAvatarIcon.bitmap
                    val src = Rect(0, 0, bitmap.width, bitmap.height)
                    //头像图片的范围
                    val w = dpToPxInt(22)
                    val h = dpToPxInt(22)
                    //注意，先画的位图在底部，后画的会盖在先画的上面
                    val dst = Rect((aBitmap.width - w) / 2,
                        (aBitmap.height - h) / 2,
                        (aBitmap.width - w) / 2 + w,
                        (aBitmap.height - h) / 2 + h)
                    aCanvas.drawBitmap(bitmap, src, dst, aPaint)
                }
                return BitmapDescriptorFactory.fromBitmap(aBitmap)
            }
        } catch (e: Exception) {
        }
        // Reached when the background is not a BitmapDrawable or when drawing throws. The marker
        // then shows only a transparent 1x1 image.
        return createStubBitmap()
    }

    /**
     * 创建一个1x1的占位Bitmap
     */
    private fun createStubBitmap(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
    }

    /**
     * 创建MarkerOptions
     */
    override fun createMarkerOptions(): MarkerOptions {
        return MarkerOptions().apply {
            // While animating the marker gets the transparent stub and the heading is not updated;
            // otherwise computeMarkerRotate must run first so createRealMarkItemBitmap draws with
            // the new rotation.
            icon(if (isShowAnimation) createStubBitmap() else { computeMarkerRotate();createRealMarkItemBitmap() })
            // A centre anchor puts the middle of the icon, where the avatar sits, on the
            // coordinate.
            anchor(0.5f, 0.5f)
            // 20 keeps it above the route point markers (10 to 15) and below the tips bubble (21).
            zIndex(20f)
            setFlat(false)
        }
    }

    /**
     * 绘制
     */
    override fun draw() {
        super.draw()
        val latLng = getLatLngsForPosData()
        // Without a position the marker is removed and nothing else runs; the lines below use
        // mMarker without a null check.
        if (latLng == null) {
            removeFromMap()
            return
        }
        mMarker.title = title
        // This marker carries the item itself, while the other marker items store obj.
        mMarker.`object` = this

        // Stays false if building the shifted position throws, so the raw position is used
        // instead.
        var isPositionSet = false

        if (isShowAnimation) {
            try {
                latLng.let {
                    // Example: latPerPixel 0.00001 and 44dp = 132px subtract 0.00132 degrees,
                    // moving the marker one icon height south of the point.
                    val position = LatLng(it.latitude - dpToPxInt(44) * latPerPixel, latLng.longitude)
                    mMarker.position = position
                    isPositionSet = true
                }
            } catch (e: Exception) {
            }
        }

        if (!isPositionSet){
            mMarker.position = latLng
        }

        // The info window follows isShowAnimation, so it is shown exactly while the stub icon is
        // in use.
        if (isShowAnimation) {
            showInfoWindow()
        } else {
            hideInfoWindow()
        }
    }

    fun setAnimationFinishCallback(callback: (avatar: Drawable?) -> Unit) {
        animationPlayEndcallback = callback
    }

    override fun showAnimation() {

    }

    /**
     * Hides the info window before removing, then clears mMarker so later calls return false and
     * the info window overrides do nothing.
     */
    override fun removeFromMap(): Boolean {
        mMarker?.let {
            it.hideInfoWindow()
            it.remove()
            mMarker = null
            return true
        }
        return false
    }

    override fun showInfoWindow() {
        // Skips the call once removeFromMap has cleared mMarker.
        if (mMarker != null) {
            super.showInfoWindow()
        }
    }

    override fun hideInfoWindow() {
        if (mMarker != null) {
            super.hideInfoWindow()
        }
    }
}
