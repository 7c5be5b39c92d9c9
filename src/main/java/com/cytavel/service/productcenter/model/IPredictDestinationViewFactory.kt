package com.cytavel.service.productcenter.model

/**
 * Makes the predicted-destination view a POI address list can show; handed to the list's adapter.
 */
interface IPredictDestinationViewFactory
