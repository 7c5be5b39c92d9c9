/*
 * Base presenter for business fragments that keeps the state the fragment pushes into it: the
 * business type, the selected and visible flags, and the map. Most lifecycle and intent hooks are
 * empty defaults for subclasses to override. setMap stores the map first and then calls
 * onMapReady, so an override of onMapReady can already read aMap.
 */
package com.cytavel.bundlelibrary.business.fragments.business.presenter;

import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.AMap;
import com.cytavel.bundlelibrary.business.fragments.business.IBusinessFragment;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;

public abstract class BaseBusinessPresenterImpl extends AbstractMustLoginPresenter implements
		IBusinessPresenter {
	public boolean selected;
	public int businessType;
	public IBusinessFragment fragment;
	public boolean userVisible;
	public AMap aMap;

	public BaseBusinessPresenterImpl(Context context, int businessType, IBusinessFragment fragment) {
		super(context, fragment);
		this.businessType = businessType;
		this.fragment = fragment;
	}


	@Override
	public void setUserVisible(boolean userVisible) {
		this.userVisible = userVisible;
	}

	@Override
	public void setMap(AMap aMap) {
		this.aMap = aMap;
		onMapReady();
	}

	/**
	 * Hook run right after each setMap call; it does nothing by default.
	 */
	public void onMapReady() {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void clear() {
	}

	@Override
	public int getBusinessType() {
		return businessType;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	/**
	 * Forwards to the parent presenter's teardown and adds nothing of its own.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
