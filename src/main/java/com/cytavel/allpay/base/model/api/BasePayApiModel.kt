package com.cytavel.allpay.base.model.api

import com.cytavel.networking.http.core.BaseApiModel

/**
 * Base of the pay SDK's requests (freeze, sign and order-voucher queries); sent through the
 * gateway like every other BaseApiModel.
 */
open class BasePayApiModel : BaseApiModel()
