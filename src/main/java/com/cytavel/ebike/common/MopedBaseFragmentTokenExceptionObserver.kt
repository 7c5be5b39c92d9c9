/*
 * Sends the host activity to the "/user/login" route when the flag is true; it skips the call
 * while the fragment is detached.
 */
package com.cytavel.ebike.common

import androidx.lifecycle.Observer
import com.cytavel.router.HelloRouter

internal class MopedBaseFragmentTokenExceptionObserver<T>(private val fragment: MopedBaseFragment) : Observer<Boolean> {

    override fun onChanged(it: Boolean) {
        if (it && fragment.activity != null) {
            HelloRouter.navigate(fragment.activity, "/user/login")
        }
    }
}
