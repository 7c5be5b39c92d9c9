/*
 * Declares an empty singleton object with no members.
 */
package com.cytavel.moped.platform.route

object RideRouterProtocol {

}
