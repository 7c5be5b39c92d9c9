/*
 * Shows a pull-to-refresh header for the refresh layout: a status text, a progress bar and an
 * image area inflated from the layout in init. The layout reports state changes, drag movement and
 * the end of a refresh, and each callback rewrites the status text from one of the string fields
 * loaded at construction. Drag offsets and the finish event are also forwarded to an optional
 * OnMoveListener. Callers can restyle the header through the three setters at any time after
 * construction.
 */
package com.cytavel.hitch.business.home.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talrelia.cropimage.CropImageView
import com.cytavel.hellobikeatlas.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class RefreshHeaderView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr: Int = 0)
    : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * Optional observer; while null, onMoving and onFinish only update the header itself.
     */
    var moveListener: OnMoveListener? = null
    /**
     * These texts are read from resources in init and then only read by onStateChanged and
     * onFinish, so a null check there is not needed.
     */
    private var REFRESH_HEADER_PULLING: String?                  = null
    private var REFRESH_HEADER_REFRESHING: String? = null
    private var REFRESH_HEADER_LOADING: String? = null
    private var REFRESH_HEADER_RELEASE: String? = null
    private var REFRESH_HEADER_FINISH: String? = null
    private var REFRESH_HEADER_FAILED: String? = null
    private var REFRESH_HEADER_UPDATE: String? = null
    private var REFRESH_HEADER_SECONDARY: String? = null

    init {
        //初始化View
        LayoutInflater.from(context).inflate(R.layout.platform_refresh_header, this)
        // The pulling and release texts come from this module's own strings, while the others come
        // from the library's default header strings.
        if (REFRESH_HEADER_PULLING== null) REFRESH_HEADER_PULLING = context.getString(R.string.hitch_refresh_hint)
        if (REFRESH_HEADER_REFRESHING== null) REFRESH_HEADER_REFRESHING  = context.getString(R.string.srl_header_refreshing)
        if (REFRESH_HEADER_LOADING== null) REFRESH_HEADER_LOADING = context.getString(R.string.srl_header_loading)
        if (REFRESH_HEADER_RELEASE== null) REFRESH_HEADER_RELEASE = context.getString(R.string.hitch_refresh_release_hint)
        if (REFRESH_HEADER_FINISH== null) REFRESH_HEADER_FINISH  = context.getString(R.string.srl_header_finish)
        if (REFRESH_HEADER_FAILED== null) REFRESH_HEADER_FAILED  = context.getString(R.string.srl_header_failed)
        if (REFRESH_HEADER_UPDATE== null) REFRESH_HEADER_UPDATE  = context.getString(R.string.srl_header_update)
        if (REFRESH_HEADER_SECONDARY== null) REFRESH_HEADER_SECONDARY  = context.getString(R.string.srl_header_secondary)
        // Replaces the progress bar's progress drawable with a drawable resolved from a color
        // resource.
        findViewById<ProgressBar>(R.id.progressBar).progressDrawable = ContextCompat.getDrawable(
            context,
            R.color.color_white_bg
        )
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // None and PullDownToRefresh share the pulling text, and RefreshReleased reuses the
        // refreshing text. States not listed leave the text as it was last written, including the
        // success or failure text set by onFinish.
        when (newState) {
            RefreshState.None -> findViewById<TextView>(R.id.refreshTv).text = REFRESH_HEADER_PULLING
            RefreshState.PullDownToRefresh -> findViewById<TextView>(R.id.refreshTv).text = REFRESH_HEADER_PULLING
            RefreshState.ReleaseToRefresh -> findViewById<TextView>(R.id.refreshTv).text = REFRESH_HEADER_RELEASE
            RefreshState.ReleaseToTwoLevel -> findViewById<TextView>(R.id.refreshTv).text = REFRESH_HEADER_SECONDARY
            RefreshState.Refreshing -> findViewById<TextView>(R.id.refreshTv).text = REFRESH_HEADER_REFRESHING
            RefreshState.Loading -> findViewById<TextView>(R.id.refreshTv).text = REFRESH_HEADER_LOADING
            RefreshState.RefreshReleased -> findViewById<TextView>(R.id.refreshTv).text = REFRESH_HEADER_REFRESHING
            else -> {}
        }
    }
    /**
     * Takes a resource id, not a color value, because it goes to setBackgroundResource.
     */
    fun setBackGroundColor(r:Int){
        findViewById<CropImageView>(R.id.headMarketVIv).setBackgroundResource(r)
    }
    /**
     * Takes a color value, not a resource id; it is wrapped in a single-color list and tints the
     * indeterminate spinner.
     */
    fun setProcessBackground(r: Int){
        findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList =
            ColorStateList.valueOf(r)
    }
    fun setRefreshTitleColor(r:Int){
        findViewById<TextView>(R.id.refreshTv).setTextColor(r)
    }
    /**
     * Chooses the result text before notifying the listener. The base class's return value is
     * passed back unchanged, so the layout's finish delay is whatever the base class decides.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        findViewById<TextView>(R.id.refreshTv).text = if (success) REFRESH_HEADER_FINISH else REFRESH_HEADER_FAILED//刷新结束，显示结果
        moveListener?.onFinish()
        return super.onFinish(layout, success)
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // The base handling runs first; the listener then gets the raw pixel offset, e.g. a 120 px
        // drag reports onMove(120).
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        moveListener?.onMove(offset)
    }

    interface OnMoveListener {
        fun onFinish()
        fun onMove(move: Int)
    }
}
