package com.cytavel.userbundle.business.autonym.result.model.entity

/**
 * cause: why a failed real-name check failed; null when the server gives none.
 */
class AutonymResult(var cause: String? = null)
