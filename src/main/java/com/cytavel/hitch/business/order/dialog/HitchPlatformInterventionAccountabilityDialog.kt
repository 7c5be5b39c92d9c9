/*
 * Shows a bottom-sheet dialog whose text, content list and agreement checkbox are drawn from a
 * HitchPlatformInterventionAccountabilityUIState held by a view model. show() stores the first
 * state in the arguments, and onViewCreated reads it back and submits it as a Refresh action after
 * subscribing to the whole state, the title/contents pair, agreementChecked and single events.
 * Button and checkbox clicks only submit actions. The view model answers with single events that
 * dismiss, toast, open a web page or pass a journey id and role type to interventionListener.
 */
package com.cytavel.hitch.business.order.dialog

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.vehicle.ui.richtextview.RichTextView

class HitchPlatformInterventionAccountabilityDialog : HitchBaseDialog() {

    /**
     * Set by the caller after show(); while it is null, Intervention events are ignored.
     */
    var interventionListener: ((String, Int) -> Unit)? = null

    /**
     * Created on first access and scoped to this dialog. It is added as a lifecycle observer
     * inside the lazy block, so this happens once per instance.
     */
    private val viewModel: HitchPlatformInterventionAccountabilityVM by lazy {
        ViewModelProviders.of(this)[HitchPlatformInterventionAccountabilityVM::class.java].also {
            lifecycle.addObserver(it)
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_platform_intervention_accountability_dialog

    override fun getTheme(): Int = R.style.VehicleNaviSelectDialogStyle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscriptions are made before the Refresh below is submitted, so the first state reaches
        // the render methods.
        observeState(viewModel, this::renderState)
        // Title and contents arrive together as a Pair, which renderContent uses to rebuild the
        // content layout.
        observeProperty(viewModel, HitchPlatformInterventionAccountabilityUIState::contentTitle, HitchPlatformInterventionAccountabilityUIState::contents, this::renderContent)
        observeProperty(viewModel, HitchPlatformInterventionAccountabilityUIState::agreementChecked, this::renderAgreement)
        observeSingleEvent(viewModel) {
            when (it) {
                HitchPlatformInterventionAccountabilityUISingleEvent.DismissDialog -> this.dismiss()
                is HitchPlatformInterventionAccountabilityUISingleEvent.ShowToast -> {
                    // Null or empty messages show no toast.
                    if (it.msg.isNotNullOrEmpty()) {
                        this.toast(it.msg)
                    }
                }
                is HitchPlatformInterventionAccountabilityUISingleEvent.LauncherWebPage -> {
                    HitchWebStarter.startUrl(requireActivity(), it.url)
                }
                is HitchPlatformInterventionAccountabilityUISingleEvent.Intervention -> {
                    interventionListener?.invoke(it.paxJourneyId, it.roleType)
                }
            }
        }
        // The as? cast means a missing or wrongly typed argument sends no Refresh instead of
        // throwing.
        val state = arguments?.get(ARG_STATE) as? HitchPlatformInterventionAccountabilityUIState
        if (state != null) {
            viewModel.submitAction(HitchPlatformInterventionAccountabilityUIAction.Refresh(state))
        }
        this.view?.findViewById<TextView>(R.id.leftButton)?.setOnClickListener {
            onLeftButtonClick(it)
        }
        this.view?.findViewById<TextView>(R.id.rightButton)?.setOnClickListener {
            onRightButtonClick(it)
        }
        // Agreement taps go through the view model via this view. renderAgreement then writes the
        // resulting checked flag back onto the CheckBox.
        this.view?.findViewById<View>(R.id.checkBoxClick)?.setOnClickListener {
            onCheckBoxClick(it)
        }
    }

    /**
     * 渲染复选框状态
     */
    private fun renderAgreement(checked: Boolean) {
        view?.findViewById<CheckBox>(R.id.checkBox)?.isChecked = checked
    }

    /**
     * 当点击左侧按钮时
     */
    private fun onLeftButtonClick(view: View) {
        runNoQuickClick {
            viewModel.submitAction(HitchPlatformInterventionAccountabilityUIAction.LeftButtonClick)
        }
    }

    /**
     * 当点击右侧按钮时
     */
    private fun onRightButtonClick(view: View) {
        runNoQuickClick {
            viewModel.submitAction(HitchPlatformInterventionAccountabilityUIAction.RightButtonClick)
        }
    }

    /**
     * 当点击复选框时
     */
    private fun onCheckBoxClick(view: View) {
        runNoQuickClick {
            viewModel.submitAction(HitchPlatformInterventionAccountabilityUIAction.ToggleAgreement)
        }
    }

    /**
     * 渲染UI上相关的具体文案
     */
    private fun renderState(state: HitchPlatformInterventionAccountabilityUIState) {
        view?.findViewById<TextView>(R.id.title)?.text = state.title
        view?.findViewById<TextView>(R.id.rightButton)?.text = state.rightButtonText
        view?.findViewById<TextView>(R.id.leftButton)?.text = state.leftButtonText
        view?.findViewById<CheckBox>(R.id.checkBox)?.text = state.agreement
        view?.findViewById<RichTextView>(R.id.subTitle)?.setRichText(state.subTitle)
    }

    /**
     * 渲染详细的内容
     */
    private fun renderContent(content: Pair<String?, List<String>>) {
        // Returns early once the view is gone. Each call clears the layout, so repeated emissions
        // don't stack duplicate rows.
        val layout = view?.findViewById<LinearLayout>(R.id.contentLayout) ?: return
        layout.removeAllViews()
        layout.addView(TextView(layout.context).apply {
            // A null title gives an empty 14sp row.
            text = content.first
            textSize = 14f
            setTextColor("#242629".parseColor())
        }, LinearLayout.LayoutParams(-2, -2))
        // Adds one 12sp grey row per entry, in list order. With an empty list, only the title row
        // is shown.
        content.second.map {
            TextView(layout.context).apply {
                text = it
                textSize = 12f
                setTextColor("#879099".parseColor())
            }
        }.forEachIndexed { index, textView ->
            layout.addView(textView, LinearLayout.LayoutParams(-2, -2).apply {
                // Only the first entry gets a 6dp top margin. For contents [a, b], a is spaced
                // from the title and b sits directly under a.
                if (index == 0) {
                    setMargins(0, 6.dpToPxInt(), 0, 0)
                }
            })
        }
    }

    override fun useBottomSheet(): Boolean = true

    companion object {

        private const val ARG_STATE = "key_state"

        /**
         * 显示弹框
         *
         * @param state 初始化的状态
         * @param fm 弹框需要绑定的FragmentManager
         */
        fun show(state: HitchPlatformInterventionAccountabilityUIState, fm: FragmentManager): HitchPlatformInterventionAccountabilityDialog {
            val dialog = HitchPlatformInterventionAccountabilityDialog()
            // The state is serialized into the Bundle under ARG_STATE, and onViewCreated reads it
            // back with that same key.
            dialog.arguments = Bundle().also {
                it.putSerializable(ARG_STATE, state)
            }
            dialog.show(fm, "HitchPlatformInterventionAccountabilityDialog")
            // The instance is returned so the caller can set interventionListener.
            return dialog
        }
    }
}
