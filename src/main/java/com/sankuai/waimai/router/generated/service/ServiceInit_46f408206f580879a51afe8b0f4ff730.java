package com.sankuai.waimai.router.generated.service;

import com.cytavel.eco_middle_business.business.driver.decisionengine.DecisionEngineTarget;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.teldatro.cti.annotation.ICTIEventTarget;

/**
 * Generated-style service table for DecisionEngineTarget, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_46f408206f580879a51afe8b0f4ff730 {
    public static void init() {
        ServiceLoader.put(ICTIEventTarget.class, "DecisionEngineTarget", DecisionEngineTarget.class, true);
    }
}
