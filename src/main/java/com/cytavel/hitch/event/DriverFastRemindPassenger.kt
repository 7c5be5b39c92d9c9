package com.cytavel.hitch.event

/**
 * Asks the open driver order detail to remind its passenger at once.
 */
class DriverFastRemindPassenger
