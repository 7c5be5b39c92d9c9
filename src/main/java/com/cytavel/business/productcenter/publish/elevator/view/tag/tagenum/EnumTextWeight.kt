package com.cytavel.business.productcenter.publish.elevator.view.tag.tagenum

/** The weight of a tag's text as the server gives it. */
enum class EnumTextWeight {
    MEDIUM
}
