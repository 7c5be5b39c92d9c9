/*
 * Event object carrying one success flag, which is true unless set otherwise.
 */
package com.cytavel.express.business.driver.model

class ExpressRefreshOrderEvent(var success: Boolean = true) {

}
