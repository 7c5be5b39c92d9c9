/*
 * Shows a bottom-sheet dialog with a title, a list of copyable entries and one positive button.
 * The caller sets the title, button text, list and listeners before the view is created, since
 * onViewCreated reads them once through initView and then initRv. A copy tap puts the entry's
 * content on the clipboard, shows a toast and then notifies copyClickListener. The list height is
 * capped after the first layout pass.
 */
package com.cytavel.vehicleplatform.view.dialog.copy

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.vehicleplatform.utils.dpToPx
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog
import com.cytavel.vehicleplatform.view.dialog.copy.model.CopyContentModel
import com.cytavel.vehicleplatform.view.widget.EcoRvItemDecoration

internal class VehicleContentCopyDialog : VehicleBaseDialog() {
    private val mAdapter by lazy {
        ContentCopyAdapter()
    }
    /**
     * Read once and then reused for the height cap.
     */
    private val screenHeight by lazy { ScreenUtils.getScreenHeight() }
    /**
     * If this or closeListener is null, the matching tap just dismisses the dialog; once set, the
     * listener replaces the dismiss.
     */
    var positiveButtonListener: ((dialog: DialogInterface) -> Unit)? = null
    var copyClickListener: ((dialog: DialogInterface) -> Unit)? = null
    var closeListener: ((dialog: DialogInterface) -> Unit)? = null
    var mainTitle: String? = null
    var positiveButtonText: String? = null
    /**
     * Only read in initRv, so changing it after the view is created does not update the list.
     */
    var list: List<CopyContentModel>? = null

    override fun getTheme() = R.style.AppTheme_Vehicle_BottomSheetDialog_Default

    override fun getContentViewId(): Int {
        return R.layout.vehicle_content_copy_dialog_layout
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so the full-width request is applied again each time the dialog
        // comes back.
        setDialogWidth(1f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRv()
    }

    private fun initRv() {
        view?.findViewById<RecyclerView>(R.id.rvContent)?.apply {
            layoutManager = LinearLayoutManager(hostActivity).also {
                it.orientation = LinearLayoutManager.VERTICAL
            }
            adapter = mAdapter

            // Adds 12 dp of spacing between rows and none after the last one.
            EcoRvItemDecoration(0, 12.dpToPx()).apply {
                setSkipLast(true)
                addItemDecoration(this)
            }
        }

        list?.let {
            mAdapter.setNewData(it)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvCopy -> {
                    // getOrNull guards against a position that is no longer in the data, and the
                    // type check guards the cast below.
                    adapter.data.getOrNull(position)?.takeIf {
                        it is CopyContentModel
                    }?.let {
                        it as CopyContentModel
                        throttleClick {
                            // Blank content is never copied, so no toast or callback follows.
                            if (!it.content.isNullOrBlank()) {
                                // Any exception in the clipboard work is caught, and in that case
                                // neither the toast nor copyClickListener runs.
                                runCatching {
                                    val clipboardManager = hostActivity.getSystemService(Context.CLIPBOARD_SERVICE)
                                            as ClipboardManager
                                    ClipData.newPlainText(null, it.content.toString())?.let { clip ->
                                        clipboardManager.setPrimaryClip(clip)
                                    }
                                    toast("复制成功")
                                    copyClickListener?.invoke(this)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Cap the list height at 70% of the screen once it has been laid out
        view?.findViewById<RecyclerView>(R.id.rvContent)?.post {
            view?.findViewById<RecyclerView>(R.id.rvContent)?.apply {
                // For example, a 2000 px screen gives a cap of 1400 px, so a list measured at 1600
                // px is shrunk to 1400 px, while one at 900 px keeps its size.
                if (height > (screenHeight * 0.7).toInt()) {
                    layoutParams = layoutParams.apply {
                        height = (screenHeight * 0.7).toInt()
                    }
                }
            }
        }

    }

    private fun initView() {
        view?.findViewById<TextView>(R.id.tvMainTitle)?.apply {
            text = mainTitle
        }

        view?.findViewById<ImageView>(R.id.ivClose)?.apply {
            setOnClickListener {
                closeListener?.invoke(this@VehicleContentCopyDialog) ?: dismiss()
            }
        }

        view?.findViewById<TextView>(R.id.tvButton)?.apply {
            text = positiveButtonText
        }

        view?.findViewById<TextView>(R.id.tvButton)?.apply {
            setOnClickListener {
                positiveButtonListener?.invoke(this@VehicleContentCopyDialog) ?: dismiss()
            }
        }

        // Runs after the views are set up.
        setDialogBottom()
    }
}
