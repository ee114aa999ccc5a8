/*
 * A closed set of eight planner stream events, so an exhaustive when over PlanEvent must handle
 * each case. Done carries no data and is a single object, not a class.
 */
package com.belnedex.core.network

import com.belnedex.core.model.PlanCard
import com.belnedex.core.model.PlanLeg

/** One event of the planner stream, as [parsePlanEvent] reads it. */
sealed interface PlanEvent {
    data class Session(val session: String) : PlanEvent
    data class Progress(val text: String) : PlanEvent
    data class Ask(
        val questionId: String,
        val kind: String,
        val question: String,
        val options: List<String>,
        val card: PlanCard?,
    ) : PlanEvent
    data class Journey(val tripId: String) : PlanEvent
    data class Leg(val leg: PlanLeg) : PlanEvent
    data class TripReady(val tripId: String) : PlanEvent
    data class Failed(val message: String) : PlanEvent
    data object Done : PlanEvent
}
