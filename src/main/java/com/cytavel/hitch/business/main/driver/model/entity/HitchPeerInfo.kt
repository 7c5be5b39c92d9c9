/*
 * A title and body lines for a dialog. Both are non-null and default to empty.
 */
package com.cytavel.hitch.business.main.driver.model.entity

class HitchPeerInfo {

    var title = ""

    var body: List<String> = listOf()

}
