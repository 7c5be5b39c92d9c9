/*
 * Login-required request for the "coopbiz.order.check" action with the user guid and global system
 * code; its data is parsed as a generic Model.
 */
package com.cytavel.bundlelibrary.business.ordercheck.model.api.car;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.config.BLGlobalConfig;
import com.cytavel.bundlelibrary.model.Model;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString
public class CarOrderCheckRequest extends MustLoginApiRequest<Model> {

	public CarOrderCheckRequest(String userGuid) {
		super("coopbiz.order.check", userGuid);
		setSystemCode(BLGlobalConfig.getSystemCode());
	}

	@Override
	public Class<Model> getDataClazz() {
		return Model.class;
	}

}
