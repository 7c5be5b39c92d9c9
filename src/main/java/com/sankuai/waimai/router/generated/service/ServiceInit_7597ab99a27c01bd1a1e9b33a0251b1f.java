package com.sankuai.waimai.router.generated.service;

import com.cytavel.vehicle.ui.richtextview.CustomerSpanner;
import com.cytavel.vehicle.ui.widget.tagview.HLPHIconTextTagView;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for HLPHIconTextTagView, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_7597ab99a27c01bd1a1e9b33a0251b1f {
    public static void init() {
        ServiceLoader.put(CustomerSpanner.class, "image_text_stacking", HLPHIconTextTagView.class, false);
    }
}
