package com.cytavel.library.lego.protocol

/** Fetches the data of one card again. */
interface IRequestCommand {
    fun requestData(card: ICard)
}
