/*
 * Same shape as ComplainTagList: a concrete ArrayList of ComplainTagInfo for Jackson to fill.
 */
package com.cytavel.hitch.business.model.complain.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ComplainedList : ArrayList<ComplainTagInfo>()
