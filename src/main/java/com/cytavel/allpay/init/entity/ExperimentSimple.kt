/*
 * Mutable pair of an experiment id and a default version id, both nullable.
 */
package com.cytavel.allpay.init.entity

class ExperimentSimple {

    var experimentId: String? = null

    var defaultVersionId: String? = null

}
