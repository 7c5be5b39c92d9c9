package com.teldatro.cti.lego.legoAction

/**
 * A card's "legoCallNative" call: the DSL data of its action event.
 */
class LegoDslAction(val data: Map<String, Any?>?) : LegoAction()
