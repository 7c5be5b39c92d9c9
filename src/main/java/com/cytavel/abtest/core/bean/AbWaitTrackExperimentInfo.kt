package com.cytavel.abtest.core.bean

/** An exposure read before the SDK was ready, reported once it is. */
class AbWaitTrackExperimentInfo(val experiment: Experiment?, val customMetrics: Map<String, String>?)
