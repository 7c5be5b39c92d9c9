/*
 * Registers FileDownloadAction with the router's service loader as an implementation of
 * IActionUpdateConfiguration, keyed by its full class name.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.filedownload.library_filedownload.common.FileDownloadAction;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_1d394cde0fe378b7796a3a8034976773 {
    public static void init() {
        // Only a class reference is passed, so nothing is constructed until a lookup asks for it.
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.filedownload.library_filedownload.common.FileDownloadAction",FileDownloadAction.class,false);
    }
}
