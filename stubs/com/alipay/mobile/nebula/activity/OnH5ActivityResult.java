// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent data);
}
