/*
 * People-count section of the publish config; popComponent stays null when not supplied, unlike
 * the defaulted fields.
 */
package com.cytavel.hitch.business.model.details.model.entity

class HitchPaxPublishConfigPeople {
    /**
     * 标题
     */
    var mainTitle:String?=""
    /**
     * 副标题
     */
    var subTitle:String?=""
    /**
     * 人数items
     */
    var items:List<HitchPaxPublishConfigPeopleItem> = emptyList()
    /**
     * 是否展示人数pop
     */
    var popComponent:Boolean?=null
}
