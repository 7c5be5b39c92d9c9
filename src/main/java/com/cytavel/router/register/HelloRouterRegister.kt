/*
 * Sets up the router. Each call stores the config, turns off Debugger logging and debug mode,
 * installs a global completion listener and a HelloActivityLauncher, and calls Router.init with
 * the root handler. The first overload builds a HelloDefaultHandler and adds interceptors to it;
 * the second uses a handler built by the caller. Both forward completions to
 * config.completeListener only for HelloUriRequest requests.
 */
package com.cytavel.router.register

import android.app.Application
import com.cytavel.router.DeepLinkInterceptor
import com.cytavel.router.HelloActivityLauncher
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.components.RouterComponents
import com.sankuai.waimai.router.core.Debugger
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

object HelloRouterRegister {

    /**
     * Set by either register. Reading it earlier throws UninitializedPropertyAccessException, and
     * each later register replaces it.
     */
    lateinit var config: HelloRegisterConfig

    fun register(context: Application, config: HelloRegisterConfig): HelloDefaultHandler {
        Debugger.setEnableLog(false)
        Debugger.setEnableDebug(false)
        this.config = config
        // A null routerHost gives an empty scheme and an empty host.
        val rootUriHandler = HelloDefaultHandler(context, config.routerHost?.scheme ?: "", config.routerHost?.host ?: "")
        rootUriHandler.setGlobalOnCompleteListener(object : OnCompleteListener{
            override fun onSuccess(request: UriRequest) {
                if (request is HelloUriRequest) {
                    // completeListener is read at call time, so setting it on the same config
                    // after registering still takes effect. Other UriRequest types are ignored.
                    config.completeListener?.onSuccess(request)
                }
            }

            override fun onError(request: UriRequest, resultCode: Int) {
                if (request is HelloUriRequest) {
                    config.completeListener?.onFailure(request, resultCode)
                }

            }
        })
        // DeepLinkInterceptor is added ahead of the config's interceptors, which follow in list
        // order.
        rootUriHandler.addInterceptor(DeepLinkInterceptor())
        for (item: HelloUriInterceptor in config.interceptors) {
            rootUriHandler.addInterceptor(item)
        }
        RouterComponents.setActivityLauncher(HelloActivityLauncher())
        Router.init(rootUriHandler)
        return rootUriHandler
    }

    /**
     * Registers with your own root handler: the config's complete listener
     * is attached to it, so its onSuccess / onFailure get called when routing.
     *
     * The deep link interceptor is not added here;
     * add it yourself if deep links should work too.
     */
    fun register(config: HelloRegisterConfig, rootUriHandler: DefaultRootUriHandler) {
        Debugger.setEnableLog(false)
        Debugger.setEnableDebug(false)
        // config.interceptors is never read by this overload.
        this.config = config
        rootUriHandler.setGlobalOnCompleteListener(object : OnCompleteListener{
            override fun onSuccess(request: UriRequest) {
                if (request is HelloUriRequest) {
                    config.completeListener?.onSuccess(request)
                }
            }

            override fun onError(request: UriRequest, resultCode: Int) {
                if (request is HelloUriRequest) {
                    config.completeListener?.onFailure(request, resultCode)
                }
            }
        })
        RouterComponents.setActivityLauncher(HelloActivityLauncher())
        Router.init(rootUriHandler)
    }

}
