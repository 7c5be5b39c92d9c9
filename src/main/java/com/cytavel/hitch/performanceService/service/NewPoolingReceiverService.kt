/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.cytavel.hitch.performanceService.service

class NewPoolingReceiverService
