/*
 * Shows a bottom-sheet dialog that renders an ExpressCommonRule's DSL url and data in the layout's
 * magic box. Callers create it with newInstance and then call setRule and setNativeListener before
 * showing it, because onViewCreated binds the view and calls loadDsl only once. A failed load
 * dismisses the dialog. onResume re-applies setDialogBottom every time the dialog resumes.
 */
package com.cytavel.express.business.driver.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.ExpressCommonRule
import com.cytavel.hitch.databinding.ExpressPopupWindowDialogBinding
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo

/**
 * 保证金和抽考的列表弹窗
 */
class ExpressEarnestAndExamDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = ExpressEarnestAndExamDialog()
    }

    private var rule: ExpressCommonRule? = null
    private lateinit var binding: ExpressPopupWindowDialogBinding
    private var nativeListener: IOnCubeCallNativeListener? = null

    /**
     * Must be set before the view is created; a rule set later is not rendered unless loadDsl is
     * called again.
     */
    fun setRule(rule: ExpressCommonRule?) {
        this.rule = rule
    }

    fun setNativeListener(nativeListener: IOnCubeCallNativeListener?) {
        this.nativeListener = nativeListener
    }

    override fun getContentViewId(): Int {
        return R.layout.express_popup_window_dialog
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is made on the first child of rootView, not on rootView itself.
        binding = ExpressPopupWindowDialogBinding.bind(rootView.getChildAt(0))
        loadDsl()

        setCanceledOnTouchOutside(true)
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
    }

    fun loadDsl() {
        // With a null rule nothing is loaded and the sheet stays empty.
        val rule = rule ?: return
        binding.magicBox?.loadByUrl(
            rule.dslUrl,
            rule.dslData,
            MagicInfo.Builder()
                .setNativeListener(nativeListener!!)
                .build(),
            object : OnLoadStateListener {
                override fun onLoadFailed(code: Int, msg: String?) {
                    // Any load failure closes the dialog instead of leaving it empty.
                    dismiss()
                }

                override fun onLoadSuccess() {
                }
            },
            null
        )
    }
}
