/*
 * Holds the planner screen's whole state as one immutable snapshot: the trip brief, the vehicle,
 * party and route choices, the driving limits kept as raw text, and the run's phase, streamed
 * legs, log, error and pending question. The derived getters decide whether planning or building
 * may start and summarise the results, and every change produces a new copy.
 */
package com.belnedex.app.ui.plan

import com.belnedex.core.model.PickedWaypoint
import com.belnedex.core.model.PlanAttachment
import com.belnedex.core.model.PlanLeg
import com.belnedex.core.model.PlanRoutePrefs
import com.belnedex.core.model.VehicleProfile

/**
 * UI state of the trip planner: the trip inputs, the current phase and the
 * planned legs.
 */
data class PlanUiState(
    // Trip inputs
    val title: String = "",
    val areas: List<PickedWaypoint> = emptyList(),
    val interests: Set<String> = setOf("Nature & landscapes", "Lakes & swimming"),
    val pace: String = "balanced",
    val startDate: String = "",
    val endDate: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val notes: String = "",
    val attachments: List<PlanAttachment> = emptyList(),

    // Trip shape
    val steerMode: Boolean = false,
    val shape: String = "one_way",

    // Vehicle + party + route
    val vehicleProfileId: String? = null,
    val profiles: List<VehicleProfile> = emptyList(),
    val partyAdults: Int = 2,
    val partyKids: Int = 0,
    val partyPets: Int = 0,
    val routePrefs: PlanRoutePrefs = PlanRoutePrefs(),
    val mustSee: List<String> = emptyList(),
    val avoid: List<String> = emptyList(),

    // Driving limits
    val maxDriveHours: String = "",
    val maxDistanceKm: String = "",

    // Phase + results
    val phase: PlanPhase = PlanPhase.Sketch,
    val legs: List<PlanLeg> = emptyList(),
    val log: List<String> = emptyList(),
    val error: String? = null,
    val tripId: String? = null,
    val pendingQuestion: PlanQuestion? = null,
) {
    /**
     * Planning needs at least one place of any kind. Both gates stay closed while a run is in
     * Planning, so a second tap cannot start a parallel run.
     */
    val canPlan get() = areas.isNotEmpty() && phase != PlanPhase.Planning
    /**
     * Only places with coordinates count here. For example, three areas of which one has
     * coordinates give a coordAreas size of 1, so canBuild stays false.
     */
    val canBuild get() = coordAreas.size >= 2 && phase != PlanPhase.Planning
    /**
     * toInt drops any fractional part rather than rounding, so a total of 43.9 shows as 43.
     */
    val totalKm get() = legs.sumOf { it.km }.toInt()
    /**
     * Null when no van is chosen, or when the chosen id is no longer among the loaded profiles.
     */
    val selectedProfile get() = profiles.firstOrNull { it.id == vehicleProfileId }
    val coordAreas get() = areas.filter { it.hasCoords }
}
