/*
 * Holds an award result's hit record GUID, batch code and offer name, each defaulting to an empty
 * string.
 */
package com.cytavel.hitch.business.model.model.entity

class TakeMultiTaskAwardResult constructor(var hitRecordGuid: String = "",
                                           var batchCode: String = "",
                                           var offerName: String = "")
