/*
 * A name, value and integer code triple; because every parameter has a default, it also gets a
 * no-argument constructor.
 */
package com.cytavel.vehicle.configdata.model.entity

data class FilterItem(var name: String = "",
                      var value: String = "",
                      var code: Int = 0)
