/*
 * Declares Empty, a marker annotation with no parameters or members.
 */
package com.cytavel.routerprotocol.service.changebattery.model.entity

annotation class Empty
