/*
 * A list of HitchOrderPerceptionItem entries, marked so that Jackson ignores unknown properties;
 * the remove, removeAt and size overrides delegate unchanged to ArrayList.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchOrderPerceptionEntity : ArrayList<HitchOrderPerceptionItem>(){

    override fun remove(`element`: HitchOrderPerceptionItem): Boolean {
        return super.remove(`element`)
    }

    override fun removeAt(index: Int): HitchOrderPerceptionItem {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size
}
