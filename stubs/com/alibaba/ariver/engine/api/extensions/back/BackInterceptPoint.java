// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.engine.api.extensions.back;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.common.CommonBackPerform;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Asked before a render goes back; true keeps it where it is. */
public interface BackInterceptPoint extends Extension {
    boolean intercepted(Render render, int from, CommonBackPerform.BackHandler backHandler, GoBackCallback callback);
}
