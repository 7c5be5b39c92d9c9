/*
 * Holds two nullable strings, success and message, both starting null.
 */
package com.cytavel.hitch.hybrid.model

class Result {
    var success: String ? = null
    var message: String ? = null
}
