// Stand-in for the NetEase mobsec device SDK's NECallback (not served): where getToken answers.
package com.netease.mobsec.xs;

public interface NECallback {
    void onResult(String token);
}
