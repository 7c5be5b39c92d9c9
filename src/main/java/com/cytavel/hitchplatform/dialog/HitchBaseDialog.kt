package com.cytavel.hitchplatform.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

/**
 * Base of the hitch dialogs: a dialog fragment whose content is the layout of getContentViewId(),
 * inflated into [rootView]. With useBottomSheet() the dialog sits at the bottom of the screen, full
 * width, as high as its content or as the peek height set with setBottomSheetPeekHeight.
 */
abstract class HitchBaseDialog : AppCompatDialogFragment() {

    /** The container that holds the inflated content layout as its first child. */
    lateinit var rootView: ViewGroup
        protected set

    /** The activity the dialog is attached to, set in onAttach. */
    lateinit var hostActivity: FragmentActivity
        private set

    private var peekHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    private var onDismissListener: DialogInterface.OnDismissListener? = null

    private var onCancelListener: (() -> Unit)? = null

    private var presenter: BasePresenter? = null

    /** Whether a tap outside closes the dialog; set it once the dialog exists (onViewCreated on). */
    var isCanceledOnTouchOutside: Boolean = true
        @JvmName("updateCanceledOnTouchOutside") set(value) {
            field = value
            dialog?.setCanceledOnTouchOutside(value)
        }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    @LayoutRes
    abstract fun getContentViewId(): Int

    open fun useBottomSheet(): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = FrameLayout(inflater.context)
        inflater.inflate(getContentViewId(), rootView, true)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        applyBottomSheetLayout()
    }

    /** Shows msg as a short toast on the dialog's context, as the dialogs' own checks do. */
    fun toast(msg: CharSequence?) = HMUIToast.toast(context, msg?.toString())

    fun setBottomSheetPeekHeight(height: Int) {
        peekHeight = height
        applyBottomSheetLayout()
    }

    /** A tap outside the bottom sheet closes it. */
    fun setBottomSheetTouchCancelable() {
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        isCanceledOnTouchOutside = cancel
    }

    /** The window's width as this fraction of the screen's width. */
    fun setDialogWidth(fraction: Float) {
        dialog?.window?.run {
            setLayout((context.resources.displayMetrics.widthPixels * fraction).toInt(), attributes.height)
        }
    }

    /** The window as wide as the screen less [margin] pixels on each side. */
    fun setDialogMargin(margin: Int) {
        dialog?.window?.run {
            setLayout(context.resources.displayMetrics.widthPixels - 2 * margin, attributes.height)
        }
    }

    /** The window sits at the bottom of the screen. */
    fun setDialogBottom() {
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    /** Called after each dismissal of this dialog. */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        onDismissListener = listener
    }

    /**
     * Ties the presenter to this dialog's lifecycle, as BaseActivity and BaseFragment do. The dialogs
     * set it once their view exists, so its onCreate runs at once.
     */
    fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /** Runs when the dialog is cancelled (back key or a tap outside), not on dismiss(). */
    fun setOnCancelListener(listener: (() -> Unit)?) {
        onCancelListener = listener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelListener?.invoke()
    }

    /** The coroutine support registered for the host activity, or null before attach or without one. */
    @get:JvmName("hostCoroutine")
    val coroutine: CoroutineSupport?
        get() = activity?.let { HitchCoroutineSupportManager.getCoroutineSupport(it) }

    /** The same scope, under the getter name that the Java-style callers use. */
    fun getCoroutine(): CoroutineSupport? = coroutine

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    /** Shows the dialog once: a dialog that is already added is not added again. */
    open fun show(fragmentManager: FragmentManager) {
        if (isAdded || fragmentManager.isStateSaved) return
        show(fragmentManager, javaClass.simpleName)
    }

    private var loadingDialog: com.cytavel.ui.app.dialog.HMUILoadingDialog? = null

    /** Shows the app's loading dialog over the host activity until hideLoading. */
    open fun showLoading() {
        val host = activity ?: return
        if (loadingDialog?.isShowing != true) {
            loadingDialog = com.cytavel.ui.app.dialog.HMUILoadingDialog.Builder(host)
                .setMessage(host.getString(com.cytavel.hellobikeatlas.R.string.loading_msg)).create().also { it.show() }
        }
    }

    open fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun applyBottomSheetLayout() {
        if (!useBottomSheet()) return
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, peekHeight)
        }
    }
}
