/*
 * Success handler for the ride check that stores the CheckRide in its owning presenter and asks
 * the presenter to evaluate the result.
 */
package com.cytavel.bundlelibrary.business.ordercheck.presenter;

import com.cytavel.bundlelibrary.business.command.AbstractMustLoginApiCallback;
import com.cytavel.bundlelibrary.business.ordercheck.model.entity.bike.CheckRide;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.util.StartUtils;

class CheckRideApiCallback extends AbstractMustLoginApiCallback<CheckRide> {
	public final CheckRidePresenterImpl owner;

	public CheckRideApiCallback(CheckRidePresenterImpl owner,
			AbstractMustLoginPresenter presenter) {
		super(presenter);
		this.owner = owner;
	}

	@Override
	public void onApiSuccess(CheckRide checkRide) {
		// The status report is sent before the guard, so a success is reported with "2" even when
		// the result is then dropped.
		StartUtils.reportApiStatus(CheckRidePresenterImpl.contextOf(this.owner), "client.init.checkRide", "2");
		if ((CheckRidePresenterImpl.listenerOf(this.owner) == null) || (isDestroy())) {
			return;
		}
		// Both fields are set before dispatching, because handleResult reads responded to decide
		// whether to proceed and checkRide to pick a listener call.
		CheckRidePresenterImpl.setResponded(this.owner, true);
		CheckRidePresenterImpl.setCheckRide(this.owner, checkRide);
		CheckRidePresenterImpl.dispatchResult(this.owner);
	}
}
