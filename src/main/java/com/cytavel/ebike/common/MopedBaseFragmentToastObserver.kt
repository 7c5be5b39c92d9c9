/*
 * Shows each non-empty message through the fragment's showToast; empty messages are dropped.
 */
package com.cytavel.ebike.common

internal class MopedBaseFragmentToastObserver(private val fragment: MopedBaseFragment) : (String) -> Unit {

    override fun invoke(it: String) {
        if(it.isEmpty()) {
            return
        }

        fragment.showToast(it)
    }
}
