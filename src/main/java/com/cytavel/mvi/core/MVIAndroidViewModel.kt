/*
 * Runs an action loop for an Android ViewModel. A coroutine started at construction reads
 * submitted actions from a channel in order and hands each one to the subclass's handleAction. The
 * subclass then publishes state, loading flags or one-off events. All backing holders are created
 * lazily, so createInitialUiState runs only when state is first read or set. onCleared detaches
 * the internal observer and closes both channels.
 */
package com.cytavel.mvi.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.broadcast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch

abstract class MVIAndroidViewModel<S : UIState, A : UIAction, E : UISingleEvent>(
    application: Application
) :
    AndroidViewModel(application), DefaultLifecycleObserver {
    private val loadingStateData by lazy {
        MutableLiveData(false)
    }
    private val uiStateData by lazy {
        MutableLiveData(createInitialUiState())
    }
    private val uiActionChannel by lazy {
        // This is a rendezvous channel: each send suspends inside its own launched coroutine until
        // the init loop takes the action, so callers never block.
        Channel<A>()
    }
    private val uiSingleEventChannel by lazy {
        Channel<E>()
    }
    val loadingState: LiveData<Boolean> by lazy {
        loadingStateData
    }

    /** The same loading state, under the name the pages observe. */
    val loadingUIState: LiveData<Boolean>
        get() = loadingState

    /** The same loading state again, under the name the publish page observes. */
    val loadingLiveData: LiveData<Boolean>
        get() = loadingState
    val uiSingleEventFlow: Flow<E> by lazy {
        // Each collector of this flow opens its own subscription to the broadcast, so every active
        // collector receives the events sent after it subscribed.
        uiSingleEventChannel.broadcast().asFlow()
    }

    // No-op observer that keeps the distinct state LiveData active
    private val idleObserver by lazy {
        Observer<S> { }
    }
    val uiState: LiveData<S> by lazy {
        // Consecutive equal states are dropped. The forever observer keeps this derived LiveData
        // attached to its source even when no page observes it.
        uiStateData.distinctUntilChanged().also {
            it.observeForever(idleObserver)
        }
    }

    init {
        viewModelScope.launch {
            // Actions are handled one at a time, and the loop ends once onCleared closes the
            // channel.
            for (action in uiActionChannel) {
                handleAction(action)
            }
        }
    }

    protected abstract fun handleAction(action: A)

    protected fun submitSingleEvent(event: E) {
        viewModelScope.launch {
            uiSingleEventChannel.send(event)
        }
    }

    protected fun showLoading() {
        // postValue lets the loading flag be toggled from any thread.
        loadingStateData.postValue(true)
    }

    protected fun hideLoading() {
        loadingStateData.postValue(false)
    }

    fun submitAction(action: A) {
        viewModelScope.launch {
            uiActionChannel.send(action)
        }
    }

    /** The pages hand actions in under this name too; it is submitAction. */
    fun dispatch(action: A) = submitAction(action)

    protected fun setUiState(uiState: S) {
        // This uses value rather than postValue, so it must run on the main thread, as
        // handleAction does inside viewModelScope.
        uiStateData.value = uiState
    }

    abstract fun createInitialUiState(): S

    override fun onCleared() {
        uiState.removeObserver(idleObserver)
        super.onCleared()
        uiActionChannel.close()
        uiSingleEventChannel.close()
    }
}
