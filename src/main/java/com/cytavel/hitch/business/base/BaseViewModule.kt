/*
 * Keeps a view model's loading flag and toast text in LiveData, exposed as Flows that the bind
 * helpers collect; the setters assign value directly, so they must run on the main thread.
 */
package com.cytavel.hitch.business.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.Flow

abstract class BaseViewModule(application: Application) : AndroidViewModel(application) {

    private val loadingLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>(false) }
    val loadingFlow: Flow<Boolean> by lazy {
        loadingLiveData.asFlow()
    }

    /**
     * Starts empty, which the binders' isEmpty check skips when a collector first receives the
     * current value.
     */
    private val toastLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>("") }
    val toastFlow: Flow<String> by lazy {
        toastLiveData.asFlow()
    }

    fun showToast(msg: String) {
        toastLiveData.value = msg
    }


    fun showLoadingState() {
        loadingLiveData.value = true
    }

    fun hideLoadingState() {
        loadingLiveData.value = false
    }

}
