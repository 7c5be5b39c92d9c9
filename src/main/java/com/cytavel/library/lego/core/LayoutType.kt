package com.cytavel.library.lego.core

/** How a card's items are laid out; a SIMPLE card's items each take a full row. */
enum class LayoutType {
    SIMPLE
}
