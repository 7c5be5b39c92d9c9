/*
 * Pairs two link strings, app and ali, both defaulting to empty.
 */
package com.cytavel.hitch.business.model.model.entity

class BtnLink constructor(
        var app:String = "",
        var ali:String = ""
)
