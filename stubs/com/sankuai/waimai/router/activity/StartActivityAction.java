// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// a request's own way to start the Intent (true when it did).
package com.sankuai.waimai.router.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public interface StartActivityAction {
    boolean startActivity(UriRequest request, Intent intent) throws ActivityNotFoundException, SecurityException;
}
