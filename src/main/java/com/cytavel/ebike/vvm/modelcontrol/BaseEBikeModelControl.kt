/*
 * ViewModel base that owns a CoroutineSupport scope, runs suspend blocks in it and cancels it when
 * the model is cleared. Its LiveData fields for loading, error and token failure are the targets
 * EBikeModelRequestOnView's Builder can post to.
 */
package com.cytavel.ebike.vvm.modelcontrol

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import kotlinx.coroutines.launch

open class BaseEBikeModelControl: ViewModel() {
    val coroutineSupport = CoroutineSupport()

    // Runs the given suspend block in this model's coroutine scope
    fun launch(func: suspend () -> Unit) {
        coroutineSupport.launch {
            func()
        }
    }

    override fun onCleared() {
        // Cancelling here stops any block still running from launch once the view model is
        // cleared.
        coroutineSupport.cancel()
        super.onCleared()
    }

    /**
     * An event with an empty string marks the end of loading, as EBikeModelRequestOnView posts it.
     */
    var loadingMessage = MutableLiveData<EBikeNotifyEvent<String>>()
    var errorMessage = MutableLiveData<EBikeNotifyEvent<String>>()
    var tokenError = MutableLiveData<Boolean>()
}
