/*
 * Shows a bottom-sheet dialog with a driver's profile, evaluation score, level, certification and
 * vehicle details, plus a "more" menu offering complaint and blacklist actions. `show` packs the
 * UI state and driver id into the fragment arguments. `onViewCreated` hands the state to the
 * ViewModel, fills the shared tracking map and observes two state properties that drive
 * `bindDriverInfo` and `bindEvaluateInfo`. Single events from the ViewModel toggle loading and
 * close the dialog. Tapping a menu row closes both popup and dialog, then passes a
 * `DialogMenuAction` with the tracked driver level to the caller's listener.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.common.ext.dismissLoading
import com.cytavel.express.common.ext.showLoading
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.event.HitchDriverInfoUISingleEvent
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state.DriverInfoDetailModel
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state.EvaluateInfoModel
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state.HitchDriverInfoUIState
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.vm.HitchDriverInfoVM
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.business.widget.HitchScoreCardView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeSingleEvent
import kotlinx.android.synthetic.main.hitch_driver_info_dialog.*

class HitchDriverInfoDialog : HitchBaseDialog() {

    companion object {

        /**
         * Argument keys written by `show` and read back in `onViewCreated`.
         */
        private const val KEY_STATE = "state"
        private const val KEY_DRIVER_ID = "driverId"

        /**
         * Values matched against each `driverOtherInfo` entry's `type` in `bindDriverInfo`; an
         * entry with any other type is skipped.
         */
        private const val TYPE_LEVEL = 1
        private const val TYPE_AUTH = 2
        private const val TYPE_CAR_INFO = 3

        /**
         * These strings are both the visible menu labels and the keys `showMoreMenu` compares a
         * tapped row against to pick the action.
         */
        private const val ACTION_COMPLAINT = "投诉"
        private const val ACTION_BLACKLIST = "拉黑"

        /**
         * List order sets the order of the popup rows.
         */
        val actions by lazy { listOf(ACTION_COMPLAINT, ACTION_BLACKLIST) }

        // 司机信息
        fun show(
            state: HitchDriverInfoUIState,
            driverId: String,
            fragmentManager: FragmentManager,
            menuActionListener: ((DialogMenuAction) -> Unit)? = null
        ) {
            HitchDriverInfoDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_STATE, state)
                    putString(KEY_DRIVER_ID, driverId)
                }
                // Only the listener is kept outside the arguments bundle, so a dialog rebuilt from
                // saved state gets its arguments back but starts with this field null, and menu
                // taps then reach no callback.
                this.menuActionListener = menuActionListener
            }.show(fragmentManager)
        }
    }

    // Each action carries the level string read from `trackParams`, which is empty when no entry
    // had a positive level.
    sealed class DialogMenuAction {
        class ComplaintsAction(val driverLevel: String) : DialogMenuAction()   // 投诉
        class AddBlackListAction(val driverLevel: String) : DialogMenuAction() // 拉黑
    }

    private var menuActionListener: ((DialogMenuAction) -> Unit)? = null
    // Shared by every tracking call here (page in, page out and clicks) and by the menu, which
    // reads the level back from it.
    private val trackParams = HashMap<String, String>()
    // Scoped to this fragment and registered as a lifecycle observer on first access, which
    // happens in `onViewCreated`.
    private val mHitchDriverInfoVM by lazy {
        ViewModelProviders.of(this)[HitchDriverInfoVM::class.java].also {
            lifecycle.addObserver(it)
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_driver_info_dialog

    override fun getTheme(): Int = R.style.VehicleNaviSelectDialogStyle

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The state goes to the ViewModel before the observers below are registered, and the
        // ViewModel is what feeds them.
        arguments?.getParcelable<HitchDriverInfoUIState>(KEY_STATE)?.let {
            mHitchDriverInfoVM.updateState(it)
            // Takes the first entry with a positive level. If there is none, the key is never set
            // and the menu later sends an empty level.
            it.driverInfoModel.driverOtherInfo.firstOrNull { it.driverLevel > 0 }?.apply {
                trackParams.put("driver_growth_level", driverLevel.toString())
            }
        }
        arguments?.getString(KEY_DRIVER_ID)?.apply {
            trackParams.put("user_new_id", this)
        }
        // The page-out event reuses the same parameters as the page-in event below.
        setOnDismissListener(::onDialogDismiss)
        // Logged only after both parameters are filled, so the page event includes the level and
        // the driver id when they are present.
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIVER_INFO_DIALOG, trackParams)

        // 关闭按钮
        buttonClose?.setOnClickListener(::onCloseClick)

        // 更多菜单
        buttonMore?.setOnClickListener(::onMoreClick)

        observeProperty(mHitchDriverInfoVM, HitchDriverInfoUIState::driverScoreModel) { bindEvaluateInfo(it) }
        observeProperty(mHitchDriverInfoVM, HitchDriverInfoUIState::driverInfoModel) { bindDriverInfo(it) }

        // Loading is shown and hidden through the context's extension functions; a `Dismiss` event
        // closes this dialog.
        observeSingleEvent(mHitchDriverInfoVM) {
            when(it) {
                HitchDriverInfoUISingleEvent.ShowLoading -> requireContext().showLoading()
                HitchDriverInfoUISingleEvent.DismissLoading -> requireContext().dismissLoading()
                HitchDriverInfoUISingleEvent.Dismiss -> dismiss()
            }
        }
    }

    private fun onDialogDismiss(di: DialogInterface) {
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIVER_INFO_DIALOG, trackParams)
    }

    private fun onCloseClick(view: View) = runNoQuickClick {
        dismiss()
    }

    private fun onMoreClick(view: View) = runNoQuickClick() {
        showMoreMenu(view)
        // UBT埋点-点击-司机信息弹窗-更多
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_INFO_POPUP_MORE_MENU, trackParams)
    }

    // Building the popup waits until the dialog is resumed; if the fragment has no context by
    // then, no menu is shown.
    private fun showMoreMenu(view: View) {
        lifecycleScope.launchWhenResumed {
            val context = this@HitchDriverInfoDialog.context ?: return@launchWhenResumed
            // Declared before the rows are built so each row's click lambda captures the variable.
            // It is assigned once `showPopupWindow` returns, which is before any row can be
            // tapped.
            var popWindow: PopupWindow? = null
            val items = actions.map { item ->
                TextView(context).apply {
                    text = item
                    setTextColor(Color.WHITE)
                    textSize = 14f
                    setPadding(16.dpToPxInt(), 10.dpToPxInt(), 16.dpToPxInt(), 10.dpToPxInt())
                    setOnClickListener {
                        runNoQuickClick() {
                            // Any exception from closing the popup is swallowed so the dialog
                            // still closes. The dialog closes before the listener runs, so the
                            // caller acts after it is gone.
                            kotlin.runCatching { popWindow?.dismiss() }
                            dismiss()
                            val level = trackParams["driver_growth_level"].orEmpty()
                            if (item == ACTION_COMPLAINT) {
                                // UBT埋点-点击-司机信息弹窗-更多-投诉
                                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_INFO_POPUP_COMPLAINT, trackParams)
                                // With no listener, the click is still tracked but nothing else
                                // happens.
                                val listener = menuActionListener ?: return@runNoQuickClick
                                listener(DialogMenuAction.ComplaintsAction(level))
                            } else if (item == ACTION_BLACKLIST) {
                                // UBT埋点-点击-司机信息弹窗-更多-拉黑
                                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_INFO_POPUP_ADD_BLACK, trackParams)
                                val listener = menuActionListener ?: return@runNoQuickClick
                                listener(DialogMenuAction.AddBlackListAction(level))
                            }
                        }
                    }
                }
            }
            // The dp pair is passed unchanged to `HitchPopupWindow` as its offset argument.
            popWindow = HitchPopupWindow.showPopupWindow(
                context,
                view,
                items,
                (-32).dpToPxInt() to 3.dpToPxInt()
            )
        }
    }

    // Level views are made visible only when a TYPE_LEVEL entry exists; otherwise they keep the
    // layout's initial visibility. If several entries share a type, the last one wins.
    private fun bindDriverInfo(model: DriverInfoDetailModel) {
        nameTv?.text = model.tailPhoneNumber
        refreshDriverTags(model.baseInfo)
        avatarIv?.loadAvatar(model.avatar.orEmpty(), model.avatarIndex)
        model.driverOtherInfo.forEach { info ->
            when (info.type) {
                TYPE_LEVEL -> {
                    titleLv?.visibility = View.VISIBLE
                    lvImage?.visibility = View.VISIBLE
                    titleLv?.text = info.title
                    lvImage?.loadImageUrl(info.driverLvImageUrl)
                }
                TYPE_AUTH -> {
                    titleAuth?.text = info.title
                    authInfoTv?.text = info.safetyCertification
                }
                TYPE_CAR_INFO -> {
                    titleCarInfo?.text = info.title
                    // The image URL goes in both as a list item and as the marker, so
                    // `refreshVehicleInfo` renders that item as a "view image" link instead of
                    // plain text.
                    refreshVehicleInfo(
                        listOf(info.vehiclePlateNum, info.vehicleMsgStr, info.vehicleImageUrl),
                        info.vehicleImageUrl
                    )
                }
            }
        }
    }

    // Each chip label is describe, a space, then count; for example "Punctual" with count 12
    // becomes "Punctual 12". `describeTip` picks the blue-tinted or grey background.
    private fun bindEvaluateInfo(model: EvaluateInfoModel) {
        cardScoreInfo?.refresh(HitchScoreCardView.State(
            title = "TA的评分",
            evaluateScore = model.score,
            evaluateList = model.evaluateModel.map { info ->
                HitchScoreCardView.Appraise(
                    info.describe + " " + info.count, if (info.describeTip) {
                        R.drawable.hitch_bg_f2faff_radius_8
                    } else {
                        R.drawable.hitch_bg_f0f2f5_radius_8
                    }
                )
            }
        ))
    }

    // Rebuilds the row from scratch on every call, which prevents duplicated tags when the state
    // is emitted again. If the layout is not found, the method does nothing.
    private fun refreshDriverTags(tags: List<String>) {
        val layout = view?.findViewById<LinearLayout>(R.id.driverInfoLayout) ?: return
        layout.removeAllViews()
        val views = tags.map { tag ->
            TextView(layout.context).apply {
                text = tag
                textSize = 12f
                setTextColor(parseColor("#FF879099"))
            }
        }
        // Dividers go between items only: three tags produce tag, divider, tag, divider, tag. An
        // empty list gives max -1 and the loop adds nothing.
        val max = views.size - 1
        views.forEachIndexed { index, textView ->
            layout.addView(textView, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                if (index != 0) {
                    setMargins(6.dpToPxInt(), 0, 0, 0)
                }
            })
            // 分割线
            if (index != max) {
                layout.addView(View(layout.context).apply {
                    setBackgroundColor(parseColor("#FFE5E9ED"))
                }, LinearLayout.LayoutParams(0.5.dpToPx().toInt(), 8.dpToPxInt()).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    setMargins(6.dpToPxInt(), 0, 0, 0)
                })
            }
        }
    }

    // Uses the same rebuild and divider scheme as `refreshDriverTags`, except that items equal to
    // `imageUrl` become a clickable blue bold link.
    private fun refreshVehicleInfo(plates: List<String>, imageUrl: String) {
        val layout = view?.findViewById<LinearLayout>(R.id.carInfoLayout) ?: return
        layout.removeAllViews()
        val list = plates.map { item ->
            TextView(layout.context).apply {
                textSize = 12f
                // Matching is by string value, so any item whose text equals the URL becomes the
                // link.
                if (item == imageUrl) {
                    text = "查看图片"
                    setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    setTextColor(parseColor("#FF0083FF"))
                    setOnClickListener { view -> this@HitchDriverInfoDialog.onVehicleImageClick(item, view) }
                } else {
                    // Text longer than nine characters keeps its first eight plus "...":
                    // "ABCDEFGHIJ" (10) becomes "ABCDEFGH...", while a 9-character string is shown
                    // whole.
                    text = if (item.length > 9) {
                        item.substring(0, 8) + "..."
                    } else {
                        item
                    }
                    setTextColor(parseColor("#FF879099"))
                }
            }
        }
        val max = list.size - 1
        list.forEachIndexed { index, textView ->
            layout.addView(textView, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                if (index != 0) {
                    setMargins(6.dpToPxInt(), 0, 0, 0)
                }
            })
            // 分割线
            if (index != max) {
                layout.addView(View(layout.context).apply {
                    setBackgroundColor(parseColor("#FFE5E9ED"))
                }, LinearLayout.LayoutParams(0.5.dpToPx().toInt(), 8.dpToPxInt()).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    setMargins(6.dpToPxInt(), 0, 0, 0)
                })
            }
        }
    }

    // Tracks the click at once, but opens the preview only once the dialog is resumed, passing the
    // tapped URL as the image.
    private fun onVehicleImageClick(item: String, view: View) = runNoQuickClick() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_INFO_POPUP_PREVIEW_IMAGE, trackParams)
        lifecycleScope.launchWhenResumed {
            HitchChatImgPreviewActivity.start(
                requireActivity(), "", item
            )
        }
    }
}
