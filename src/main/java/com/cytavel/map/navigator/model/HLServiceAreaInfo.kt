package com.cytavel.map.navigator.model

/**
 * A service area along the route.
 */
class HLServiceAreaInfo
