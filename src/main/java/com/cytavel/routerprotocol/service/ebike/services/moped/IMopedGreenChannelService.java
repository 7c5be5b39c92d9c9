package com.cytavel.routerprotocol.service.ebike.services.moped;

/**
 * The moped green-channel service that EBikeServiceManager looks up under its key.
 */
public interface IMopedGreenChannelService {
}
