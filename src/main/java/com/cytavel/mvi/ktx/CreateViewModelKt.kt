package com.cytavel.mvi.ktx

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.cytavel.mvi.core.MVIAndroidViewModel

/**
 * The view model T of this fragment, built by factory when it is first read (for a constructor
 * viewModel's params can't reach); like viewModel it then observes the fragment's lifecycle.
 */
inline fun <reified T : MVIAndroidViewModel<*, *, *>> Fragment.createViewModel(noinline factory: () -> T): Lazy<T> = lazy {
    val provider = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = factory() as VM
    })
    provider[T::class.java].also { lifecycle.addObserver(it) }
}
