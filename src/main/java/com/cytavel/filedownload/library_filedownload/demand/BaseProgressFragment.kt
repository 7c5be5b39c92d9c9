/*
 * Full-screen, centred progress dialog that shows a title, a status line and a progress bar, all
 * inflated into one lazily built FrameLayout. onCreateView adds the inflated layout to that
 * FrameLayout and sets the initial downloading title. The text and state setters look their views
 * up in it, so they only work once the view has been created. The close image, outside touches,
 * back, and onDestroy can each dismiss the dialog, and every dismissal is forwarded to
 * dismissListener.
 */
package com.cytavel.filedownload.library_filedownload.demand

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R

/**
 * 进度对话框基类
 * 提供进度对话框的基础功能：显示、隐藏、状态更新、视图缓存等
 */
open class BaseProgressFragment : DialogFragment() {
    var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Caches view lookups by id for findViewCached; it is emptied in onDestroyView because the
     * cached views belong to the destroyed view.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Built on first use with requireContext(), so it must not be touched before the fragment is
     * attached; it lives as long as the fragment, not as long as the view.
     */
    private val rootViewLazy by lazy { FrameLayout(requireContext()) }

    fun setTitle(text: String) {
        rootViewLazy.findViewById<TextView>(R.id.progressTitle).text = text
    }

    protected fun getRootView(): FrameLayout {
        return rootViewLazy
    }

    fun setStatus(text: String) {
        rootViewLazy.findViewById<TextView>(R.id.progressStatus).text = text
    }

    fun showNetworkError() {
        setTitle(getString(R.string.networkErrorContent))
        rootViewLazy.findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
    }

    fun showDownloading() {
        setTitle(getString(R.string.isDownloadingContent))
        rootViewLazy.findViewById<ProgressBar>(R.id.progressView).visibility = View.VISIBLE
    }

    /**
     * When dialog is null, as before onCreateDialog, nothing happens; any exception from dismiss
     * is printed and ignored, so this is also called unconditionally from onDestroy.
     */
    fun dismissDialogSafely() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog, or the
        // full-screen theme would not apply to it.
        setStyle(STYLE_NO_TITLE, R.style.DemandDialogFullScreen)
    }

    fun getGravity(): Int = Gravity.CENTER

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            try {
                window?.setGravity(getGravity())
                window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val contentView = try {
            inflater.inflate(R.layout.fragment_demand_progress, null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (contentView != null) {
            rootViewLazy.addView(contentView)
        }

        initViews()
        return rootViewLazy
    }

    private fun initViews() {
        setTitle(getString(R.string.isDownloadingContent))

        rootViewLazy.findViewById<ImageView>(R.id.left_img).setOnClickListener {
            dismissDialogSafely()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialogSafely()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
    }

    /**
     * Commits allowing state loss, so showing after the host has saved its state does not throw;
     * in that case the dialog may be missing after a restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().apply {
            add(this@BaseProgressFragment, tag)
            commitAllowingStateLoss()
        }
    }

    open fun findViewCached(id: Int): View? {
        // The return inside getOrPut leaves the method with null before anything is stored, so a
        // view or id that is not found is looked up again on the next call.
        return viewCache.getOrPut(id) {
            view?.findViewById<View>(id) ?: return null
        }
    }

    open fun clearViewCache() {
        viewCache.clear()
    }
}
