/*
 * Holds nullable to-home and to-work date strings, both null by default.
 */
package com.cytavel.hitch.business.model.model.api

class CommuterAssistant {
    var toHomeDate: String? = null
    var toWorkDate: String? = null
}
