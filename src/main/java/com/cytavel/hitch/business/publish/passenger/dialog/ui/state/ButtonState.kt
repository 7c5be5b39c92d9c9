package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

/**
 * The confirm button of the date-time dialog: its type is what the UI state's buttonState holds,
 * 1 (the state's default) when it can be pressed.
 */
enum class ButtonState(val type: Int) {
    UNCLICKABLE(0),
    CLICKABLE(1)
}
