package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table for the path of the shared security centre's trip-recording authorisation page, which
 * SecurityCenterStarter.startRecordAuthPage and SuggestOpenRecordDialog build and no table of the first
 * commit registers; ServiceInit_middle_securitycenter loads it.
 */
public class UriAnnotationInit_middle_securitycenter implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/security/record/auth", "com.cytavel.middle.securitycenter.activity.SCRecordAuthActivity", false);
    }
}
