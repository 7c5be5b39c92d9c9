/*
 * Typed list of position samples, so a JSON array maps to LatestPositionItem elements.
 */
package com.cytavel.hitch.business.model.details.model.entity

class LatestPositionResult : ArrayList<LatestPositionItem>()
