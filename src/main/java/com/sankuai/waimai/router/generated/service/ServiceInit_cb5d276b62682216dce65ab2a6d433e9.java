package com.sankuai.waimai.router.generated.service;

import com.cytavel.hlphrn.bridge.voice.HLPHRNVoiceCallService;
import com.cytavel.rnbridge.bridge.HitchVoiceCallModule;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Hitch's voice-call service, which the RN VoiceManager module looks up and no table of the
 * first commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_cb5d276b62682216dce65ab2a6d433e9 {

    public static void init() {
        ServiceLoader.put(HLPHRNVoiceCallService.class, "com.cytavel.rnbridge.bridge.HitchVoiceCallModule", HitchVoiceCallModule.class, false);
    }
}
