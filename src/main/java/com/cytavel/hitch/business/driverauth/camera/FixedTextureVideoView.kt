/*
 * Plays a looping video on this TextureView and scales the picture to fit a camera preview area
 * sized from the screen. Playback needs both a URI and a SurfaceTexture, so openVideo runs from
 * setVideoURI and from the surface-available callback, and it only proceeds once both exist.
 * currentState tracks what the MediaPlayer has reached, while targetState records what callers
 * asked for; handlePrepared starts playback later if PLAYING was requested before preparation
 * finished. When the player reports a nonzero video size, updateTransform sets a scale matrix from
 * the CameraManager video size and screen metrics.
 */
package com.cytavel.hitch.business.driverauth.camera

import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnPreparedListener
import android.media.MediaPlayer.OnVideoSizeChangedListener
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.TextureView.SurfaceTextureListener
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.hitch.utils.dpToPxInt
import java.io.IOException

class FixedTextureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs) {

    companion object {

        private const val TAG = "TextureVideoView"

        private const val STATE_ERROR = -1
        private const val STATE_IDLE = 0
        private const val STATE_PREPARING = 1
        private const val STATE_PREPARED = 2
        private const val STATE_PLAYING = 3
        private const val STATE_PAUSED = 4
        private const val STATE_PLAYBACK_COMPLETED = 5
    }

    /**
     * Stays set across release, so when a new surface arrives openVideo reopens the same video.
     */
    private var videoUri: Uri? = null
    private var surface: Surface? = null

    private var mediaPlayer: MediaPlayer? = null
    private var currentState = STATE_IDLE
    /**
     * Survives release(false), so a player reopened later still starts on prepare if PLAYING was
     * requested.
     */
    private var targetState = STATE_IDLE
    private var videoWidth = 0
    private var videoHeight = 0
    private var completionCallback: OnCompletionListener? = null
    private var preparedCallback: OnPreparedListener? = null
    private var seekPosition = 0
    private var canPause = false
    private var canSeekBackward = false
    private var canSeekForward = false
    /**
     * Zero means resizedWidth and resizedHeight use the laid-out size; a nonzero value replaces
     * it.
     */
    private var overrideWidth: Int = 0
    private var overrideHeight: Int = 0

    private var surfaceTextureListener: SurfaceTextureListener =
        object : SurfaceTextureListener {

            // Implement SurfaceTextureListener callbacks
            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // Resumes after a resize only when playing was requested and the new size is
                // positive; start() leaves the player alone unless it is prepared.
                val isValidState = (targetState == STATE_PLAYING)
                val hasValidSize = width > 0 && height > 0
                if (mediaPlayer != null && isValidState && hasValidSize) {
                    start()
                }
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                this@FixedTextureVideoView.surface = Surface(surface)
                openVideo()
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {

                // Drops the Surface wrapper, so openVideo will not run until a new texture
                // arrives. release(true) also clears targetState, so a later surface prepares the
                // video without starting it.
                this@FixedTextureVideoView.surface?.release()
                this@FixedTextureVideoView.surface = null

                this@FixedTextureVideoView.release(true)
                // return true if and only if you are done with the SurfaceTexture
                return true
            }
        }

    init {
        initVideoView()
    }

    private fun initVideoView() {
        videoWidth = 0
        videoHeight = 0
        setSurfaceTextureListener(surfaceTextureListener)
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        currentState = STATE_IDLE
        targetState = STATE_IDLE
    }


    /**
     * Returns before the first layout, when no override is set and the size is still 0. It also
     * returns when the camera video width is 0.
     */
    private fun updateTransform(newWidth: Int, newHeight: Int) {
        if (resizedHeight == 0 || resizedWidth == 0) {
            return
        }

        val videoSize: Point? = CameraManager.instance
            .configManager
            .videoSize

        // Height of the video when scaled to the screen width
        var previewHeight = 0
        val screenWidth: Int
        if (videoSize == null) {
            screenWidth = 0
        } else {
            if (videoSize.x == 0) {
                return
            }
            // Example: a video size of 1280x720 with ScreenUtils.getScreenWidth() = 1080 gives 720 / 1280 *
            // 1080 = 607 after truncation.
            previewHeight = (videoSize.y.toDouble() / videoSize.x * ScreenUtils.getScreenWidth()).toInt()
            screenWidth = ScreenUtils.getScreenWidth()
        }

        // The three factors are Float because cameraWidth and cameraHeight are Float, and the
        // resized size cancels out: scaleY is previewHeight / cameraWidth and scaleX is
        // screenWidth / cameraHeight. Example: previewHeight 607 and cameraWidth 750 give scaleY
        // of about 0.81, and screenWidth 1080 with cameraHeight 1200 gives scaleX 0.9. With no
        // camera video size, screenWidth and previewHeight are 0, so both factors are 0.
        val scaledHeight = resizedHeight * previewHeight / cameraWidth
        val scaleX = resizedWidth * screenWidth / cameraHeight / resizedWidth
        val scaleY = scaledHeight / resizedHeight

        // The pivot is the horizontal center of the bottom edge, so the bottom edge stays in place
        // while the picture scales. preTranslate applies before the scale, so the 13dp downward
        // shift is itself multiplied by scaleY.
        val scaleMatrix = Matrix().apply {
            preScale(scaleX, scaleY, width / 2f, height.toFloat())
            preTranslate(0f, dpToPxInt(13).toFloat())
        }
        this@FixedTextureVideoView.setTransform(scaleMatrix)
    }

    private val cameraHeight: Float
        get() {
            val screenHeight = ScreenUtils.getAppScreenHeight()
            val defaultCameraHeight = dpToPxInt(464)
            val deviceHeight = dpToPxInt(812).toFloat()
            // Scales dpToPxInt(464) by ScreenUtils.getAppScreenHeight() over dpToPxInt(812). When those two are
            // equal, the result is exactly dpToPxInt(464).
            return (screenHeight / deviceHeight * defaultCameraHeight)
        }

    private val cameraWidth: Float
        get() {
            val screenWidth = ScreenUtils.getAppScreenWidth()
            val defaultCameraWidth = dpToPxInt(281)
            val deviceWidth = dpToPxInt(375).toFloat()
            return (screenWidth / deviceWidth * defaultCameraWidth)
        }

    private val resizedHeight: Int
        get() {
            return if (overrideHeight == 0) {
                height
            } else {
                overrideHeight
            }
        }

    private val resizedWidth: Int
        get() {
            return if (overrideWidth == 0) {
                width
            } else {
                overrideWidth
            }
        }

    private var internalVideoSizeListener =
        OnVideoSizeChangedListener { mp, width, height ->
            handleVideoSizeChanged(this@FixedTextureVideoView, mp, width, height)
        }

    private var internalPreparedListener =
        OnPreparedListener { mp ->
            handlePrepared(
                this@FixedTextureVideoView,
                mp
            )
        }

    private val internalCompletionListener =
        OnCompletionListener { mp: MediaPlayer? ->
            handleCompletion(
                this@FixedTextureVideoView,
                mp
            )
        }

    private val internalErrorListener =
        MediaPlayer.OnErrorListener { mp: MediaPlayer?, what: Int, extra: Int ->
            handleError(
                this@FixedTextureVideoView,
                mp,
                what,
                extra
            )
        }

    /**
     * True only for a player that has finished preparing and has neither failed nor been released;
     * start and pause touch the player only when this holds.
     */
    private fun isInPlaybackState(): Boolean {
        return mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING
    }

    fun setVideoPath(path: String?) {
        if (path != null) {
            setVideoURI(Uri.parse(path))
        }
    }

    private fun openVideo() {
        // Whichever of setVideoURI and onSurfaceTextureAvailable comes second does the actual
        // opening.
        val qualifies = videoUri != null && surface != null

        if (!qualifies) {
            return
        }

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false)
        try {
            mediaPlayer = MediaPlayer()
            // The listeners are attached before prepareAsync, which returns at once. currentState
            // stays PREPARING until handlePrepared runs, and looping makes playback repeat.
            mediaPlayer?.apply {
                setOnPreparedListener(internalPreparedListener)
                setOnVideoSizeChangedListener(internalVideoSizeListener)

                setOnCompletionListener(internalCompletionListener)
                setOnErrorListener(internalErrorListener)
                seekPosition = 0
                videoUri?.apply { setDataSource(context.applicationContext, this) }
                setSurface(surface)
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setScreenOnWhilePlaying(true)
                isLooping = true
                prepareAsync()
            }

            currentState = STATE_PREPARING
        } catch (ex: IOException) {
            // The failed instance stays in mediaPlayer while both states become ERROR. The error
            // listener is called by hand because the player itself never reported the failure.
            currentState = STATE_ERROR
            targetState = STATE_ERROR
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        } catch (ex: IllegalArgumentException) {
            currentState = STATE_ERROR
            targetState = STATE_ERROR
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }
    }

    private fun setVideoURI(uri: Uri?) {
        videoUri = uri
        openVideo()
        requestLayout()
        invalidate()
    }

    fun suspend() {
        release(false)
    }

    fun resume() {
        // Only restarts from PAUSED. After suspend() the state is IDLE, so this does nothing until
        // a new player has been prepared.
        if (currentState == STATE_PAUSED) {
            start()
        }
    }

    /*
     * release the media player in any state
     */
    fun release(clearTargetState: Boolean) {
        // stop() throws IllegalStateException in states such as before preparation; that is
        // ignored so that reset and release still run. mediaPlayer is cleared in every case, but
        // currentState becomes IDLE only when a player existed.
        try {
            mediaPlayer?.apply {
                try {
                    stop()
                } catch (ignore: IllegalStateException) {
                }
                reset()
                release()
                currentState = STATE_IDLE
                if (clearTargetState) {
                    targetState = STATE_IDLE
                }
            }
        } catch (e: Exception) {

        }

        mediaPlayer = null

    }

    /**
     * A prepared player plays at once. Otherwise this only records PLAYING, and handlePrepared or
     * a surface resize starts playback later.
     */
    fun start() {
        if (isInPlaybackState()) {
            mediaPlayer?.start()
            currentState = STATE_PLAYING
        }
        targetState = STATE_PLAYING
    }

    /**
     * targetState becomes PAUSED even when nothing was playing, which stops handlePrepared from
     * starting playback by itself.
     */
    fun pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
                currentState = STATE_PAUSED
            }
        }
        targetState = STATE_PAUSED
    }

    /**
     * Runs when prepareAsync completes. preparedCallback receives the player before the size is
     * read, and in both size cases playback starts only if targetState is PLAYING.
     */
    private fun handlePrepared(view: FixedTextureVideoView, mp: MediaPlayer) {
        view.currentState = STATE_PREPARED

        view.canSeekForward = true
        view.canSeekBackward = true
        view.canPause = true

        view.preparedCallback?.onPrepared(view.mediaPlayer)

        view.videoWidth = mp.videoWidth
        view.videoHeight = mp.videoHeight

        var isValidState = (view.targetState == STATE_PLAYING)
        val hasValidSize = (view.videoWidth != 0 && view.videoHeight != 0)
        if (hasValidSize) {
            if (isValidState) {
                view.start()
            }
        } else {
            if (isValidState) {
                view.start()
            }
        }
    }

    /**
     * isInPlaybackState still accepts PLAYBACK_COMPLETED, so start() can play again.
     */
    private fun handleCompletion(view: FixedTextureVideoView, mp: MediaPlayer?) {
        view.currentState = STATE_PLAYBACK_COMPLETED
        view.targetState = STATE_PLAYBACK_COMPLETED
        view.completionCallback?.onCompletion(view.mediaPlayer)
    }

    /**
     * ERROR keeps start and pause away from the player, and returning true marks the error as
     * handled.
     */
    private fun handleError(
        view: FixedTextureVideoView,
        mp: MediaPlayer?, framework_err: Int, impl_err: Int
    ): Boolean {
        view.currentState = STATE_ERROR
        view.targetState = STATE_ERROR
        return true
    }

    private fun handleVideoSizeChanged(
        view: FixedTextureVideoView,
        mp: MediaPlayer,
        width: Int,
        height: Int
    ) {
        // Reads the size from the player rather than from the callback arguments. A width or
        // height of 0 skips the layout and transform update.
        view.videoWidth = mp.videoWidth
        view.videoHeight = mp.videoHeight
        if (view.videoWidth != 0 && view.videoHeight != 0) {
            view.requestLayout()
            view.updateTransform(view.videoWidth, view.videoHeight)
        }
    }

}
