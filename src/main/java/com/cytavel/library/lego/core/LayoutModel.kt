package com.cytavel.library.lego.core

/** The layout a card asks for (its [LayoutType]). */
class LayoutModel(val layoutType: LayoutType)
