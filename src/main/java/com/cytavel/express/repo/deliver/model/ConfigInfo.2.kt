package com.cytavel.express.repo.deliver.model

/**
 * Switch flags use 1 for open and 0 for closed.
 */
const val SWITCH_OPEN = 1
const val SWITCH_CLOSE = 0
