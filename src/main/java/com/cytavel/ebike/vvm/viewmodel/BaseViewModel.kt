/*
 * Base presenter that links a screen host, given as a BaseViewModelInterface, to model-control
 * ViewModels and UI-response objects. The constructor adds it as an observer of the host
 * activity's lifecycle, so the empty onCreate to onDestroy hooks can be overridden by subclasses.
 * bindModelControl gets a control from the activity or fragment ViewModelProvider, chosen by
 * isActivityMode(). It wires the control's error, loading and token LiveData to toasts, the
 * loading indicator and login navigation. dispatchBundle passes bundles to whichever listener was
 * bound last.
 */
package com.cytavel.ebike.vvm.viewmodel

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ebike.vvm.modelcontrol.BaseEBikeModelControl
import com.cytavel.ebike.vvm.modelcontrol.EBikeLifecycleEventObserver
import com.cytavel.ebike.vvm.modelcontrol.EBikeNotifyEvent
import com.cytavel.ebike.vvm.uiresponse.BaseUIResponse
import com.cytavel.ebike.vvm.vmcommon.BaseViewModelInterface
import com.cytavel.ebike.vvm.vmcommon.ViewModelCallBackListener
import com.cytavel.router.HelloRouter

open class BaseViewModel(mBaseContext: BaseViewModelInterface) : LifecycleObserver {
    private val viewModelInterface: BaseViewModelInterface = mBaseContext

    /**
     * Registers on the activity's lifecycle even in fragment mode; if getActivity2() returns null
     * nothing is registered and the lifecycle hooks below never run.
     */
    init {
        viewModelInterface.getActivity2()?.lifecycle?.addObserver(this)
    }

    fun getModelInterface() = viewModelInterface

    private fun observeToast(owner: LifecycleOwner, data: MutableLiveData<EBikeNotifyEvent<String>>) {
        // Empty messages are skipped, so only real error text produces a toast.
        data.observe(owner, EBikeLifecycleEventObserver {
                    if (it.isEmpty()) return@EBikeLifecycleEventObserver
                    getModelInterface().showToast(it)
                }
        )
    }

    private fun observeLoading(owner: LifecycleOwner, data: MutableLiveData<EBikeNotifyEvent<String>>) {
        data.observe(
                owner, EBikeLifecycleEventObserver {
            if (it.isEmpty()) getModelInterface().hideLoading()
            else getModelInterface().showLoading(it)
        }
        )
    }

    private fun observeLoginRequired(owner: LifecycleOwner, data: MutableLiveData<Boolean>) {
        // Only a true value navigates and false is ignored; navigation goes through
        // requiredActivity, which throws if the host has no activity.
        data.observe(owner) { it: Boolean ->
            if (it) {
                HelloRouter.navigate(requiredActivity, "/user/login")
            }
        }
    }

    /**
     * Precondition: getActivity2() in activity mode, or getFragment() in fragment mode, must be
     * non-null, otherwise the !! calls throw. The control is scoped to that owner, so binds on the
     * same owner share one instance, but every call adds another set of observers to it.
     */
    fun <T : BaseEBikeModelControl> bindModelControl(modelControlClazz: Class<T>): T {
        val modelControl = if (viewModelInterface.isActivityMode()) {
            ViewModelProvider(viewModelInterface.getActivity2()!!).get(modelControlClazz).also {
                observeToast(getModelInterface().getActivity2()!!, it.errorMessage)
                observeLoading(getModelInterface().getActivity2()!!, it.loadingMessage)
                observeLoginRequired(getModelInterface().getActivity2()!!, it.tokenError)
            }
        } else {
            ViewModelProvider(viewModelInterface.getFragment()!!).get(modelControlClazz).also {
                observeToast(getModelInterface().getFragment()!!, it.errorMessage)
                observeLoading(getModelInterface().getFragment()!!, it.loadingMessage)
                observeLoginRequired(getModelInterface().getFragment()!!, it.tokenError)
            }
        }
        return modelControl
    }

    open val contentView: View?
        get() = null

    var callBackListener: ViewModelCallBackListener? = null

    open fun onBundleReceived(bundle: Bundle) {}

    /**
     * The default only merges hashMap into the response through putExtras.
     */
    open fun dispatchUIResponse(uiResponse: BaseUIResponse, hashMap: HashMap<String, String>) {
        uiResponse.putExtras(hashMap)
    }

    open fun bindCallBackListener(viewModelCallBackListener: ViewModelCallBackListener) {
        callBackListener = viewModelCallBackListener
    }

    /**
     * Runs block with the activity as receiver, and skips it without notice when there is no
     * activity or it is already destroyed.
     */
    fun runWithActivity(block: Context.() -> Unit) {
        val activity = viewModelInterface.getActivity2() ?: return
        if (activity.isDestroyed) return
        block.invoke(activity)
    }

    /**
     * Needs a no-argument constructor reachable by reflection; the instance joins the activity or
     * fragment lifecycle by mode and is attached to this host before it is returned.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun <T : BaseUIResponse> createUIResponse(uIResponseClazz: Class<T>): T {
        val instance = uIResponseClazz.newInstance()
        if (getModelInterface().isActivityMode()) {
            getModelInterface().getActivity2()?.lifecycle?.addObserver(instance)
        } else {
            getModelInterface().getFragment()?.lifecycle?.addObserver(instance)
        }
        instance.attachViewModel(getModelInterface())
        return instance
    }

    /**
     * Does nothing until bindCallBackListener has set a listener.
     */
    open fun dispatchBundle(bundle: Bundle) {
        callBackListener?.onCallback(bundle)
    }

    @Deprecated("该方法非空安全", replaceWith = ReplaceWith(expression = "getContextBlock"))
    val requiredActivity: FragmentActivity
        get() = viewModelInterface.getActivity2()!!

    // Only resolved in fragment mode; activity mode yields null.
    val context: Context?
        get() = if (viewModelInterface.isActivityMode()) {
            null
        } else {
            viewModelInterface.getFragment()?.activity
        }

    fun getLifecycleOwner(): LifecycleOwner? {
        return viewModelInterface.getLifecycleOwner()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {}

    /**
     * True when the stored token is non-empty; TextUtils.isEmpty counts a null token as empty too.
     */
    fun isLoggedIn() = !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())
}
