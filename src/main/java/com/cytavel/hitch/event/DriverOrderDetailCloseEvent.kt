/*
 * Event carrying passenger and passenger order ids, both fixed at construction.
 */
package com.cytavel.hitch.event

class DriverOrderDetailCloseEvent(val passengerId: String, val paxOrderId: String)
