/*
 * Shows a passenger's profile in a bottom sheet: avatar, a name line filled from the tail phone
 * number, a row of tags split by thin dividers, a trust score and a score card of evaluations. The
 * companion show() puts the UI state into the fragment arguments, and onViewCreated pushes it into
 * the view model. From then on, observeProperty rebinds each section when its part of the state
 * changes. The "more" button opens a popup menu, and a choice there dismisses the popup and the
 * dialog, then reports a DialogMenuAction to the listener given to show().
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo.ui.state.HitchPaxBaseInfoModel
import com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo.ui.state.HitchPaxInfoUIState
import com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo.vm.HitchPaxInfoVM
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state.EvaluateInfoModel
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.business.widget.HitchScoreCardView
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.mvi.ktx.observeProperty

class HitchPaxInfoDialog : HitchBaseDialog() {
    /**
     * Created lazily on first access, which happens in onViewCreated once the fragment is
     * attached. The view model is registered as a lifecycle observer only at that moment, so it is
     * added once per dialog instance.
     */
    private val viewModelLazy = lazy {
        val vm = ViewModelProviders.of(this).get(HitchPaxInfoVM::class.java)
        lifecycle.addObserver(vm)
        vm
    }

    private val viewModel: HitchPaxInfoVM by viewModelLazy

    override fun getContentViewId() = R.layout.hitch_pax_info_dialog

    override fun getTheme() = R.style.VehicleNaviSelectDialogStyle

    override fun useBottomSheet() = true

    /**
     * Kept only in memory and not in the arguments bundle, so a dialog restored by the
     * FragmentManager has no listener and menu choices invoke nothing.
     */
    private var actionListener: ((DialogMenuAction) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments carry no state, the view model keeps whatever state it starts with.
        arguments?.getParcelable<HitchPaxInfoUIState>(STATE_KEY)?.let {
            viewModel.updateState(it)
        }
        view.findViewById<ImageView>(R.id.buttonClose)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }

        view.findViewById<ImageView>(R.id.buttonMore)?.setOnClickListener {
            runNoQuickClick {
                showMoreMenu(it)
            }
        }
        observeProperty(viewModel, HitchPaxInfoUIState::passengerInfoModel) {
            bindBaseInfo(it)
        }
        observeProperty(viewModel, HitchPaxInfoUIState::passengerScoreModel) {
            bindEvaluateInfo(it)
        }
    }

    private fun showMoreMenu(view: View) {
        // The block suspends until the dialog is at least RESUMED. If the fragment is no longer
        // attached, context is null and no menu is shown.
        lifecycleScope.launchWhenResumed {
            val context = context ?: return@launchWhenResumed
            // Declared before the labels so their click lambdas can capture it. It is only
            // assigned after showPopupWindow returns, and the clicks read it at that later point.
            var popWindow: PopupWindow? = null
            val textViews = actions.map { item ->
                TextView(context).apply {
                    text = item
                    setTextColor(Color.WHITE)
                    textSize = 14F
                    setPadding(16.dpToPxInt(), 10.dpToPxInt(), 16.dpToPxInt(), 10.dpToPxInt())
                    setOnClickListener {
                        runNoQuickClick {
                            // Any error from dismissing the popup is swallowed so that the dialog
                            // dismissal and the listener call below still run.
                            try {
                                popWindow?.dismiss()
                            } catch (t: Throwable) {

                            }
                            dismiss()
                            // The action is chosen by comparing the label text with the constants,
                            // so each label in actions must match one of them to have an effect.
                            when (item) {
                                COMPLAINT_ITEM -> actionListener?.invoke(DialogMenuAction.ComplaintsAction)
                                BLACK_LIST_ITEM -> actionListener?.invoke(DialogMenuAction.AddBlackListAction)
                            }
                        }
                    }
                }
            }
            popWindow = HitchPopupWindow.showPopupWindow(context, view, textViews, (-32).dpToPxInt() to 3.dpToPxInt())
        }
    }

    private fun bindBaseInfo(model: HitchPaxBaseInfoModel) {
        view?.findViewById<ImageView>(R.id.avatarIv)?.let {
            it.loadAvatar(model.avatar, model.avatarIndex)
        }
        view?.findViewById<TextView>(R.id.nameTv)?.text = model.tailPhoneNumber

        showPaxInfoTags(model.baseInfo)

        // Each entry whose type equals TRUST_INFO_TYPE writes the trust title and score, so when
        // several entries match, the last one wins. When none match, those views are left as they
        // were.
        model.passengerOtherInfo.forEach {
            if (it.type == TRUST_INFO_TYPE) {
                view?.findViewById<TextView>(R.id.titleTrust)?.text = it.title
                view?.findViewById<TextView>(R.id.trustScoreTV)?.text = it.trustScore
            }
        }
    }

    private fun bindEvaluateInfo(model: EvaluateInfoModel) {
        view?.findViewById<HitchScoreCardView>(R.id.cardScoreInfo)?.run {
            // Each evaluation becomes a chip whose text is describe and count joined by a space.
            // For example, describe "Punctual" with count 3 gives "Punctual 3". Entries with
            // describeTip get the f2faff background and the others get f0f2f5.
            val evaluateModel = model.evaluateModel.map { item ->
                HitchScoreCardView.Appraise(
                        content = "${item.describe} ${item.count}",
                        bgId = if (item.describeTip) R.drawable.hitch_bg_f2faff_radius_8 else R.drawable.hitch_bg_f0f2f5_radius_8
                )
            }
            refresh(HitchScoreCardView.State("TA的评分", model.score, evaluateModel))
        }
    }

    private fun showPaxInfoTags(list: List<String>) {
        // Old children are removed first so that rebinding on a state change does not append
        // duplicate tags.
        view?.findViewById<LinearLayout>(R.id.paxInfoLayout)?.let { layout ->
            layout.removeAllViews()
            val textViews = list.map {
                TextView(layout.context).apply {
                    text = it
                    textSize = 12f
                    setTextColor("#FF879099".parseColor())
                }
            }

            // For three tags, last is 2 and the layout becomes text, divider, text, divider, text,
            // with every item after the first offset by a 6dp left margin. For an empty list, last
            // is -1 and the loop never runs, so the row stays empty.
            val last = textViews.size - 1
            textViews.forEachIndexed {index,textView->
                val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                )

                if (index != 0) {
                    params.setMargins(6.dpToPxInt(), 0, 0, 0)
                }

                layout.addView(textView, params)

                if (index != last) {
                    val lineView = View(layout.context)
                    lineView.setBackgroundColor("#FFE5E9ED".parseColor())

                    // The divider is half a dp wide and 8dp tall. The width is converted as a
                    // float and truncated by toInt.
                    val params = LinearLayout.LayoutParams(0.5.dpToPx().toInt(), 8.dpToPxInt())
                    params.setMargins(6.dpToPxInt(), 0, 0, 0)
                    params.gravity = Gravity.CENTER_VERTICAL

                    layout.addView(lineView, params)
                }
            }
        }
    }

    /**
     * The choices reported from the popup menu to the caller of show().
     */
    sealed class DialogMenuAction {
        object ComplaintsAction : DialogMenuAction()
        object AddBlackListAction : DialogMenuAction()
    }

    companion object {
        private const val STATE_KEY = "state"
        private const val TRUST_INFO_TYPE = 1
        private const val COMPLAINT_ITEM = "投诉"
        private const val BLACK_LIST_ITEM = "拉黑"
        /**
         * The order of this list is the order of the rows in the popup.
         */
        val actions by lazy {
            listOf(
                    COMPLAINT_ITEM,
                    BLACK_LIST_ITEM
            )
        }

        /**
         * Creates a new dialog on each call, stores the state in its arguments, sets the optional
         * listener and then shows it. The state is read back in onViewCreated.
         */
        fun show(state: HitchPaxInfoUIState,
                 fragmentManager: FragmentManager,
                 action: ((DialogMenuAction) -> Unit)? = null
        ) {
            HitchPaxInfoDialog().run {
                val bundle = Bundle()
                bundle.putParcelable(STATE_KEY, state)
                arguments = bundle

                actionListener = action

                show(fragmentManager)
            }
        }
    }
}
