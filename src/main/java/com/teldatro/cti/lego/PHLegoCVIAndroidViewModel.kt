/*
 * Base view model that queues LegoAction values on a rendezvous channel and runs them through
 * handleAction in one coroutine. submitLegoAction launches a coroutine per action, so the caller
 * never waits for the consumer. onCleared closes the channel, which ends the consuming loop.
 */
package com.teldatro.cti.lego

import android.app.Application
import androidx.annotation.MainThread
import androidx.lifecycle.viewModelScope
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import com.teldatro.cti.lego.legoAction.LegoAction
import com.teldatro.cti.pagestate.CTIViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

abstract class PHLegoCVIAndroidViewModel<S : UIState, A : UIAction, E : UISingleEvent>(application: Application) : CTIViewModel<S, A, E>(application) {

    private val actionChannelLazy = lazy { Channel<LegoAction>() }
    private val actionChannel : Channel<LegoAction> get() = actionChannelLazy.value

    init {
        // Handles submitted actions one by one, in the order they were sent.
        viewModelScope.launch {
            for (action in actionChannel) {
                handleAction(action)
            }
        }
    }

    /**
     * Runs inside the consumer coroutine, so the next action is not received until this returns.
     */
    abstract fun handleAction(action: LegoAction)

    @MainThread
    fun submitLegoAction(action: LegoAction) {
        viewModelScope.launch {
            actionChannel.send(action)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Closing the channel lets the for loop in init finish.
        actionChannel.close()
    }
}
