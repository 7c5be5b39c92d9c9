package com.cytavel.hitch.business.order.details.newdriver

import androidx.fragment.app.Fragment
import com.cytavel.router.HelloRouter

/**
 * Opens a url handed by the server from a driver order page through the app's router.
 */
object HitchRouter {

    fun with(fragment: Fragment): Request = Request(fragment)

    class Request(private val fragment: Fragment) {
        private var url: String? = null

        fun url(url: String?): Request = apply { this.url = url }

        fun navigate() {
            if (!url.isNullOrEmpty()) {
                HelloRouter.navigate(fragment.context, url)
            }
        }
    }
}
