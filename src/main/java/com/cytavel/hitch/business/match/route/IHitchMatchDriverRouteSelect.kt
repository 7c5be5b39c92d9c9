/*
 * Host activity contract the route fragment calls when locate is tapped.
 */
package com.cytavel.hitch.business.match.route

interface IHitchMatchDriverRouteSelect {
    fun locate()
}
