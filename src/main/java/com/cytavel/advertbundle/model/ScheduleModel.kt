package com.cytavel.advertbundle.model

import java.io.Serializable

/** One calendar alarm (schedule) of a marketing activity, as the alarms list of ScheduleListDataModel carries it. */
class ScheduleModel : Serializable
