/*
 * Declares no methods, so implementers need provide nothing beyond the type.
 */
package com.cytavel.routerprotocol.service.changebattery;

public interface IChangebatteryBusinessService {

}
