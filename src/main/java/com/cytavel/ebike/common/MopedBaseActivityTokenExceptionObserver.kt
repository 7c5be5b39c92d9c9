/*
 * Lifecycle observer that sends the activity to the "/user/login" route whenever the flag is true;
 * false does nothing.
 */
package com.cytavel.ebike.common

import androidx.lifecycle.Observer
import com.cytavel.router.HelloRouter

internal class MopedBaseActivityTokenExceptionObserver<T>(private val activity: MopedBaseActivity) : Observer<Boolean> {

    override fun onChanged(it: Boolean) {
        if (it) {
            HelloRouter.navigate(activity, "/user/login")
        }
    }
}
