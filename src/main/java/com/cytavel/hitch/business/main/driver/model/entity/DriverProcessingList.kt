/*
 * Names an ArrayList of DriverProcessingInfo so a JSON array deserializes into it without extra
 * generic type information.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverProcessingList : ArrayList<DriverProcessingInfo>()
