package com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity

/** The order that the driver is serving, as an executor is handed it. */
class DriverProcessingOrderEntity
