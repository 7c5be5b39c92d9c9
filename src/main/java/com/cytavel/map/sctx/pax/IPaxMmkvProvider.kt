package com.cytavel.map.sctx.pax

/**
 * Where the passenger map keeps what it stores between sessions; handed to the processor's full
 * constructor, which asks nothing of it yet.
 */
interface IPaxMmkvProvider
