/*
 * Gives fragments and activities ways to obtain MVI view models, connect them to lifecycles and
 * loading indicators, and observe their state. A view model is fetched from the owner's
 * ViewModelProviders scope, registered as a lifecycle observer, and optionally has its
 * loadingState drive showLoading or hideLoading. The observe helpers subscribe to uiState or
 * uiSingleEventFlow, either whole or reduced to one, two or three properties. The dispatcher
 * helpers route to fragment- or activity-specific observation with a sticky flag.
 */
package com.cytavel.mvi.ext

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.MviDispatcher
import com.cytavel.mvi.core.PageEvent
import com.cytavel.mvi.core.PageEventDispatcher
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import kotlinx.coroutines.flow.collectLatest
import kotlin.reflect.KProperty1

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
inline fun <reified T : MVIAndroidViewModel<S, A, E>, reified S : UIState, reified A : UIAction, reified E : UISingleEvent> BaseFragment.bindFragmentViewModelWithLoading():
        T {
    // Scoped to this fragment, so repeated calls on the same fragment return the same instance for
    // T.
    val vm = ViewModelProviders.of(this).get(T::class.java)
    lifecycle.addObserver(vm)
    // Uses viewLifecycleOwner, so this must be called while the fragment has a view or AndroidX
    // throws; the observer is removed when the view is destroyed. Comparing with true treats a
    // null value as hide.
    vm.loadingState.observe(viewLifecycleOwner, Observer {
        if (it == true) showLoading() else hideLoading()
    })
    return vm
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
inline fun <reified T : PageEventDispatcher<E>, reified E : PageEvent> Fragment.getPageEventDispatcherFromFragment(): T {
    // Scoped to the activity, so every fragment in it gets the same dispatcher instance; throws if
    // the fragment is not attached.
    return ViewModelProviders.of(activity!!).get(T::class.java)
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
inline fun <reified T : PageEventDispatcher<E>, reified E : PageEvent> FragmentActivity.getPageEventDispatcherFromActivity(): T {
    return ViewModelProviders.of(this).get(T::class.java)
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.observeState(
    vm: MVIAndroidViewModel<S, A, E>,
    observer: Observer<S>
) {
    vm.uiState.observe(this, observer)
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.observeWithUISingleEvent(
    vm: MVIAndroidViewModel<S, A, E>,
    callback: (event: E) -> Unit
) {
    lifecycleScope.launchWhenCreated {
        // Collection starts once the owner reaches CREATED and is cancelled when it is destroyed.
        vm.uiSingleEventFlow.collectLatest { callback(it) }
    }
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
fun <S : UIState, A : UIAction, E : UISingleEvent, V> LifecycleOwner.observeProperty(
        vm: MVIAndroidViewModel<S, A, E>,
        property: KProperty1<S, V>,
        observer: Observer<V>
) {
    // distinctUntilChanged compares mapped values with equals, so the observer only fires when the
    // selected property changes; for example, a new state that changes only another field gives
    // the same value and is skipped.
    Transformations.map(vm.uiState) {
        property.get(it)
    }
            .distinctUntilChanged()
            .observe(this, observer)
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
fun <S : UIState, A : UIAction, E : UISingleEvent, V, M> LifecycleOwner.observePropertyPair(
        vm: MVIAndroidViewModel<S, A, E>,
        property1: KProperty1<S, V>,
        property2: KProperty1<S, M>,
        observer: Observer<Pair<V, M>>
) {
    Transformations.map(vm.uiState) {
        // Pair and Triple compare by their parts, so the observer fires when any one of the
        // selected properties changes.
        Pair(property1.get(it), property2.get(it))
    }
            .distinctUntilChanged()
            .observe(this, observer)
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
fun <S : UIState, A : UIAction, E : UISingleEvent, V, M, N> LifecycleOwner.observePropertyTriple(
        vm: MVIAndroidViewModel<S, A, E>,
        property1: KProperty1<S, V>,
        property2: KProperty1<S, M>,
        property3: KProperty1<S, N>,
        observer: Observer<Triple<V, M, N>>
) {
    Transformations.map(vm.uiState) {
        Triple(property1.get(it), property2.get(it), property3.get(it))
    }
            .distinctUntilChanged()
            .observe(this, observer)
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
fun <T> LifecycleOwner.observeDispatcher(dispatcher: MviDispatcher<T>, observer: Observer<T>) {
    // Only Fragment and AppCompatActivity owners are handled; any other LifecycleOwner throws. The
    // false argument is the only difference from observeDispatcherSticky.
    when (this) {
        is Fragment -> dispatcher.observeFragment(this, false, observer)
        is AppCompatActivity -> dispatcher.observeActivity(this, false, observer)
        else -> throw RuntimeException("I won't support it")
    }
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
inline fun <reified T : MVIAndroidViewModel<S, A, E>, reified S : UIState, reified A : UIAction, reified E : UISingleEvent> Fragment.getFragmentViewModel():
        T {
    val vm = ViewModelProviders.of(this).get(T::class.java)
    // Unlike bindFragmentViewModelWithLoading, nothing observes loadingState here.
    lifecycle.addObserver(vm)
    return vm
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
inline fun <reified T : MVIAndroidViewModel<S, A, E>, reified S : UIState, reified A : UIAction, reified E : UISingleEvent> FragmentActivity.bindActivityViewModelWithLoading():
        T {
    val vm = ViewModelProviders.of(this).get(T::class.java)
    lifecycle.addObserver(vm)
    // Observed on the activity's own lifecycle; if the activity is not a BaseActivity, loading
    // changes are ignored.
    vm.loadingState.observe(this, Observer {
        (this as? BaseActivity)?.apply {
            if (it == true) showLoading() else hideLoading()
        }
    })
    return vm
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
fun <T> LifecycleOwner.observeDispatcherSticky(dispatcher: MviDispatcher<T>, observer: Observer<T>) {
    // Same routing as observeDispatcher but passes true as the sticky flag.
    when (this) {
        is Fragment -> dispatcher.observeFragment(this, true, observer)
        is AppCompatActivity -> dispatcher.observeActivity(this, true, observer)
        else -> throw RuntimeException("I won't support it")
    }
}

@Deprecated("不在更新，请使用com.cytavel.mvi.ktx下的扩展", replaceWith = ReplaceWith("com.cytavel.mvi.ktx"))
inline fun <reified T : MVIAndroidViewModel<S, A, E>, reified S : UIState, reified A : UIAction, reified E : UISingleEvent> Fragment.bindFragmentViewModelFromActivity():
        T {
    // Scoped to the host activity, so this view model is shared with the activity and its other
    // fragments, and each activity!! throws if the fragment is detached.
    val vm = ViewModelProviders.of(activity!!).get(T::class.java)
    // The activity's lifecycle drives the view model here, not the fragment's.
    activity!!.lifecycle.addObserver(vm)
    // Observed on the activity's lifecycle, so the observer outlives this fragment's view and is
    // only removed when the activity is destroyed.
    vm.loadingState.observe(activity!!, Observer {
        (activity as? BaseActivity)?.apply {
            if (it == true) showLoading() else hideLoading()
        }
    })
    return vm
}
