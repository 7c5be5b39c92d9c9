package com.cytavel.hlph.map.fulfill.sctx.pax.model

/** The shared-route map's estimate of the time left to the next point. */
class HLPHSCTXETAModel(var duration: Long = 0L)
