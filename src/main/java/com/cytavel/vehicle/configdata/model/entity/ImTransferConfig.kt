/*
 * Pairs an integer limit with a mutable tag list that callers can change in place.
 */
package com.cytavel.vehicle.configdata.model.entity

data class ImTransferConfig(var limitAmount: Int = 20000,
                            var tagList: MutableList<String> = mutableListOf())
