/*
 * Builds a dialog fragment whose content sits inside one FrameLayout container, with a centred
 * window that keeps the soft keyboard hidden and resizes for it. Subclasses supply a layout id, a
 * view setup hook and the window sizing. onCreateView inflates the layout into rootLayout, calls
 * initView and then starts the presenter. A new CoroutineSupport is made each time the view is
 * created and cancelled in onDestroyView, while the presenter lives until onDestroy. The dismiss
 * listener must be set before the dialog is created, or it is not attached.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Replaced in every onCreateView and cancelled in onDestroyView, so its work is tied to the
     * view, not to the fragment.
     */
    var coroutine: CoroutineSupport? = null

    /**
     * The same FrameLayout is returned for the fragment's whole life, and requireContext throws if
     * this is first read before attach.
     */
    protected val rootLayout by lazy { FrameLayout(requireContext()) }

    protected fun getDialogStyle(): Int = 0

    protected var presenter: BasePresenter? = null

    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * The stored listener is read only once, in onCreateDialog, so later calls do not reach a
     * dialog that already exists.
     */
    fun setDialogListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, getDialogStyle())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A failure while setting up the window is logged, and the dialog is still returned
        // without that setup.
        try {
            dialog.window?.setGravity(getDialogGravity())
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            dialog.setOnDismissListener(dismissListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        coroutine = CoroutineSupport()
        val contentViewId = getContentViewId()
        // A zero or negative id skips inflation and leaves rootLayout empty for initView to fill.
        if (contentViewId > 0) {
            val contentView: View? = try {
                // With a null parent, the layout_ attributes on the inflated root are not applied
                // inside rootLayout.
                inflater.inflate(contentViewId, null)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (null != contentView) {
                rootLayout.addView(contentView)
            }
        }
        // initView runs before presenter.onCreate, so a subclass can assign presenter here and
        // still have it started.
        initView(rootView = rootLayout, savedInstanceState = savedInstanceState)
        presenter?.onCreate()
        return rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        presenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coroutine?.cancel()
    }

    protected abstract fun getContentViewId(): Int

    protected abstract fun initView(rootView: View, savedInstanceState: Bundle?)

    override fun onStart() {
        super.onStart()
        // Runs on every start, once the dialog window exists, so the subclass sizing is applied
        // each time the dialog becomes visible.
        applyWindowParams(getDialog())
    }

    protected abstract fun applyWindowParams(dialog: Dialog?)

    override fun show(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss lets show run after state has been saved, though the add may
        // then be missing after a restore.
        manager.beginTransaction()?.apply {
            add(this@BaseDialogFragment, tag)
        }?.commitAllowingStateLoss()
    }

    fun getDialogGravity() = Gravity.CENTER
}
