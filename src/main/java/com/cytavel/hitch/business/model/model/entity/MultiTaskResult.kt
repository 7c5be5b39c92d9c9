/*
 * Wraps a list of MultiTask entries with scene names, a display title, rule text and links;
 * taskList starts as an empty list.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MultiTaskResult(
    var taskList: MutableList<MultiTask> = mutableListOf(),
    var sceneNameEn: String = "",
    var subSceneNameEn: String = "",
    var displayTitle: String = "",
    var displayRule: String = "",
    var displayRuleLink: String = "",
    var showMoreTaskLink: String = ""
)
