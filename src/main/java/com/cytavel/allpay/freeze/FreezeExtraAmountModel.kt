package com.cytavel.allpay.freeze

import java.io.Serializable

/** The extra amount frozen beside freezeAmount; FreezeModel hands it on to FreezeRequest. */
class FreezeExtraAmountModel : Serializable
