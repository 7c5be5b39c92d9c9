/*
 * Plays a looping video from a URI onto this TextureView's surface and scales the frame with a
 * matrix built from the camera's configured video size and the screen size. Playback opens only
 * once both a URI and a SurfaceTexture exist, so whichever arrives second triggers openVideo.
 * currentState tracks what the MediaPlayer has actually reached, while targetState records what
 * callers asked for. That lets start() called during preparation be honoured later by the prepared
 * listener.
 */
package com.alnovel.business.driverauth.camera

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.hitch.utils.dpToPx

import java.io.IOException

/**
 * 循环播放视频的 TextureView，按相机预览尺寸对画面做缩放变换
 */
class FixedTextureVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs) {

    private var videoUri: Uri? = null
    /**
     * currentState follows the player's real stage, while targetState holds the requested stage
     * and survives release(false).
     */
    private var currentState = STATE_IDLE
    private var targetState = STATE_IDLE

    private var surface: Surface? = null
    private var mediaPlayer: MediaPlayer? = null
    private var videoWidth = 0
    private var videoHeight = 0

    private var onCompletionListener: MediaPlayer.OnCompletionListener? = null
    private var onPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var seekPosition = 0
    private var canSeekForward = false
    private var canSeekBack = false
    private var canPause = false

    /**
     * Zero means unset: resizedWidth and resizedHeight then fall back to the view's own width and
     * height.
     */
    private var resizeWidth = 0
    private var resizeHeight = 0

    private val surfaceTextureListener = object : SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            this@FixedTextureVideoView.surface = Surface(surface)
            openVideo()
        }

        // Restarts only when a player exists and playback was requested; start() still checks
        // isInPlaybackState, so a player that is still preparing just keeps its target.
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            val isValidState = targetState == STATE_PLAYING
            val hasValidSize = width > 0 && height > 0
            if (mediaPlayer != null && isValidState && hasValidSize) {
                start()
            }
        }

        // Returning true lets TextureView release the SurfaceTexture; release(true) also clears
        // targetState, so a later surface will not auto-start.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            this@FixedTextureVideoView.surface?.release()
            this@FixedTextureVideoView.surface = null
            release(true)
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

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

    private var videoSizeChangedListener: MediaPlayer.OnVideoSizeChangedListener? = null

    init {
        // The lambda's width and height are not used; sizes are read from the player, and a zero
        // dimension skips layout and transform.
        videoSizeChangedListener =
            MediaPlayer.OnVideoSizeChangedListener { mp, width, height ->
                videoWidth = mp.videoWidth
                videoHeight = mp.videoHeight
                if (videoWidth == 0 || videoHeight == 0) {
                    return@OnVideoSizeChangedListener
                }
                requestLayout()
                updateTransform(videoWidth, videoHeight)
            }
    }

    // 按相机配置的视频尺寸与屏幕宽度换算缩放比例，以底部中点为轴缩放后再下移
    private fun updateTransform(newWidth: Int, newHeight: Int) {
        if (resizedHeight == 0 || resizedWidth == 0)
            return

        val videoSize = CameraManager.getInstance().configurationManager.videoSize
        // When no video size is configured, intPoint and screenWidth stay 0, giving both scale
        // factors 0.
        var intPoint = 0
        var screenWidth = 0
        if (videoSize != null) {
            if (videoSize.x == 0)
                return
            // Height of the configured frame relative to the screen. For example, 640*480 with
            // ScreenUtils.getScreenWidth() of 1080 gives 480.0 / 640 * 1080 = 810.
            intPoint = (videoSize.y.toDouble() / videoSize.x * ScreenUtils.getScreenWidth()).toInt()
            screenWidth = ScreenUtils.getScreenWidth()
        }
        // resizedHeight is multiplied in and divided out again through scaleY, so the vertical
        // scale reduces to intPoint / cameraWidth and widthScale to screenWidth / cameraHeight,
        // both Float. For example, intPoint 810 against a cameraWidth of 843 px gives scaleY of
        // about 0.96.
        val heightScale = intPoint * resizedHeight / cameraWidth
        val widthScale = screenWidth * resizedWidth / cameraHeight / resizedWidth
        val widthPivot = width / 2f
        val heightPivot = height.toFloat()
        val matrix = Matrix()
        val scaleY = heightScale / resizedHeight
        matrix.preScale(widthScale, scaleY, widthPivot, heightPivot)
        // preTranslate applies before the scale, so points first move down by 13 dp and that shift
        // is then scaled by scaleY about the bottom-centre pivot.
        matrix.preTranslate(0f, 13.dpToPx())
        setTransform(matrix)
    }

    private var internalPreparedListener: MediaPlayer.OnPreparedListener? = null

    init {
        // Enables the pause and seek flags, notifies the external listener, then starts only if
        // targetState is PLAYING; both branches of needsToStart give the same result, so only
        // targetState decides.
        internalPreparedListener = MediaPlayer.OnPreparedListener {
            currentState = STATE_PREPARED
            canPause = true
            canSeekBack = true
            canSeekForward = true
            onPreparedListener?.onPrepared(mediaPlayer)
            videoWidth = it.videoWidth
            videoHeight = it.videoHeight
            val isNotZzeroSize = !(videoWidth == 0 || videoHeight == 0)
            val needsToStart = if (isNotZzeroSize) {
                val isPlayingState = targetState == STATE_PLAYING
                isPlayingState
            } else {
                val isPlayingState = targetState == STATE_PLAYING
                isPlayingState
            }
            if (needsToStart) {
                start()
            }
        }
    }

    private fun openVideo() {
        if (videoUri == null || surface == null)
            return
        // The previous player is released without clearing targetState, so a requested PLAYING
        // carries over to the new one.
        release(false)
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.apply {
                setOnPreparedListener(internalPreparedListener)
                setOnVideoSizeChangedListener(videoSizeChangedListener)
                setOnCompletionListener(internalCompletionListener)
                setOnErrorListener(internalErrorListener)
                seekPosition = 0

                videoUri?.run {
                    setDataSource(context.applicationContext, this)
                }
                setSurface(surface)
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setScreenOnWhilePlaying(true)
                isLooping = true
                prepareAsync()
            }
            currentState = STATE_PREPARING
        } catch (ex: IOException) {
            currentState = STATE_ERROR
            targetState = STATE_ERROR
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        } catch (ex: IllegalArgumentException) {
            currentState = STATE_ERROR
            targetState = STATE_ERROR
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }

    }

    private val internalCompletionListener = MediaPlayer.OnCompletionListener {
        currentState = STATE_PLAYBACK_COMPLETED
        targetState = STATE_PLAYBACK_COMPLETED
        onCompletionListener?.onCompletion(mediaPlayer)

    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    private val internalErrorListener = MediaPlayer.OnErrorListener { _, _, _ ->
        currentState = STATE_ERROR
        targetState = STATE_ERROR
        true
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED.
     */
    private fun isInPlaybackState(): Boolean {
        return mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING
    }

    /**
     * Pixel sizes scaled from 812 dp and 375 dp reference values. For example, ScreenUtils.getAppScreenHeight()
     * equal to 812 dp gives exactly 464 dp.
     */
    private val cameraHeight: Float
        get() = ScreenUtils.getAppScreenHeight() / 812.dpToPx() * 464.dpToPx()

    private val cameraWidth: Float
        get() = ScreenUtils.getAppScreenWidth() / 375.dpToPx() * 281.dpToPx()


    private val resizedHeight: Int
        get() = if (resizeHeight == 0) {
            height
        } else {
            resizeHeight
        }

    private val resizedWidth: Int
        get() = if (resizeWidth == 0) {
            width
        } else {
            resizeWidth
        }


    private fun setVideoURI(uri: Uri) {
        videoUri = uri
        openVideo()
        requestLayout()
        invalidate()
    }

    /**
     * targetState becomes PAUSED even when nothing is playing, so a player still preparing will
     * not auto-start once ready.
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
     * Keeps targetState, but currentState becomes IDLE, so resume() does nothing until the video
     * is reopened.
     */
    fun suspend() {
        release(false)
    }

    fun resume() {
        if (currentState == STATE_PAUSED) {
            start()
        }

    }

    fun setVideoPath(path: String?) {
        path?.run { setVideoURI(Uri.parse(path)) }
    }

    /**
     * Before preparation this only records PLAYING; the prepared listener then calls start()
     * again.
     */
    fun start() {
        if (isInPlaybackState()) {
            mediaPlayer?.start()
            currentState = STATE_PLAYING
        }
        targetState = STATE_PLAYING
    }

    /**
     * stop() can throw IllegalStateException, for example before preparation, so it is guarded
     * separately and reset and release are still reached. Any other exception is swallowed, and
     * mediaPlayer always ends as null.
     */
    fun release(clear: Boolean) {
        try {
            mediaPlayer?.apply {
                try {
                    stop()
                } catch (ignore: IllegalStateException) {
                }
                reset()
                release()
                currentState = STATE_IDLE
                if (clear) {
                    targetState = STATE_IDLE
                }
            }
        } catch (ignore: Exception) {
        }

        mediaPlayer = null
    }

    companion object {
        private const val STATE_ERROR = -1
        private const val STATE_IDLE = 0
        private const val STATE_PREPARING = 1
        private const val STATE_PREPARED = 2
        private const val STATE_PLAYING = 3
        private const val STATE_PAUSED = 4
        private const val STATE_PLAYBACK_COMPLETED = 5
        private const val TAG = "TextureVideoView"
    }
}
