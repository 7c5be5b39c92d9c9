// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.console;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** The tiny-app debug console. */
public interface DebugConsolePoint extends Extension {
    void showToggleButton(boolean show);
}
