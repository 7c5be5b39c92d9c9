/*
 * Holds what HelloRouterRegister reads: the root handler's host, a completion listener and extra
 * interceptors.
 */
package com.cytavel.router.register

import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.listener.OnCompleteListener

class HelloRegisterConfig() {

    var routerHost: RouterHost? = null

    var completeListener: OnCompleteListener? = null

    var interceptors: List<HelloUriInterceptor> = ArrayList()

}
