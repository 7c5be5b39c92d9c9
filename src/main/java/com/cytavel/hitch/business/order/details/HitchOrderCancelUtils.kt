/*
 * Turns the numeric cancel type and blame flags of a driver journey or a passenger order into one
 * OrderCancelType, using nested checks that return at the first match. Each function branches on
 * cancelType, then on lateBlame, then tests cancelBlamed, blameTimeout, blamed and payBlamed in a
 * fixed order, so an earlier check decides the result even when a later one would also hold. Both
 * functions draw on the same set of results but pair cancelType and lateBlame with them
 * differently. Any combination that is not matched ends in CANCEL_TYPE_0.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType

/**
 * Maps the cancel type and blame state of a driver journey to an [OrderCancelType].
 */
fun resolveDriverCancelType(detail: DriverPaxJourney): OrderCancelType {
    // cancelType 2 and 4 map directly to a result, and 1 and 3 go on to lateBlame. Any other value
    // skips the when and returns CANCEL_TYPE_0.
    when (detail.cancelType) {
        1 -> {
            when (detail.lateBlame) {
                0 -> {
                    return OrderCancelType.CANCEL_TYPE_13
                }
                2 -> {
                    // cancelBlamed is tested before any other flag, so it decides the result
                    // whatever blameTimeout, blamed or payBlamed hold.
                    if (detail.cancelBlamed) {
                        return OrderCancelType.CANCEL_TYPE_17
                    }
                    // Only a timeout with blamed false returns here. A timeout with blamed true
                    // falls through to the blamed and payBlamed checks below.
                    if (detail.blameTimeout && !detail.blamed) {
                        return OrderCancelType.CANCEL_TYPE_18
                    }
                }
                1 -> {
                    if (detail.cancelBlamed) {
                        return OrderCancelType.CANCEL_TYPE_22
                    }
                    if (detail.blameTimeout && !detail.blamed) {
                        return OrderCancelType.CANCEL_TYPE_23
                    }
                }
            }

            // These checks run only when the inner when did not return: lateBlame is 1 or 2,
            // cancelBlamed is false, and there is no timeout without blame. A lateBlame outside
            // 0..2 fails all of them and ends at CANCEL_TYPE_0. For example, lateBlame 2 with
            // cancelBlamed false, blameTimeout false, blamed true and payBlamed false gives
            // CANCEL_TYPE_15.
            if (detail.lateBlame == 2 && !detail.blamed) {
                return OrderCancelType.CANCEL_TYPE_14
            }
            if (detail.lateBlame == 2 && detail.blamed && !detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_15
            }
            if (detail.lateBlame == 2 && detail.blamed && detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_16
            }
            if (detail.lateBlame == 1 && !detail.blamed) {
                return OrderCancelType.CANCEL_TYPE_19
            }
            if (detail.lateBlame == 1 && detail.blamed && !detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_20
            }
            if (detail.lateBlame == 1 && detail.blamed && detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_21
            }
        }
        // This branch has the same structure as cancelType 1 but its own results. lateBlame 0
        // gives CANCEL_TYPE_2, lateBlame 1 covers CANCEL_TYPE_8 to 12, and lateBlame 2 covers
        // CANCEL_TYPE_3 to 7.
        3 -> {
            when (detail.lateBlame) {
                0 -> {
                    return OrderCancelType.CANCEL_TYPE_2
                }
                1 -> {
                    if (detail.cancelBlamed) {
                        return OrderCancelType.CANCEL_TYPE_11
                    }
                    if (detail.blameTimeout && !detail.blamed) {
                        return OrderCancelType.CANCEL_TYPE_12
                    }
                }

                2 -> {
                    if (detail.cancelBlamed) {
                        return OrderCancelType.CANCEL_TYPE_6
                    }
                    if (detail.blameTimeout && !detail.blamed) {
                        return OrderCancelType.CANCEL_TYPE_7
                    }
                }
            }
            // When blamed is false at this point, blameTimeout must also be false, because the
            // inner when has already returned for a timeout without blame.
            if (detail.lateBlame == 2 && !detail.blamed) {
                return OrderCancelType.CANCEL_TYPE_3
            }
            if (detail.lateBlame == 2 && detail.blamed && !detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_4
            }
            if (detail.lateBlame == 2 && detail.blamed && detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_5
            }
            if (detail.lateBlame == 1 && !detail.blamed) {
                return OrderCancelType.CANCEL_TYPE_8
            }
            if (detail.lateBlame == 1 && detail.blamed && !detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_9
            }
            if (detail.lateBlame == 1 && detail.blamed && detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_10
            }
        }
        // The results for cancelType 2 and 4 depend on cancelType alone, and no blame flag is
        // read.
        2 -> {
            return OrderCancelType.CANCEL_TYPE_24
        }
        4 -> {
            return OrderCancelType.CANCEL_TYPE_1
        }
    }

    // This line is reached for an unmatched cancelType, or for a lateBlame outside 0..2 under
    // cancelType 1 or 3.
    return OrderCancelType.CANCEL_TYPE_0
}

/**
 * Maps the cancel type and blame state of a passenger order to an [OrderCancelType].
 */
fun resolvePassengerCancelType(detail: PassengerOrderDetail): OrderCancelType {
    // Passenger cancelType 1 gives the same results as driver cancelType 3, and passenger 3 the
    // same as driver 1, with lateBlame 1 and 2 swapped in each case.
    when (detail.cancelType) {

        1 -> {
            when (detail.lateBlame) {
                0 -> {
                    return OrderCancelType.CANCEL_TYPE_2
                }
                1 -> {
                    // As in the driver function, cancelBlamed outranks the timeout and blame
                    // checks that follow.
                    if (detail.cancelBlamed) {
                        return OrderCancelType.CANCEL_TYPE_6
                    }
                    if (detail.blameTimeout && !detail.blamed) {
                        return OrderCancelType.CANCEL_TYPE_7
                    }
                }

                2 -> {
                    if (detail.cancelBlamed) {
                        return OrderCancelType.CANCEL_TYPE_11
                    }
                    if (detail.blameTimeout && !detail.blamed) {
                        return OrderCancelType.CANCEL_TYPE_12
                    }
                }
            }

            // The fall-through checks split only on blamed and payBlamed. For example, cancelType
            // 1 and lateBlame 2 with cancelBlamed false, blameTimeout true, blamed true and
            // payBlamed true skips CANCEL_TYPE_12, because blamed is true, and returns
            // CANCEL_TYPE_10.
            if (detail.lateBlame == 1 && !detail.blamed) {
                return OrderCancelType.CANCEL_TYPE_3
            }
            if (detail.lateBlame == 1 && detail.blamed && !detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_4
            }
            if (detail.lateBlame == 1 && detail.blamed && detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_5
            }
            if (detail.lateBlame == 2 && !detail.blamed) {
                return OrderCancelType.CANCEL_TYPE_8
            }
            if (detail.lateBlame == 2 && detail.blamed && !detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_9
            }
            if (detail.lateBlame == 2 && detail.blamed && detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_10
            }
        }

        // Here lateBlame 0 gives CANCEL_TYPE_13, lateBlame 1 covers CANCEL_TYPE_14 to 18, and
        // lateBlame 2 covers 19 to 23.
        3 -> {
            when (detail.lateBlame) {
                0 -> {
                    return OrderCancelType.CANCEL_TYPE_13
                }
                1 -> {
                    if (detail.cancelBlamed) {
                        return OrderCancelType.CANCEL_TYPE_17
                    }
                    if (detail.blameTimeout && !detail.blamed) {
                        return OrderCancelType.CANCEL_TYPE_18
                    }
                }

                2 -> {
                    if (detail.cancelBlamed) {
                        return OrderCancelType.CANCEL_TYPE_22
                    }
                    if (detail.blameTimeout && !detail.blamed) {
                        return OrderCancelType.CANCEL_TYPE_23
                    }
                }
            }
            if (detail.lateBlame == 1 && !detail.blamed) {
                return OrderCancelType.CANCEL_TYPE_14
            }
            if (detail.lateBlame == 1 && detail.blamed && !detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_15
            }
            if (detail.lateBlame == 1 && detail.blamed && detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_16
            }
            if (detail.lateBlame == 2 && !detail.blamed) {
                return OrderCancelType.CANCEL_TYPE_19
            }
            if (detail.lateBlame == 2 && detail.blamed && !detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_20
            }
            if (detail.lateBlame == 2 && detail.blamed && detail.payBlamed) {
                return OrderCancelType.CANCEL_TYPE_21
            }
        }
        // The 4 and 2 branches come in a different order than in the driver function, which does
        // not change the result because each matches a distinct constant.
        4 -> {
            return OrderCancelType.CANCEL_TYPE_1
        }
        2 -> {
            return OrderCancelType.CANCEL_TYPE_24
        }
    }

    // The fallback is the same as in the driver function: an unknown cancelType, or a lateBlame
    // outside 0..2 under cancelType 1 or 3.
    return OrderCancelType.CANCEL_TYPE_0
}
