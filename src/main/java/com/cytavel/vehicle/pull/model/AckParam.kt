/*
 * Holds one sync id and its status for a batch acknowledgement.
 */
package com.cytavel.vehicle.pull.model

class AckParam {
    var syncId : Long = 0
    var syncStatus = ""
}
