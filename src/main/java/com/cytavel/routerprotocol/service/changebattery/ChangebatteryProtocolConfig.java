/*
 * Declares no constants; its empty body holds no keys or paths.
 */
package com.cytavel.routerprotocol.service.changebattery;

public class ChangebatteryProtocolConfig {

}
