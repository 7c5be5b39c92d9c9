package com.cytavel.library.lego.core

import android.content.Context
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard

/** What a card gets from the page that shows it ([CardManager]). */
interface ICardHost {
    fun getContext(): Context?

    fun getPageKey(): String

    fun getExtra(key: String): Any?

    /** The card's items changed (count or content): its views are made again. */
    fun notifyCardChanged(card: ICard)

    fun sendEvent(event: ActionEvent)
}
