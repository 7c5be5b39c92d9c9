/*
 * Adds ratio sizing to a VideoView and keeps the playback position across a pause, so a later
 * start resumes there. pause saves the position, start seeks to it once and clears it, and initUri
 * resets it for each new video.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

import com.cytavel.ads.provider.HBRatioHelper
import com.cytavel.ads.provider.RatioMethodInterface

open class RatioVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr), RatioMethodInterface {

    private val hbRatioHelper = HBRatioHelper(context, this, attrs)

    /**
     * Milliseconds saved by pause; zero means nothing to restore, so a pause at the very start is
     * not resumed by seeking.
     */
    private var mCurrentPosition = 0

    fun destroy() {
        stopPlayback()
    }

    /**
     * Clears the saved position before loading, so a pause taken on the previous video is not
     * applied to this one.
     */
    fun initUri(uri: Uri) {
        mCurrentPosition = 0
        setVideoURI(uri)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (hbRatioHelper.dimensionRatioValue > 0) {
            val point = hbRatioHelper.getMeasurePoint(widthMeasureSpec, heightMeasureSpec)
            super.onMeasure(MeasureSpec.makeMeasureSpec(point.x, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(point.y, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun pause() {
        // Read before super.pause so the saved value is the position at the moment of pausing.
        mCurrentPosition = currentPosition
        super.pause()
    }

    override fun setDimensionRatio(dimensionRatio: String?) {
        hbRatioHelper.setDimensionRatio(dimensionRatio)
    }

    override fun setDimensionRatioSide(ratioSide: String?) {
        hbRatioHelper.setDimensionRatioSide(ratioSide)
    }

    override fun setDimensionRatioValue(ratioValue: String?) {
        hbRatioHelper.setDimensionRatioValue(ratioValue)
    }

    override fun start() {
        // Seeks back to the last paused position. It is cleared once used, so later starts do not
        // seek there again.
        if (mCurrentPosition != 0) {
            seekTo(mCurrentPosition)
            mCurrentPosition = 0
        }
        super.start()
    }
}
