package com.cytavel.hitch.event

/**
 * Asks the driver's list of orders in progress to load again, after a DSL dialog reports that an
 * order's receive status changed.
 */
class RefreshProcessingListEvent
