/*
 * Drives the trip-planner screen by turning each user edit into a copy of one PlanUiState flow,
 * and by running one of two jobs: a streamed plan from the planner client, or a
 * create-then-regenerate build through the trip repository. Both jobs share the run handle, so
 * starting one cancels the other. Answers to the planner's questions are sent against the session
 * id held here. When opened with a tripId, init either rejoins that trip's still-building session
 * or pre-fills the brief from the trip, while loadProfiles keeps the van list current on its own
 * schedule.
 */
package com.belnedex.app.ui.plan

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnedex.core.data.ProfileRepository
import com.belnedex.core.data.TripRepository
import com.belnedex.core.model.CreateTripRequest
import com.belnedex.core.model.NewWaypoint
import com.belnedex.core.model.PickedWaypoint
import com.belnedex.core.model.PlanArea
import com.belnedex.core.model.PlanAttachment
import com.belnedex.core.model.PlanInput
import com.belnedex.core.model.PlanParty
import com.belnedex.core.model.PlanRoutePrefs
import com.belnedex.core.model.TripDetail
import com.belnedex.core.network.PlanEvent
import com.belnedex.core.network.PlannerClient
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

@HiltViewModel
class PlanViewModel @Inject constructor(
    private val planner: PlannerClient,
    private val profileRepository: ProfileRepository,
    private val tripRepository: TripRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Every mutator goes through update, so each write applies to the latest snapshot instead of
     * overwriting a concurrent one.
     */
    private val _state = MutableStateFlow(PlanUiState())
    val state: StateFlow<PlanUiState> = _state.asStateFlow()
    /**
     * Read once from the navigation arguments. Non-null means re-plan mode, and the value is also
     * sent as trip_id with every streamed plan.
     */
    private val replanTripId: String? = savedStateHandle["tripId"]
    /**
     * Set by resume or by Session events and cleared by plan and reset. An answer is only sent
     * while it is non-null.
     */
    private var session: String? = null
    /**
     * Holds the single active plan or build job; each new run cancels the one before it.
     */
    private var run: Job? = null

    // Interest themes offered in the brief.
    val themes = listOf(
        "Nature & landscapes",
        "Hiking",
        "Lakes & swimming",
        "Coast & islands",
        "History & culture",
        "Food & local produce",
        "Scenic drives",
        "Wildlife",
        "Photography",
        "Quiet / wild camping",
        "Towns & cities",
        "Family-friendly",
        "Sauna",
    )

    /**
     * The screen's profile load ([loadProfiles]) and this one run independently, and either may
     * finish first.
     */
    init {
        // Re-plan: reattach to a build of this trip that is still running, otherwise
        // pre-fill the brief from the existing trip.
        if (replanTripId != null) {
            viewModelScope.launch {
                // A failed fetch is swallowed here, leaving the brief at its defaults with no
                // error shown.
                runCatching { tripRepository.get(replanTripId) }.onSuccess { trip ->
                    if (trip.aiMeta?.get("build_status")?.jsonPrimitive?.contentOrNull == "building"
                        && trip.aiMeta.get("session")?.jsonPrimitive?.contentOrNull != null) {
                        // Resuming needs both a "building" status and a session string; if either
                        // is missing, the trip is seeded instead. The session was checked for null
                        // just above, so the !! repeats that same lookup.
                        resume(trip.aiMeta.get("session")!!.jsonPrimitive.content, replanTripId)
                    } else seedFromTrip(trip)
                }
            }
        }
    }

    /**
     * Loads the vehicle profiles; the screen calls it each time it comes to the front, so vans
     * added or deleted in the garage show. The chosen van stays while it exists; "No van" picked
     * among vans stays; otherwise the first van is preselected.
     */
    fun loadProfiles() {
        viewModelScope.launch {
            // A failed load is ignored, and the previous list and choice stay.
            runCatching { profileRepository.profiles() }.onSuccess { profiles ->
                _state.update {
                    // The list from before this load (it.profiles) is what separates an explicit
                    // "No van" from no choice made yet.
                    val chosen = it.vehicleProfileId
                    it.copy(
                        profiles = profiles,
                        vehicleProfileId = when {
                            // For example, "No van" picked while vans A and B are listed leaves
                            // chosen null with a non-empty old list, so null stays. On the first
                            // load the old list is empty, so this branch is skipped and the else
                            // picks the first van.
                            chosen == null && it.profiles.isNotEmpty() -> null
                            // A van id set by seedFromTrip is also kept here when it exists. A
                            // chosen van that was deleted falls through to the first remaining
                            // van, or to null when none are left.
                            profiles.any { p -> p.id == chosen } -> chosen
                            else -> profiles.firstOrNull()?.id
                        },
                    )
                }
            }
        }
    }

    /** Pre-fill the whole brief from an existing trip (re-plan mode). */
    private fun seedFromTrip(t: TripDetail) {
        val rp = t.routePrefs
        val m = t.aiMeta
        // Missing interests, pace, van and adults keep their current values, and an empty interest
        // list also keeps the current set; missing kids, pets, dates and times reset to zero or
        // empty. Unlabelled waypoints become "Stop". Whole drive hours print without a decimal, so
        // 6.0 gives "6" and 6.5 stays "6.5", while the distance limit is truncated to whole km.
        // Notes, attachments, steer mode, must-see and avoid are left untouched.
        _state.update {
            it.copy(
                title = t.title,
                areas = t.waypoints.map { wp -> PickedWaypoint(wp.label ?: "Stop", wp.lon, wp.lat, wp.isAnchor) },
                interests = t.interests?.toSet()?.takeIf { s -> s.isNotEmpty() } ?: it.interests,
                pace = t.pace ?: it.pace,
                startDate = t.startDate ?: "",
                endDate = t.endDate ?: "",
                startTime = m?.strOf("start_time") ?: "",
                endTime = m?.strOf("end_time") ?: "",
                shape = t.shape,
                vehicleProfileId = t.vehicleProfileId ?: it.vehicleProfileId,
                partyAdults = t.partyAdults ?: it.partyAdults,
                partyKids = t.partyKids ?: 0,
                partyPets = t.partyPets ?: 0,
                routePrefs = PlanRoutePrefs(
                    avoid_tolls = rp.bool("avoid_tolls"),
                    avoid_ferries = rp.bool("avoid_ferries"),
                    avoid_unpaved = rp.bool("avoid_unpaved"),
                    scenic = rp.bool("scenic"),
                    quiet = rp.bool("quiet"),
                ),
                maxDriveHours = t.maxDriveHoursPerDay?.let { h ->
                    if (h == h.toLong().toDouble()) h.toLong().toString() else h.toString()
                } ?: "",
                maxDistanceKm = t.maxDistanceKmPerDay?.toLong()?.toString() ?: "",
            )
        }
    }

    /**
     * A missing object, a missing key or a non-boolean value all read as false, so an absent
     * route-prefs object turns every preference off.
     */
    private fun JsonObject?.bool(k: String): Boolean =
        this?.get(k)?.jsonPrimitive?.booleanOrNull ?: false
    /**
     * A missing key or a JSON null gives an empty string; together with the caller's ?: "", a null
     * aiMeta also yields empty times.
     */
    private fun JsonObject?.strOf(k: String): String =
        this?.get(k)?.jsonPrimitive?.contentOrNull ?: ""

    fun setTitle(v: String) = _state.update { it.copy(title = v) }
    fun addArea(label: String) {
        val l = label.trim()
        // Blank or whitespace-only labels are ignored, and the stored label is trimmed.
        if (l.isNotEmpty()) _state.update { it.copy(areas = it.areas + PickedWaypoint(l)) }
    }
    /**
     * An out-of-range index matches no position and removes nothing.
     */
    fun removeArea(index: Int) =
        _state.update { it.copy(areas = it.areas.filterIndexed { i, _ -> i != index }) }
    /** Replace the brief's places wholesale. */
    fun applyPickedWaypoints(picked: List<PickedWaypoint>) =
        _state.update { it.copy(areas = picked) }
    /**
     * Flips membership, so toggling the same theme twice restores the original set.
     */
    fun toggleInterest(t: String) =
        _state.update { st ->
            st.copy(interests = if (t in st.interests) st.interests - t else st.interests + t)
        }
    fun setPace(p: String) = _state.update { it.copy(pace = p) }
    fun setStartDate(v: String) = _state.update { it.copy(startDate = v) }
    fun setEndDate(v: String) = _state.update { it.copy(endDate = v) }
    fun setStartTime(v: String) = _state.update { it.copy(startTime = sanitizeTime(v)) }
    fun setEndTime(v: String) = _state.update { it.copy(endTime = sanitizeTime(v)) }
    fun setNotes(v: String) = _state.update { it.copy(notes = v) }
    /** Attach an uploaded file (capped at 5). */
    fun addAttachment(name: String, mime: String, base64: String) =
        _state.update {
            // At five attachments further adds are ignored. The unchanged state is returned, so
            // the flow emits nothing.
            if (it.attachments.size >= 5) it
            else it.copy(attachments = it.attachments + PlanAttachment(name, mime, base64))
        }
    fun removeAttachment(index: Int) =
        _state.update { it.copy(attachments = it.attachments.filterIndexed { i, _ -> i != index }) }
    fun setSteer(v: Boolean) = _state.update { it.copy(steerMode = v) }
    fun setShape(s: String) = _state.update { it.copy(shape = s) }
    fun selectVehicle(id: String?) = _state.update { it.copy(vehicleProfileId = id) }
    /**
     * Each party count is clamped to 0..9, so 12 becomes 9 and -1 becomes 0; adults can also reach
     * zero.
     */
    fun setAdults(n: Int) = _state.update { it.copy(partyAdults = n.coerceIn(0, 9)) }
    fun setKids(n: Int) = _state.update { it.copy(partyKids = n.coerceIn(0, 9)) }
    fun setPets(n: Int) = _state.update { it.copy(partyPets = n.coerceIn(0, 9)) }
    /**
     * Unknown keys leave the preferences unchanged. The keys match the JSON names that
     * seedFromTrip reads back.
     */
    fun toggleRoutePref(which: String) = _state.update {
        val rp = it.routePrefs
        it.copy(routePrefs = when (which) {
            "avoid_tolls" -> rp.copy(avoid_tolls = !rp.avoid_tolls)
            "avoid_ferries" -> rp.copy(avoid_ferries = !rp.avoid_ferries)
            "avoid_unpaved" -> rp.copy(avoid_unpaved = !rp.avoid_unpaved)
            "scenic" -> rp.copy(scenic = !rp.scenic)
            "quiet" -> rp.copy(quiet = !rp.quiet)
            else -> rp
        })
    }
    /**
     * Must-see and avoid entries are trimmed and blanks are ignored; duplicates are kept, and
     * removal is by position.
     */
    fun addMustSee(v: String) = v.trim().takeIf { it.isNotEmpty() }?.let { s -> _state.update { it.copy(mustSee = it.mustSee + s) } }
    fun removeMustSee(i: Int) = _state.update { it.copy(mustSee = it.mustSee.filterIndexed { n, _ -> n != i }) }
    fun addAvoid(v: String) = v.trim().takeIf { it.isNotEmpty() }?.let { s -> _state.update { it.copy(avoid = it.avoid + s) } }
    fun removeAvoid(i: Int) = _state.update { it.copy(avoid = it.avoid.filterIndexed { n, _ -> n != i }) }
    fun setMaxDriveHours(v: String) = _state.update { it.copy(maxDriveHours = v.filter { ch -> ch.isDigit() || ch == '.' }) }
    /**
     * Digits only, so "300 km" becomes "300"; an empty result is sent as no limit.
     */
    fun setMaxDistanceKm(v: String) = _state.update { it.copy(maxDistanceKm = v.filter { ch -> ch.isDigit() }) }

    /** Kick off the streaming plan. */
    fun plan() {
        // The request is built from this snapshot, so edits made after this point do not reach the
        // planner.
        val s = _state.value
        if (!s.canPlan) return
        // Clears the old session so an answer cannot go to a previous run before the new Session
        // event arrives.
        session = null
        _state.update {
            it.copy(
                phase = PlanPhase.Planning, legs = emptyList(), log = listOf("Plotting your route…"),
                error = null, tripId = null, pendingQuestion = null,
            )
        }
        // Blank text fields and empty lists are sent as null, and route prefs only when any of
        // them is on. round_trip is derived from shape "loop" and sent alongside shape, and limits
        // that fail to parse become null.
        val input = PlanInput(
            areas = s.areas.map {
                PlanArea(
                    label = it.label, lon = it.lon, lat = it.lat, is_anchor = it.isAnchor,
                )
            },
            title = s.title.takeIf { t -> t.isNotBlank() },
            start_date = s.startDate.takeIf { t -> t.isNotBlank() },
            end_date = s.endDate.takeIf { t -> t.isNotBlank() },
            start_time = s.startTime.takeIf { v -> v.isNotBlank() },
            end_time = s.endTime.takeIf { v -> v.isNotBlank() },
            interests = s.interests.toList(),
            pace = s.pace,
            must_see = s.mustSee.takeIf { it.isNotEmpty() },
            avoid = s.avoid.takeIf { it.isNotEmpty() },
            round_trip = s.shape == "loop",
            shape = s.shape,
            route_prefs = s.routePrefs.takeIf { it.any },
            max_drive_hours_per_day = s.maxDriveHours.toDoubleOrNull(),
            max_distance_km_per_day = s.maxDistanceKm.toDoubleOrNull(),
            notes = s.notes.takeIf { it.isNotBlank() },
            attachments = s.attachments.takeIf { it.isNotEmpty() },
            party = PlanParty(s.partyAdults, s.partyKids, s.partyPets),
            vehicle_profile_id = s.vehicleProfileId,
            trip_id = replanTripId,
            steer = s.steerMode,
        )
        // consume cancels any running plan or build before collecting this stream.
        consume(planner.plan(input))
    }

    /** Re-attach to an in-flight plan and rejoin its event stream. */
    private fun resume(sessionId: String, tripId: String?) {
        // Unlike plan(), the session is known up front, so questions can be answered before any
        // Session event arrives.
        session = sessionId
        _state.update {
            it.copy(phase = PlanPhase.Planning, legs = emptyList(),
                log = listOf("Reconnecting to your plan…"), error = null,
                tripId = tripId, pendingQuestion = null)
        }
        consume(planner.resume(sessionId, tripId))
    }

    /** Apply a plan-event stream to the screen state (shared by plan() and resume()). */
    private fun consume(flow: Flow<PlanEvent>) {
        // Cancelling the previous run first leaves only this stream's collector active.
        run?.cancel()
        run = viewModelScope.launch {
            flow.collect { ev ->
                when (ev) {
                    is PlanEvent.Session -> session = ev.session
                    is PlanEvent.Journey -> _state.update {
                        // Keeps the first trip id seen, including one set by resume; later Journey
                        // events do not replace it.
                        if (it.tripId == null) it.copy(tripId = ev.tripId) else it
                    }
                    is PlanEvent.Progress -> _state.update { it.copy(log = it.log + ev.text) }
                    is PlanEvent.Leg -> _state.update { it.copy(legs = it.legs + ev.leg) }
                    is PlanEvent.Ask -> _state.update {
                        // A new question replaces any unanswered one.
                        it.copy(pendingQuestion = PlanQuestion(
                            ev.questionId,
                            ev.kind,
                            ev.question,
                            ev.options,
                            ev.card,
                        ))
                    }
                    is PlanEvent.TripReady -> _state.update {
                        // Unlike Journey, TripReady always overwrites the trip id.
                        it.copy(phase = PlanPhase.Ready, tripId = ev.tripId)
                    }
                    is PlanEvent.Failed -> _state.update { it.copy(error = ev.message) }
                    // Failed only records its message. Done arriving after neither TripReady nor
                    // Failed is reported as an interruption, while after Failed the planner's
                    // message is kept. Neither case leaves Planning, so canPlan stays false until
                    // reset().
                    PlanEvent.Done -> _state.update {
                        if (it.phase != PlanPhase.Ready && it.error == null)
                            it.copy(error = "The planner was interrupted before finishing. Your progress may have saved — check Trips.")
                        else it
                    }
                }
            }
        }
    }

    /** Build a concrete trip from the brief's places that carry coordinates: create the
     *  trip, then regenerate it. */
    fun build() {
        val s = _state.value
        // Uses the same snapshot rule as plan() and needs two places with coordinates.
        if (!s.canBuild) return
        _state.update {
            it.copy(
                phase = PlanPhase.Planning, legs = emptyList(),
                log = listOf("Building your trip…"), error = null,
                tripId = null, pendingQuestion = null,
            )
        }
        // Shares run with plan(), so a build cancels a streaming plan and a new plan cancels a
        // build; session is left as it was.
        run?.cancel()
        run = viewModelScope.launch {
            // Both repository calls sit inside runCatching. If create succeeds and regenerate
            // fails, the trip exists but the screen shows only the error and no trip id.
            runCatching {
                val create = CreateTripRequest(
                    title = s.title.ifBlank { "My trip" },
                    shape = s.shape,
                    vehicleProfileId = s.vehicleProfileId,
                    startDate = s.startDate.takeIf { it.isNotBlank() },
                    endDate = s.endDate.takeIf { it.isNotBlank() },
                    startTime = s.startTime.takeIf { it.isNotBlank() },
                    endTime = s.endTime.takeIf { it.isNotBlank() },
                    maxDriveHoursPerDay = s.maxDriveHours.toDoubleOrNull(),
                    maxDistanceKmPerDay = s.maxDistanceKm.toDoubleOrNull(),
                    pace = s.pace,
                    partyAdults = s.partyAdults,
                    partyKids = s.partyKids,
                    partyPets = s.partyPets,
                    interests = s.interests.toList(),
                    routePrefs = s.routePrefs.takeIf { it.any },
                    waypoints = s.coordAreas.map {
                        // The !! relies on hasCoords implying that lon and lat are set; a null
                        // here throws and is reported through onFailure.
                        NewWaypoint(
                            lon = it.lon!!,
                            lat = it.lat!!,
                            label = it.label,
                            isAnchor = it.isAnchor,
                        )
                    },
                )
                // The id from create is the one regenerate works on and the one set when the phase
                // becomes Ready.
                val tripId = tripRepository.create(create)
                // Draft the new trip's content.
                tripRepository.regenerate(tripId)
                tripId
            }.fold(
                onSuccess = { tripId ->
                    _state.update { it.copy(phase = PlanPhase.Ready, tripId = tripId) }
                },
                onFailure = { e ->
                    // A build cancelled by reset() or a new run writes nothing.
                    ensureActive()
                    _state.update { it.copy(error = e.message ?: "Couldn't build the trip.") }
                },
            )
        }
    }

    /** Answer the swarm's pending question. */
    fun answerText(text: String) = answer(text.trim())
    fun answerOption(option: String) = answer(option)
    /**
     * Stop answers are sent as a JSON string: accepting with 45 minutes gives
     * {"accept":true,"dwell_min":45}, and a refusal carries no dwell time.
     */
    fun answerStop(accept: Boolean, dwellMin: Int) =
        answer(if (accept) "{\"accept\":true,\"dwell_min\":$dwellMin}" else "{\"accept\":false}")

    private fun answer(ans: String) {
        // An answer with no pending question is dropped.
        val q = _state.value.pendingQuestion ?: return
        // Without a session the answer is also dropped, and the question stays on screen because
        // it is only cleared below.
        val sid = session ?: return
        // Cleared before sending, so a second tap finds no question and sends nothing. The send is
        // not retried and its result is ignored.
        _state.update { it.copy(pendingQuestion = null) }
        // Launched outside run, so reset() or a new run does not cancel an answer already on its
        // way.
        viewModelScope.launch { planner.answer(sid, q.questionId, ans) }
    }

    /** Back to the brief (keeps the picked areas/interests). */
    fun reset() {
        // Cancels a plan or build in progress. The brief's inputs stay, and only the run's results
        // and the session are cleared.
        run?.cancel()
        session = null
        _state.update {
            it.copy(
                phase = PlanPhase.Sketch, legs = emptyList(), log = emptyList(),
                error = null, tripId = null, pendingQuestion = null,
            )
        }
    }
}

/**
 * Keeps digits and colons, then the first five characters, so "9:30 am" becomes "9:30" and
 * "123:456" becomes "123:4"; the hour and minute ranges are not checked.
 */
private fun sanitizeTime(v: String): String = v.filter { it.isDigit() || it == ':' }.take(5)
