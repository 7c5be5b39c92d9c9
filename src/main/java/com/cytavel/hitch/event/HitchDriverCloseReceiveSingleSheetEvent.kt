package com.cytavel.hitch.event

/**
 * The driver went on to receive the order: a sheet offering that single order closes. Has no
 * fields; receivers react to the type alone.
 */
class HitchDriverCloseReceiveSingleSheetEvent
