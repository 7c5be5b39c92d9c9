package com.cytavel.userbundle.business.credit.history.model.entity

/** One entry of the credit score history: what happened, when, the score after it and its change. */
data class NewCredit(
    var slogan: String? = null,
    var bzDate: String? = null,
    var sumCreditScore: Int = 0,
    var sumCreditScoreChange: Int = 0
)
