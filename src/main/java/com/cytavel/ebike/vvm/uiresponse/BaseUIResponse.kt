/*
 * Base class for UI pieces that observe a lifecycle and reach their host through a view model
 * interface. attachViewModel stores the view model first and then calls onAttachActivity if an
 * activity can be obtained, so subclasses see the activity only after attachment. The toast,
 * loading and activity helpers all forward to the stored view model and do nothing while it is
 * null. Data goes out through dispatchBundle to the bound listener. String extras are kept in a
 * map that putExtras merges into and setExtras replaces.
 */
package com.cytavel.ebike.vvm.uiresponse

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ebike.vvm.vmcommon.BaseViewModelInterface
import com.cytavel.ebike.vvm.vmcommon.ViewModelCallBackListener

open class BaseUIResponse : LifecycleObserver {

    private var viewModel: BaseViewModelInterface? = null
    private var uiResponseListener: ViewModelCallBackListener? = null
    /**
     * Starts empty. setExtras swaps in the caller's map itself, so later putExtras calls write
     * into that same map, and getExtras returns the live map.
     */
    private var extras: HashMap<String, String> = HashMap()
    fun hasToken(): Boolean {
        // True only when the stored user token is neither null nor empty.
        return !TextUtils.isEmpty(DBAccessor.getInstance().userDBAccessor.userToken)
    }

    open fun onAttachActivity(context: FragmentActivity) {

    }

    open fun putExtras(map: HashMap<String, String>) {
        extras.putAll(map)
    }

    open fun createView(): View? {
        return null
    }

    fun setExtras(extras: HashMap<String, String>) {
        this.extras = extras
    }

    open fun onReceiveBundle(bundle: Bundle) {

    }

    fun getExtras(): HashMap<String, String> {
        return extras
    }

    fun dispatchBundle(bundle: Bundle) {
        // The bundle is silently dropped when no listener is bound.
        uiResponseListener?.onCallback(bundle)
    }


    open fun bindUiResponseListener(uiResponseListener: ViewModelCallBackListener) {
        this.uiResponseListener = uiResponseListener
    }

    fun setUiResponseListener(uiResponseListener: ViewModelCallBackListener?) {
        this.uiResponseListener = uiResponseListener
    }

    fun getUiResponseListener(): ViewModelCallBackListener? {
        return uiResponseListener
    }


    fun setViewModel(viewModel: BaseViewModelInterface?) {
        this.viewModel = viewModel
    }

    fun getViewModel(): BaseViewModelInterface? {
        return this.viewModel
    }

    fun attachViewModel(baseContext: BaseViewModelInterface) {
        this.viewModel = baseContext

        this.viewModel?.getActivity2()?.let { activity ->
            onAttachActivity(activity)
        }
    }


    fun showMessage(msg: String) {
        this.viewModel?.showToast(msg)
    }

    fun showLoading(msg: String) {
        this.viewModel?.showLoading(msg)
    }

    fun getActivity(): FragmentActivity? {
        return this.viewModel?.getActivity2()
    }

    fun getContext(): Context? {
        // 只在非 activity 模式下取 fragment 所在的 activity，其余情况返回 null
        return if (viewModel != null && !viewModel!!.isActivityMode()) {
            viewModel?.getFragment()?.activity
        } else {
            null
        }
    }

    fun hideLoading() {
        this.viewModel?.hideLoading()
    }

    /**
     * These hooks run only once the instance is registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {

    }

}
