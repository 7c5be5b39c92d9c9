package com.cytavel.taskcenter.ext

/**
 * How a task is shown: as a dialog or, for anything else, as an entrance on the page. [value] is
 * the number that requests and reports carry.
 */
enum class ComponentType(val value: Int) {
    UNKNOWN(0),
    DIALOG(1)
}
