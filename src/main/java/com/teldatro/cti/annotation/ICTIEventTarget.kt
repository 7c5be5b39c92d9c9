package com.teldatro.cti.annotation

/**
 * A CTI event target registered with the router by its alias; CTIManagerCenter loads it on demand
 * when no receiver is registered (an independent target).
 */
interface ICTIEventTarget
