/*
 * Mutable pair of an action key and request parameters, both empty by default.
 */
package com.cytavel.vehicle.model

class ActionKey {
    var actionKey: String = ""

    var requestParam: HashMap<String, Any> = hashMapOf()

}
