/*
 * Login-required API request for the "client.init.checkRide" action, sent with the user's guid and
 * the global system code. Its response is parsed into CheckRide, and ignoreUnknown lets extra JSON
 * fields through without a parse error.
 */
package com.cytavel.bundlelibrary.business.ordercheck.model.api.bike;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.business.ordercheck.model.entity.bike.CheckRide;
import com.cytavel.bundlelibrary.config.BLGlobalConfig;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@ToString
public class CheckRideRequest extends MustLoginApiRequest<CheckRide> {


    public CheckRideRequest(String userGuid) {
        super("client.init.checkRide", userGuid);
        setSystemCode(BLGlobalConfig.getSystemCode());
    }

    @Override
    public Class<CheckRide> getDataClazz() {
        return CheckRide.class;
    }


}
