/*
 * Callback for the order-model request that records the model's arrival in the owning presenter
 * and re-runs its result evaluation.
 */
package com.cytavel.bundlelibrary.business.ordercheck.presenter;

import com.cytavel.bundlelibrary.business.command.AbstractMustLoginApiCallback;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.model.Model;

class OrderModelApiCallback extends AbstractMustLoginApiCallback<Model> {
	public final CheckRidePresenterImpl owner;

	public OrderModelApiCallback(CheckRidePresenterImpl owner,
			AbstractMustLoginPresenter presenter) {
		super(presenter);
		this.owner = owner;
	}

	@Override
	public void onApiSuccess(Model model) {
		CheckRidePresenterImpl.setModelLoaded(this.owner, true);
		CheckRidePresenterImpl.setModel(this.owner, model);
		CheckRidePresenterImpl.dispatchResult(this.owner);
	}

	/**
	 * A failure still marks the model as loaded, so an orderMode presenter does not wait on it
	 * forever. With model left null, handleResult skips the model branch and uses the ride check.
	 */
	@Override
	public void onFailed(int errorCode, String message) {
		this.owner.modelLoaded = true;
		CheckRidePresenterImpl.dispatchResult(this.owner);
	}
}
