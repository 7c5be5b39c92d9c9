package com.cytavel.hitch.business.match.adapter

/**
 * Lottie files of the order-intention digital human on the express order list.
 */
object DataIntelligenceHost {
    /** The driver filled in the intention: the recommending animation. */
    const val EXPRESS_ORDER_INTENTION_REC_DIGITAL_HUMAN_JSON = "https://resources.example/express_order_intention_rec_digital_human.json"
    /** No intention filled in yet. */
    const val EXPRESS_ORDER_INTENTION_NOT_REC_DIGITAL_HUMAN_JSON = "https://resources.example/express_order_intention_not_rec_digital_human.json"
}
