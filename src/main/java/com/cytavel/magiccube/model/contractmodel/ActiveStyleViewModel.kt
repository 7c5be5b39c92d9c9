package com.cytavel.magiccube.model.contractmodel

/** The style an element takes while it is pressed. */
class ActiveStyleViewModel {
    var background: String? = null
    var borderColor: String? = null
    var opacity: String? = null
}
