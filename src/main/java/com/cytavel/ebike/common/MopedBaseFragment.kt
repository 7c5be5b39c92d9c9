/*
 * Base fragment that mirrors the activity base: it reaches its host activity, sends toasts through
 * showError, and on destroy dismisses the loading dialog and unregisters from the action bus
 * before the base teardown. The content view id, view setup and login or network notifications are
 * empty defaults for subclasses.
 */
package com.cytavel.ebike.common

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.ebike.vvm.vmcommon.BaseViewModelInterface
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser
import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter
import com.cytavel.ui.app.dialog.HMUILoadingDialog

abstract class MopedBaseFragment : BaseFragment(), IMopedBase, IActionBusSubjecter, BaseViewModelInterface {
    /**
     * Null while the fragment is not attached, since getActivity() returns null then.
     */
    override val appCompatActivity: AppCompatActivity?
        get() = getActivity() as AppCompatActivity?

    override fun getContentViewId(): Int {
        return 0
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun showToast(msg: String) {
        showError(msg)
    }

    override fun notifyLoginStateChange(isLogin: Boolean) {

    }

    override fun notifyNetChange(connect: Boolean) {

    }

    var loadingDialog: HMUILoadingDialog? = null

    override fun onDestroy() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        ActionBusProcesser.getInstance().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
