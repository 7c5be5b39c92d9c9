/*
 * Builds a loading dialog that the user cannot close by pressing back or touching outside, and
 * shows or hides it only while the host activity is alive. Create the dialog once with
 * getLoadingDialog, then pass that same instance to showLoading and hideLoading. Both methods cast
 * the context to BaseActivity. They return quietly when the context is null, when it is not a
 * BaseActivity (the cast exception is caught), or when the activity is finishing or destroyed.
 */
package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.HMUILoadingDialog

object CantCancelLoadingDialogHelper {

    private fun checkActivityClose(
        mActivity: Activity
    ): Boolean {
        return mActivity.isDestroyed || mActivity.isFinishing
    }

    @JvmStatic
    fun getLoadingDialog(context: Context): HMUILoadingDialog {
        val loadingDialog = HMUILoadingDialog.Builder(context).create()
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)
        return loadingDialog
    }

    @JvmStatic
    fun hideLoading(context: Context?, dialog: HMUILoadingDialog) {
        try {

            if (context != null) {
                val mActivity = context as BaseActivity

                if (checkActivityClose(mActivity)) {
                    return;
                }

                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        } catch (t: Exception) {
            return
        }

    }

    @JvmStatic
    fun showLoading(
        context: Context?,
        dialog: HMUILoadingDialog,
        text: String = ""
    ) {
        try {

            if (context != null) {
                val mActivity = context as BaseActivity

                if (checkActivityClose(mActivity)) {
                    return;
                }

                // A dialog that is already showing is left alone, so a second call does not update
                // its tip text.
                if (!dialog.isShowing) {
                    // An empty text, which is the default, sets the tip label to GONE so it takes
                    // no space; any other text makes the label visible.
                    dialog.findViewById<TextView>(R.id.tv_tip).let {
                        it.text = text
                        it.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                    }

                    dialog.show()
                }
            }
        } catch (t: Exception) {
            return
        }
    }

}
