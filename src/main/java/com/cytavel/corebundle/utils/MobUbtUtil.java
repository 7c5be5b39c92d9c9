package com.cytavel.corebundle.utils;

import com.cytavel.routerprotocol.service.ebike.ubt.EBikeMobUbtUtil;

/**
 * Mob行为采集工具类: the core bundle's name for the helper that EBikeMobUbtUtil holds (its tag is
 * "MobUbtUtil"); the onEvent methods are that class's.
 */
public class MobUbtUtil extends EBikeMobUbtUtil {
}
