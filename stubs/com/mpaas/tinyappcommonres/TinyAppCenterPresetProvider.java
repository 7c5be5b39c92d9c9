// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.mpaas.tinyappcommonres;

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

/** The common resources that tiny apps share, preset with the app. */
public class TinyAppCenterPresetProvider implements H5AppCenterPresetProvider {
}
