/*
 * Drives the fragment's loading indicator: an empty message hides it, and any other text shows it.
 */
package com.cytavel.ebike.common

internal class MopedBaseFragmentLoadingObserver(private val fragment: MopedBaseFragment) : (String) -> Unit {

    override fun invoke(it: String) {
        if (it.isEmpty()) {
            fragment.hideLoading()
        } else {
            fragment.showLoading(it)
        }
    }
}
