package com.teldatro.cti.annotation

/**
 * A CTI page view model registered with the router so that CTIModule reads its annotations ahead
 * of use.
 */
interface ICTITargetPreloading
