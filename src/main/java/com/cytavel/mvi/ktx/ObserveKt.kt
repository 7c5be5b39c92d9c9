package com.cytavel.mvi.ktx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.MviDispatcher
import com.cytavel.mvi.core.PageEvent
import com.cytavel.mvi.core.PageEventDispatcher
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import kotlin.reflect.KProperty1

/// Page bindings of an MVI view model: its state, parts of its state, its single events, and the
/// events of a page dispatcher, each for the life of the owner.

/**
 * Calls onChanged with the part of the state that selector picks, each time that part changes,
 * while lifecycleOwner is at least started.
 */
fun <S : UIState, A : UIAction, E : UISingleEvent, V> observeState(
    lifecycleOwner: LifecycleOwner,
    viewModel: MVIAndroidViewModel<S, A, E>,
    selector: (S) -> V,
    onChanged: (V) -> Unit
) {
    viewModel.uiState.map { selector(it) }.distinctUntilChanged()
        .observe(lifecycleOwner, Observer { onChanged(it) })
}

@JvmName("observeStateOf")
fun <S : UIState, A : UIAction, E : UISingleEvent, V> LifecycleOwner.observeState(
    viewModel: MVIAndroidViewModel<S, A, E>,
    selector: (S) -> V,
    onChanged: (V) -> Unit
) = observeState(this, viewModel, selector, onChanged)

/**
 * Calls callback with each single event the view model sends while owner is at least created.
 */
fun <S : UIState, A : UIAction, E : UISingleEvent> observeEvent(
    owner: LifecycleOwner,
    vm: MVIAndroidViewModel<S, A, E>,
    callback: (E) -> Unit
) {
    owner.lifecycleScope.launchWhenCreated {
        vm.uiSingleEventFlow.collect { callback(it) }
    }
}

@JvmName("observeEventOf")
fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.observeEvent(
    vm: MVIAndroidViewModel<S, A, E>,
    callback: (E) -> Unit
) = observeEvent(this, vm, callback)

fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.observeUISingleEvent(
    vm: MVIAndroidViewModel<S, A, E>,
    callback: (E) -> Unit
) = observeEvent(this, vm, callback)

/** Calls callback with each event dispatched after now. */
fun <T> LifecycleOwner.observeEvent(dispatcher: MviDispatcher<T>, callback: (T) -> Unit) {
    dispatcher.observeOwner(this, false, Observer { callback(it) })
}

fun <T : PageEvent> LifecycleOwner.observePageEvent(dispatcher: PageEventDispatcher<T>, callback: (T) -> Unit) =
    observeEvent(dispatcher, callback)

fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.observeUIState(
    vm: MVIAndroidViewModel<S, A, E>,
    callback: (S) -> Unit
) {
    vm.uiState.observe(this, Observer { callback(it) })
}

/** Calls callback with the two properties whenever either of them changes. */
fun <S : UIState, A : UIAction, E : UISingleEvent, V, M> LifecycleOwner.observeProperty2(
    vm: MVIAndroidViewModel<S, A, E>,
    property1: KProperty1<S, V>,
    property2: KProperty1<S, M>,
    callback: (Pair<V, M>) -> Unit
) {
    vm.uiState.map { property1.get(it) to property2.get(it) }.distinctUntilChanged()
        .observe(this, Observer { callback(it) })
}

/** Calls callback with the property each time it changes; it is observeProperty. */
fun <S : UIState, A : UIAction, E : UISingleEvent, V> LifecycleOwner.observeStateProperty(
    vm: MVIAndroidViewModel<S, A, E>,
    property: KProperty1<S, V>,
    callback: (V) -> Unit
) = observeProperty(vm, property, Observer { callback(it) })

/** Calls callback with the part of the state that property names, each time it changes; it is observeProperty. */
fun <S : UIState, A : UIAction, E : UISingleEvent, V> LifecycleOwner.observePartialState(
    vm: MVIAndroidViewModel<S, A, E>,
    property: KProperty1<S, V>,
    callback: (V) -> Unit
) = observeProperty(vm, property, Observer { callback(it) })

fun <S : UIState, A : UIAction, E : UISingleEvent, V, M> LifecycleOwner.observeStatePair(
    vm: MVIAndroidViewModel<S, A, E>,
    property1: KProperty1<S, V>,
    property2: KProperty1<S, M>,
    callback: (Pair<V, M>) -> Unit
) = observeProperty2(vm, property1, property2, callback)

/** Calls callback with the three properties whenever any of them changes. */
fun <S : UIState, A : UIAction, E : UISingleEvent, V, M, N> LifecycleOwner.observeProperty3(
    vm: MVIAndroidViewModel<S, A, E>,
    property1: KProperty1<S, V>,
    property2: KProperty1<S, M>,
    property3: KProperty1<S, N>,
    callback: (Triple<V, M, N>) -> Unit
) {
    vm.uiState.map { Triple(property1.get(it), property2.get(it), property3.get(it)) }.distinctUntilChanged()
        .observe(this, Observer { callback(it) })
}

fun <S : UIState, A : UIAction, E : UISingleEvent, V, M, N> LifecycleOwner.observeStateTriple(
    vm: MVIAndroidViewModel<S, A, E>,
    property1: KProperty1<S, V>,
    property2: KProperty1<S, M>,
    property3: KProperty1<S, N>,
    callback: (Triple<V, M, N>) -> Unit
) = observeProperty3(vm, property1, property2, property3, callback)

/** Calls onChanged with the whole state each time it is set, while lifecycleOwner is at least started. */
fun <S : UIState, A : UIAction, E : UISingleEvent> observeState(
    lifecycleOwner: LifecycleOwner,
    viewModel: MVIAndroidViewModel<S, A, E>,
    onChanged: (S) -> Unit
) = lifecycleOwner.observeUIState(viewModel, onChanged)

/** Calls callback with each single event the view model sends while owner is at least created. */
fun <S : UIState, A : UIAction, E : UISingleEvent> observeSingleEvent(
    owner: LifecycleOwner,
    vm: MVIAndroidViewModel<S, A, E>,
    callback: (E) -> Unit
) = owner.observeSingleEvent(vm, callback)

/** Calls onChanged with the property each time it changes; it is observeStateProperty. */
fun <S : UIState, A : UIAction, E : UISingleEvent, V> LifecycleOwner.observeSelectedState(
    vm: MVIAndroidViewModel<S, A, E>,
    property: KProperty1<S, V>,
    onChanged: (V) -> Unit
) = observeStateProperty(vm, property, onChanged)

/** Binds the property to the page: onChanged runs with it each time it changes; it is observeStateProperty. */
fun <S : UIState, A : UIAction, E : UISingleEvent, V> LifecycleOwner.bindTo(
    vm: MVIAndroidViewModel<S, A, E>,
    property: KProperty1<S, V>,
    onChanged: (V) -> Unit
) = observeStateProperty(vm, property, onChanged)
