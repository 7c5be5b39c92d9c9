/*
 * Tab layout contract that the business fragment uses to select tabs, refresh them and fetch each
 * type's pending intent.
 */
package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.Intent;

public interface TravelTabLayout {
    void selectTabWithIntent(int type, Intent intent);

    void selectTab(int tabType);

    void refreshTab(int biztype);

    Intent getTabIntent(int type);
}
