// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// starts the Activity of a routed Intent and answers with a result code.
package com.sankuai.waimai.router.components;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public interface ActivityLauncher {
    int startActivity(UriRequest request, Intent intent);
}
