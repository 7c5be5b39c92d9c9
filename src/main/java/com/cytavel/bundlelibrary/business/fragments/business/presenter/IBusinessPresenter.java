/*
 * Contract a business fragment uses to drive its presenter: lifecycle, new intents, visibility,
 * selection, the map and the business type.
 */
package com.cytavel.bundlelibrary.business.fragments.business.presenter;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface IBusinessPresenter extends BasePresenter {
	void onNewIntent(Intent intent);

	void setUserVisible(boolean userVisible);

	void setMap(AMap aMap);

	void setSelected(boolean selected);

	void clear();

	int getBusinessType();

	void onStart();

	void onStop();
}
