/*
 * Shows a bottom-sheet dialog that renders a PreJourneyRemindInfo's DSL url and dslInfo in the
 * layout's magic box. Callers create it with newInstance and then call setRemindInfo and
 * setNativeListener before showing it, because onViewCreated binds the view and calls loadDsl only
 * once. A failed load dismisses the dialog. onResume re-applies setDialogBottom every time the
 * dialog resumes.
 */
package com.cytavel.express.business.driver.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.PreJourneyRemindInfo
import com.cytavel.hitch.databinding.ExpressPrejourneyRemindDialogBinding
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo

/**
 *
 * 上线前休息提醒弹窗
 */
class ExpressPreJourneyRemindDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = ExpressPreJourneyRemindDialog()
    }

    private lateinit var binding: ExpressPrejourneyRemindDialogBinding
    private var remindInfo: PreJourneyRemindInfo? = null
    private var nativeListener: IOnCubeCallNativeListener? = null

    /**
     * Must be set before the view is created; info set later is not rendered unless loadDsl is
     * called again.
     */
    fun setRemindInfo(remindInfo: PreJourneyRemindInfo?) {
        this.remindInfo = remindInfo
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
        // With no remind info nothing is loaded and the sheet stays empty.
        val remindInfo = remindInfo ?: return
        binding.magicBox?.loadByUrl(
            remindInfo.dslUrl,
            remindInfo.dslInfo,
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
