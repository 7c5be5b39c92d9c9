/*
 * Mode shared by the dialog and star view: editable rating or read-only display.
 */
package com.cytavel.hitch.business.order.evaluate.view

enum class EvaluateType {
    EDIT,
    READ
}
