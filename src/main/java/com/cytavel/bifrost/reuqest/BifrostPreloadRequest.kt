/*
 * Network request model tagged with the decisionIface action, carrying preload input parameters
 * and bffAction.
 */
package com.cytavel.bifrost.reuqest

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("decisionIface")
internal class BifrostPreloadRequest(val inputParams: BifrostPreloadInputParams,val bffAction:String = "decisionIface")  : BaseApiModel() {


}
