/*
 * Holds a name and value string pair, both defaulting to empty.
 */
package com.cytavel.hitch.business.model.model.entity

class UserTags(var name: String = "", var value: String = "")
