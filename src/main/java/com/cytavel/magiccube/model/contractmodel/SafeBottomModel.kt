package com.cytavel.magiccube.model.contractmodel

/** A spacer that takes the height of the screen's safe bottom area. */
class SafeBottomModel : BaseViewModel()
