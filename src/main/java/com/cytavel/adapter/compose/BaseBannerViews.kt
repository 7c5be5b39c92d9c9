/*
 * Base for banner components: a host attaches it to a parent, hands it a LiveData and a callback,
 * and drives lifecycle and visibility, while the component reports its view list to the callback
 * and posts ActionEvents to the LiveData.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseBannerViews: ViewComposeImp , Observer<ActionEvent>, ViewLifeCycle{
    var context:Context? = null
        private set

    var parent: ViewGroup? = null
    var liveData: MutableLiveData<ActionEvent>? = null
    var argument: Bundle? = null
    var mVisible = false
    var bannerCallBack: BannerInterface? = null
        set(bannerCallBack) {
            field = bannerCallBack
        }
    var viewStyleType = HomeViewStyleEnum.HomepageStyle3_0

    fun notifyViewChange() {
        bannerCallBack?.onViewsChanged(this, getViewList())
    }

    open fun notifyViewRemove(view:View) {
        bannerCallBack?.onViewRemoved(this, view)
    }

    override fun onChanged(t: ActionEvent?) {

    }

    override fun setArguments(argument: Bundle?) {
        this.argument = argument
    }

    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        context = parent.context
    }

    override fun onCreate() = Unit

    /**
     * Clears only context; parent and liveData stay set.
     */
    override fun onDetach() {
        context = null
    }

    override fun onViewAttach() {

    }

    override fun onViewDetach() {

    }

    /**
     * Acts only on a change: mVisible starts false, so a first call with false does nothing, and
     * true followed by true calls onViewAttach once.
     */
    override fun onVisibleChange(visible: Boolean) {
        if (mVisible != visible) {
            if (visible) {
                onViewAttach()
            } else {
                onViewDetach()
            }
            mVisible = visible
        }
    }

    override fun onPause() = Unit

    override fun onResume() = Unit

    override fun onStop() = Unit

    override fun onDestroy() = Unit

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    /**
     * Does nothing while liveData is null; setting value dispatches to observers at once, so call
     * it on the main thread.
     */
    fun onEvent(action: String, bundle: Bundle?) {
        liveData?.value = ActionEvent(action, bundle)
    }


}
