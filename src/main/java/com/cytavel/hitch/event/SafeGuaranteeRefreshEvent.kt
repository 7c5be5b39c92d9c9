/*
 * Carries no data, so receivers can tell it apart only by its type.
 */
package com.cytavel.hitch.event

class SafeGuaranteeRefreshEvent
