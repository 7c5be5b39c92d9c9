/*
 * Concrete ArrayList of ComplainTagInfo, giving Jackson a non-generic target for a JSON array.
 */
package com.cytavel.hitch.business.model.complain.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ComplainTagList : ArrayList<ComplainTagInfo>()
