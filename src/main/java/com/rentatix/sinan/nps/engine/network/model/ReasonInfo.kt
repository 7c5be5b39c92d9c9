/*
 * Plain pair of lateinit strings; reading either before assignment throws.
 */
package com.rentatix.sinan.nps.engine.network.model

class ReasonInfo {

    lateinit var guid : String
    lateinit var name : String

}
