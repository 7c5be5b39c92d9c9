// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;

/** The result of an app update. */
public interface UpdateAppCallback {
    void onSuccess(List<AppModel> apps);

    void onError(UpdateAppException e);
}
