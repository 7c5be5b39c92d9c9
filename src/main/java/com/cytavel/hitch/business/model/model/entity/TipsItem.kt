/*
 * Pairs a scene type with its text; both are nullable and start as null.
 */
package com.cytavel.hitch.business.model.model.entity

data class TipsItem(var sceneType: String? = null,
                    var text: String? = null)
