/*
 * Answers gray-release and A/B-test queries by test name for a calling entity; the A/B value
 * lookup may throw JSONException.
 */
package com.cytavel.sparrow_invocation.tangram;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import org.json.JSONException;

public interface ISparrowTangramService {

    boolean getGrayReleaseIsEnable(String testName, ServiceEntity serviceEntity);

    String getABTestValue(String testName, String defaultValue, ServiceEntity serviceEntity) throws JSONException;

    boolean getABTestIsEnable(String testName, ServiceEntity serviceEntity);
}
