/*
 * A mutable holder for a label and a description string, both empty by default.
 */
package com.cytavel.mapeco.main.data

class CarPoint {

    var label: String = ""

    var description: String = ""
}
