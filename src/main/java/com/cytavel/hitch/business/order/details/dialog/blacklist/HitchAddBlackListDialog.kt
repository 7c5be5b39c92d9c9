/*
 * Presents a bottom-sheet confirmation for adding a user to the block list, driven by
 * HitchAddBlackListVM. The companion show functions pack the user id, order id, user type and an
 * optional driver level into the arguments. onViewCreated unpacks them, hands them to the view
 * model, then renders each emitted state and reacts to one-off events for loading, messages and
 * dismissal. Confirm goes through the view model, and the dialog closes only when the view model
 * emits Dismiss, which passes its userAdded flag to dismissCallback. Close and cancel pass false
 * directly.
 */
package com.cytavel.hitch.business.order.details.dialog.blacklist

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProviders
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.dialog.blacklist.ui.action.HitchAddBlackListUIAction
import com.cytavel.hitch.business.order.details.dialog.blacklist.ui.event.HitchAddBlackListUISingleEvent
import com.cytavel.hitch.business.order.details.dialog.blacklist.ui.state.HitchAddBlackListUIState
import com.cytavel.hitch.business.order.details.dialog.blacklist.vm.HitchAddBlackListVM
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * <pre>
 *    desc   : 添加黑名单弹窗
 * </pre>
 */
class HitchAddBlackListDialog : HitchBaseDialog() {

    /**
     * 拉黑时是否添加成功
     */
    private var dismissCallback: ((userAdded: Boolean) -> Unit)? = null

    /**
     * These defaults hold until onViewCreated copies the arguments in; userType is set to 1 by
     * show and to 2 by showWithDriverLevel.
     */
    private var userId: String = ""
    private var orderId: String = ""
    private var userType: Int = 1
    private var driverLevel: String = ""

    /**
     * Created on first access and scoped to this dialog; it is also added as an observer of the
     * dialog's lifecycle, so the view model must implement LifecycleObserver or the cast throws.
     */
    private val viewModel by lazy {
        val model = ViewModelProviders.of(this)[HitchAddBlackListVM::class.java]
        lifecycle.addObserver(model as LifecycleObserver)
        model
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_add_black_list

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // Missing string keys fall back to empty strings; a missing userType reads as 0, which
        // matches neither 1 nor 2, so no exposure is tracked.
        arguments?.let {
            userId = it.getString(KEY_USER_ID) ?: ""
            orderId = it.getString(KEY_ORDER_ID) ?: ""
            userType = it.getInt(KEY_USER_TYPE)
            driverLevel = it.getString(KEY_DRIVER_LEVEL) ?: ""
        }
        // The view model gets the user and order before the click listeners below are attached, so
        // confirm can never submit without them.
        viewModel.setBlackUser(userId, userType, orderId)
        observeState(viewModel) { renderState(it) }
        requireView().findViewById<ImageView>(R.id.ivClose)
                .setOnClickListener(this::onCloseClick)
        requireView().findViewById<TextView>(R.id.tvLeftButton)
                .setOnClickListener(this::onCancelClick)
        requireView().findViewById<TextView>(R.id.tvRightButton)
                .setOnClickListener(this::onConfirmClick)
        observeSingleEvent(viewModel) {
            when (it) {
                HitchAddBlackListUISingleEvent.ShowLoading -> showLoading()
                HitchAddBlackListUISingleEvent.DismissLoading -> hideLoading()
                is HitchAddBlackListUISingleEvent.Dismiss -> {
                    // The callback runs before dismiss and carries the view model's userAdded
                    // flag, so callers learn whether blocking succeeded.
                    dismissCallback?.invoke(it.userAdded)
                    dismiss()
                }
                is HitchAddBlackListUISingleEvent.ShowMessage -> showMessage(it.message)
            }
        }
        // 通过 showWithDriverLevel 打开时上报曝光
        if (userType == 2){
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_INFO_POPUP_BLOCK_POPUP,
                "driver_growth_level" to driverLevel,
                "user_new_id" to userId)
        }
    }

    /**
     * Hides a button when its title is null or empty, so a state with only one title yields a
     * single-button layout.
     */
    private fun TextView.setButtonText(
            text: String?
    ) {
        if (text.isNullOrEmpty()) {
            makeGone()
        } else {
            makeVisible()
            setText(text)
        }
    }

    private var loadingDialog: HMUILoadingDialog? = null

    override fun showLoading() {
        val context = context ?: return
        // A new loading dialog is built only when none is showing, so repeated ShowLoading events
        // reuse the visible one; with no context, nothing is shown.
        if (loadingDialog?.isShowing != true) {
            loadingDialog = HMUILoadingDialog.Builder(context).build()
        }
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
        // Clearing the reference makes the next showLoading build a fresh dialog instead of
        // reshowing a dismissed one.
        loadingDialog = null
    }

    private fun showMessage(message: String) {
        toast(message)
    }

    private fun onCloseClick(v: View) {
        runNoQuickClick {
            // Close and cancel both report false before dismissing, so the caller always hears
            // back exactly once from these paths.
            dismissCallback?.invoke(false)
            dismiss()
        }
    }

    private fun onCancelClick(v: View) {
        runNoQuickClick {
            dismissCallback?.invoke(false)
            dismiss()
        }
    }

    private fun onConfirmClick(v: View) {
        runNoQuickClick {
            // Does not dismiss here; the view model drives loading through ShowLoading and
            // DismissLoading, and closing waits for its Dismiss event.
            viewModel.submitAction(HitchAddBlackListUIAction.AddBlackUIAction)
        }
    }

    private fun renderState(state: HitchAddBlackListUIState) {
        // Each state rewrites the title, subtitle and both buttons in full. Sizes go through
        // TextView.setTextSize(float), so they are in sp. A null typeface with a style applies
        // that style to the default font.
        requireView().findViewById<TextView>(R.id.tvTitle).apply {
            text = state.title
            setTextSize(state.titleTextSize)
            setTypeface(null, state.titleTextStyle)
            setTextColor(state.titleTextColor)
        }
        requireView().findViewById<TextView>(R.id.tvSubtitle).apply {
            text = state.content
            setTextSize(state.contentTextSize)
            setTypeface(null, state.contentTextStyle)
            setTextColor(state.contentTextColor)
        }
        requireView().findViewById<TextView>(R.id.tvLeftButton).setButtonText(state.leftButtonTitle)
        requireView().findViewById<TextView>(R.id.tvRightButton).setButtonText(state.rightButtonTitle)
    }

    companion object {

        private const val KEY_USER_ID = "userId"
        private const val KEY_ORDER_ID = "orderId"
        private const val KEY_USER_TYPE = "userType"
        private const val KEY_DRIVER_LEVEL = "driverLevel"

        fun show(
                blackUserId: String,
                orderGuid: String,
                fragmentManager: FragmentManager,
                function: ((userAdded: Boolean) -> Unit)? = null
        ) {
            // userType 1 stores no driver level, so driverLevel stays empty and onViewCreated
            // sends no exposure event.
            val dialog = HitchAddBlackListDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_USER_ID, blackUserId)
                    putString(KEY_ORDER_ID, orderGuid)
                    putInt(KEY_USER_TYPE, 1)
                }
                dismissCallback = function
            }
            dialog.show(fragmentManager)
        }

        /**
         * @param driverLevel 车主等级
         */
        fun showWithDriverLevel(
                blackUserId: String,
                orderGuid: String,
                driverLevel: String,
                fragmentManager: FragmentManager,
                function: ((userAdded: Boolean) -> Unit)? = null
        ) {
            // userType 2, together with driverLevel, makes onViewCreated send the exposure event
            // with the level and the user id.
            val dialog = HitchAddBlackListDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_USER_ID, blackUserId)
                    putString(KEY_ORDER_ID, orderGuid)
                    putString(KEY_DRIVER_LEVEL, driverLevel)
                    putInt(KEY_USER_TYPE, 2)
                }
                dismissCallback = function
            }
            dialog.show(fragmentManager)
        }

    }

}
