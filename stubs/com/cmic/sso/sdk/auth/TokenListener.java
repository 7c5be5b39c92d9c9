// Stand-in for the China Mobile one-tap login SDK (com.cmic.sso, not served): the callback that
// AuthnHelper answers with one JSON result.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
