/*
 * Login states that loginOrOutState emits; sealed, so a when over both needs no else.
 */
package com.cytavel.vehicle.ext

sealed class State {
    object Login : State()
    object Logout : State()
}
