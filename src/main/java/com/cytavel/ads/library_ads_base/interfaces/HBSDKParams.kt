/*
 * Carries the appId for a module's doInit, plus an optional map of extra params.
 */
package com.cytavel.ads.library_ads_base.interfaces

class HBSDKParams(val appId: String){
    var param: Map<String, Any>? = null
}
