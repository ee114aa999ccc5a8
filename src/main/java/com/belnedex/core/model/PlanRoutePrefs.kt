/*
 * Serializable route preference flags, all false by default, with a derived check for whether any
 * is switched on.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

/** Route avoidance and flavor flags. */
@Serializable
data class PlanRoutePrefs(
    val avoid_tolls: Boolean = false,
    val avoid_ferries: Boolean = false,
    val avoid_unpaved: Boolean = false,
    val scenic: Boolean = false,
    val quiet: Boolean = false,
) {
    /**
     * Computed on each read with no backing field, so it is not serialized; all-default prefs give
     * false.
     */
    val any: Boolean get() = avoid_tolls || avoid_ferries || avoid_unpaved || scenic || quiet
}
