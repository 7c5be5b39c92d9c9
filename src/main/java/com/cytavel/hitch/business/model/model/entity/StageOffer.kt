/*
 * Plain holder for one stage's number, display name, goal and status.
 */
package com.cytavel.hitch.business.model.model.entity

class StageOffer(
    var stageNo: Int = 0,
    var offerDisplayName: String = "",
    var stageEventGoal: Int = 0,
    var offerStatus: Int = 0)
