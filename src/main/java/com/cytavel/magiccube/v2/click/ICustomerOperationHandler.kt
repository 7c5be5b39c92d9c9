package com.cytavel.magiccube.v2.click

/** What a card's host does when the card's JS asks it to close (the dismiss and closeAndRouter bridges). */
interface ICustomerOperationHandler {
    fun dismiss()
}
