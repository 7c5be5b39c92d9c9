// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.base.view.title;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.app.api.Page;

/** Makes the title view of a tiny-app page. */
public interface TitleViewFactoryProxy {
    View createTitleView(Context context, Page page);
}
