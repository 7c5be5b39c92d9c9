package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxBootExperimentResponse {
    //========================== pax boot 用车时机 实验 start==========================
    var timeComponentAb = HITCH_PAX_VALUATE_PAGE_AB_OLD_TIME_COMPONENT

    /**
     * Both fields fall back to the old variant, 0, when the server leaves them out.
     */
    var valuatePageAb = HITCH_PAX_VALUATE_PAGE_AB_OLD

    companion object {
        /**
         * 时机组件实验号
         * <p>
         * 老版不带时机:0
         * 新版带时机:1
         */
        const val HITCH_PAX_VALUATE_PAGE_AB_OLD_TIME_COMPONENT = 0
        const val HITCH_PAX_VALUATE_PAGE_AB_NEW_TIME_COMPONENT = 1

        /**
         * 打孔单、推荐单用车时机改版实验号
         * <p>
         * 老版不合并:0
         * 新版合并:1
         */
        const val HITCH_PAX_VALUATE_PAGE_AB_OLD = 0
        /**
         * Values 0 and 1 repeat the time-component codes, so compare each field only with its own
         * constants.
         */
        const val HITCH_PAX_VALUATE_PAGE_AB_NEW_MERGE = 1

        //新版拆分：2
        const val HITCH_PAX_VALUATE_PAGE_AB_NEW_SINGLE = 2
    }
    //========================== pax boot 用车时机 实验 end==========================
}
