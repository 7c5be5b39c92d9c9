package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Loads the hitch route table of the first commit, which no table of the tree loads; ServiceLoaderInit
 * names this class, and which module its hash stood for can't be read from the tree.
 */
public class ServiceInit_f92eea13799a48a63b32f046602f3a65 {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf", UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf.class, false);
    }
}
