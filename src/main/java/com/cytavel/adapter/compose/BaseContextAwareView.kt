/*
 * Base for a component with one view: the host attaches it to a parent, onCreate stores the result
 * of onViewCreate in view, refresh is left to subclasses, and onEvent posts ActionEvents to the
 * shared LiveData.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseContextAwareView : Observer<ActionEvent>, ViewLifeCycle{
    lateinit var view: View
    var context: Context? = null
        private set

    var parent: ViewGroup? = null
    var liveData: MutableLiveData<ActionEvent>? = null
    var argument: Bundle? = null
    var viewStyleType = HomeViewStyleEnum.HomepageStyle3_0
    override fun onChanged(t: ActionEvent?) {

    }

    override fun setArguments(argument: Bundle?) {
        this.argument = argument
    }

    abstract fun onViewCreate():View

    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        context = parent.context
    }

    /**
     * view is lateinit, so reading it before this runs throws; a subclass that needs context in
     * onViewCreate relies on onAttachView having run first.
     */
    override fun onCreate() {
        view = onViewCreate()
    }

    @Deprecated(message = "Deprecated method")
    override fun onDetach() {
    }

    override fun onViewAttach() {

    }

    override fun onViewDetach() {

    }

    /**
     * Visibility changes are ignored here, so onViewAttach and onViewDetach are never driven by
     * it.
     */
    @Deprecated(message = "Deprecated method")
    override fun onVisibleChange(visible: Boolean) {
    }

    override fun onPause() = Unit

    override fun onResume() = Unit

    override fun onStop() = Unit

    /**
     * Context is dropped here, not in onDetach, which does nothing.
     */
    override fun onDestroy() {
        context = null
    }

    abstract fun refresh()

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    fun onEvent(action: String, bundle: Bundle?) {
        liveData?.value = ActionEvent(action, bundle)
    }
}
