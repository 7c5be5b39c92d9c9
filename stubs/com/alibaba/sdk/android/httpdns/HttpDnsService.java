// Stand-in for the Aliyun HttpDns SDK (not served): the service that CytaVelDns asks for a host's
// address. Here it resolves through the system resolver (see HttpDns). Called members only.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {

    void setCachedIPEnabled(boolean enabled);

    void setHTTPSRequestEnabled(boolean enabled);

    void setPreResolveAfterNetworkChanged(boolean enabled);

    void setPreResolveHosts(ArrayList<String> hosts);

    /** The host's address when it is known, else null while a resolution starts in the background. */
    String getIpByHostAsync(String host);
}
