/*
 * Event wrapping one ExpressCommonAddressParam, which must be given at construction.
 */
package com.cytavel.hitch.event

import com.cytavel.express.business.h5.model.ExpressCommonAddressParam

class CommonAddress(var param: ExpressCommonAddressParam)
