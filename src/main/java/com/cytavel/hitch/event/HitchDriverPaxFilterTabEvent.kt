/*
 * Carries one required show flag, which has no default value.
 */
package com.cytavel.hitch.event

class HitchDriverPaxFilterTabEvent(var show: Boolean)
