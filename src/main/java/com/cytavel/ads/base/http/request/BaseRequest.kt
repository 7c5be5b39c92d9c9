package com.cytavel.ads.base.http.request

import com.cytavel.networking.http.core.BaseApiModel

/**
 * A request to the ad service; its action comes from the subclass's @ActionValue.
 */
open class BaseRequest : BaseApiModel()
