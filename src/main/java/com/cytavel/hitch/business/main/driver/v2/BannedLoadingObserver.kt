/*
 * Drives the fragment's loading indicator from observed values: true shows it, while false or null
 * hides it.
 */
package com.cytavel.hitch.business.main.driver.v2

import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

class BannedLoadingObserver<T>(
    private val fragment: BaseFragment,
) : Observer<T> {

    fun updateLoading(b: Boolean?) {
        if (b == true) {
            fragment.showLoading()
        } else {
            fragment.hideLoading()
        }
    }

    override fun onChanged(it: T) {
        // Emitted values must be Boolean or null, because any other type makes this cast throw.
        updateLoading(it as Boolean?)
    }

}
