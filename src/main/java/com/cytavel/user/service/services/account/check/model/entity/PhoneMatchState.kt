package com.cytavel.user.service.services.account.check.model.entity

/** How the user's phone number compares with the SIM card's: the same, another, or not known. */
enum class PhoneMatchState {
    MATCH,
    UNMATCH,
    FAIL
}
