/*
 * Base class for all six actions here, and each instance starts with PBConstants.sdkVersion in
 * balanceSdkVersion.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.platform.balance.model.PBConstants

open class BaseBalanceAction : BaseApiModel() {

    var balanceSdkVersion = PBConstants.sdkVersion

}
