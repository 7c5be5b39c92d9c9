package com.cytavel.middle.securitycenter.audiorecord

import java.util.PriorityQueue

/** The loudness samples of the segment being recorded: its index (type), order and samples in dB. */
class VolumeDataWrapper {
    var type: Int? = null
    var orderId: String? = null
    var volumeQueue: PriorityQueue<Double>? = null
}
