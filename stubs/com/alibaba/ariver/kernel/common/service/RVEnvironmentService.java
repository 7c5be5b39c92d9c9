// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.kernel.common.service;

import android.content.Context;

/** Where the container runs. */
public interface RVEnvironmentService {
    Context getApplicationContext();
}
