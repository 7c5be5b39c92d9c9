package com.cytavel.rewardad.service.request

import com.cytavel.networking.http.core.BaseApiModel

/**
 * A request to the marketing task service; its action comes from the subclass's @ActionValue.
 */
open class BaseRequest : BaseApiModel()
