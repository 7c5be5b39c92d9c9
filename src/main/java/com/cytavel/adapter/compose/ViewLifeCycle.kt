package com.cytavel.adapter.compose

import android.os.Bundle
import android.view.ViewGroup

/**
 * The life of a view composed into a page: arguments, attachment to its parent, creation, the
 * page's lifecycle and its own visibility.
 */
interface ViewLifeCycle {
    fun setArguments(args: Bundle?)
    fun onAttachView(parent: ViewGroup)
    fun onCreate()
    fun onDetach()
    fun onViewAttach()
    fun onViewDetach()
    fun onVisibleChange(visible: Boolean)
    fun onPause()
    fun onResume()
    fun onStop()
    fun onDestroy()
}
