package com.cytavel.map.location.service.model

/** The business line asking the location service; its ordinal is the business number passed on. */
enum class LocationBusinessType { BUSINESS_USER_PLATFORM }
