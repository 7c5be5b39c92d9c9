/*
 * Holds driver identity, rating and vehicle details; every field is a nullable String defaulting
 * to null, rating included.
 */
package com.cytavel.hitch.business.model.history.model.entity

data class DriverInfo(
        var driverGuid: String?=null,
        var name: String?=null,
        var sex: String?=null,
        var avatar: String?=null,
        var rating: String?=null,
        var vehicleModelName: String?=null,
        var vehicleColor: String?=null,
        var vehiclePlateNum: String?=null
)
