package com.cytavel.hlph.map.repo.model

/**
 * A missing value reads as not open.
 */
class EcoCityOpenResult(var open: Boolean = false)
