package com.cytavel.library.lego.helper

/**
 * The last resort for a module that no card is registered for but that comes with a DSL: it is
 * drawn by the magic cube like a [DynamicCard].
 */
class MagicDslCard : DynamicCard()
