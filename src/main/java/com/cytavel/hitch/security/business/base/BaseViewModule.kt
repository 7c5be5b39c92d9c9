/*
 * Base view model that holds a loading flag and a toast message as LiveData, each created only on
 * first access, and also exposes each one as a Flow built over that same LiveData. showLoading and
 * hideLoading set the value directly, so they must run on the main thread.
 */
package com.cytavel.hitch.security.business.base

import android.app.Application
import androidx.annotation.MainThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.Flow

abstract class BaseViewModule(application: Application) :
    AndroidViewModel(application) {

    @Suppress("JoinDeclarationAndAssignment")
    @JvmField
    val loadingUiState: Lazy<MutableLiveData<Boolean>>
    @JvmField
    val toastUiState: Lazy<MutableLiveData<String>>
    @JvmField
    val loadingFlow: Lazy<Flow<Boolean>>
    @JvmField
    val toastFlow: Lazy<Flow<String>>

    init {

        loadingUiState = lazy { MutableLiveData(false) }

        toastUiState = lazy { MutableLiveData<String>() }

        // The Flow wraps the same LiveData object, so showLoading and hideLoading also emit to
        // anyone collecting loadingFlow.
        loadingFlow = lazy { loadingLiveData.asFlow() }

        toastFlow = lazy { toastLiveData.asFlow() }
    }

    @Suppress("PropertyName")
    val loadingLiveData: MutableLiveData<Boolean>
        get() = loadingUiState.value

    @Suppress("PropertyName")
    val toastLiveData: MutableLiveData<String>
        get() = toastUiState.value

    @MainThread
    fun showLoading() {
        loadingLiveData.value = true
    }

    @MainThread
    fun hideLoading() {
        loadingLiveData.value = false
    }
}
