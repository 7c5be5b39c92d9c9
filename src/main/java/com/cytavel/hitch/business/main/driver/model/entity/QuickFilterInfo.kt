/*
 * Mutable filter option: code, checked flag, and type, name, value strings.
 */
package com.cytavel.hitch.business.main.driver.model.entity

class QuickFilterInfo {
    var code = 0
    var isChecked = false
    var type = ""
    var name = ""
    var value = ""
}
