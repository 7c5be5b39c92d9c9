/*
 * Shows a bottom-sheet dialog that renders an ExpressDeliverSceneDsl in the layout's magic box.
 * Callers create it with newInstance and then call setSceneDsl and setNativeListener before
 * showing it, because onViewCreated binds the view and calls loadDsl only once. A failed load
 * dismisses the dialog. onResume re-applies setDialogBottom every time the dialog resumes.
 */
package com.cytavel.express.business.driver.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.express.business.driver.model.ExpressDeliverSceneDsl
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.databinding.ExpressPrejourneyRemindDialogBinding
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo

/**
 * 场景 dsl 弹窗，加载失败时关闭
 */
class ExpressBatchCommonDslDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = ExpressBatchCommonDslDialog()
    }

    private lateinit var binding: ExpressPrejourneyRemindDialogBinding
    private var sceneDsl: ExpressDeliverSceneDsl? = null
    private var nativeListener: IOnCubeCallNativeListener? = null

    /**
     * Must be set before the view is created; a value set later is not rendered unless loadDsl is
     * called again.
     */
    fun setSceneDsl(sceneDsl: ExpressDeliverSceneDsl?) {
        this.sceneDsl = sceneDsl
    }

    fun setNativeListener(nativeListener: IOnCubeCallNativeListener?) {
        this.nativeListener = nativeListener
    }

    override fun getContentViewId(): Int {
        return R.layout.express_prejourney_remind_dialog
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is made on the first child of rootView, not on rootView itself.
        binding = ExpressPrejourneyRemindDialogBinding.bind(rootView.getChildAt(0))
        loadDsl()

        setCanceledOnTouchOutside(true)
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
    }

    fun loadDsl() {
        // Without a scene DSL nothing is loaded and the sheet stays empty.
        val dslDataModel = sceneDsl ?: return
        binding.magicBox?.loadByUrl(
            dslDataModel.dslUrl,
            dslDataModel.dslData,
            MagicInfo.Builder()
                .setNativeListener(nativeListener!!)
                .build(),
            object : OnLoadStateListener {
                override fun onLoadFailed(code: Int, msg: String?) {
                    // Any load failure closes the dialog rather than leaving an empty sheet.
                    dismiss()
                }

                override fun onLoadSuccess() {
                }
            },
            null
        )
    }
}
