package com.cytavel.atlas.business.portal.model.entity

/**
 * The answer of driver.bottom.gray (PortalService.getDriverTab); nothing reads a field of it yet.
 */
class DriverAbConfig
