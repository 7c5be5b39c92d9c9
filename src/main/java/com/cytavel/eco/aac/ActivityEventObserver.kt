/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.cytavel.eco.aac

interface ActivityEventObserver {
}
