/*
 * Event wrapping AutoPublishData, which defaults to a fresh all-default instance.
 */
package com.cytavel.hitch.event

class AutoPublishEvent(
    var autoPublishData: AutoPublishData = AutoPublishData()
)
