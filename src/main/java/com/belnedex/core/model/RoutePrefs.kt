/*
 * Serializable route preference flags; every flag defaults to false, so omitted fields decode as
 * unset.
 */
package com.belnedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class RoutePrefs(
    val avoid_tolls: Boolean = false,
    val avoid_ferries: Boolean = false,
    val avoid_unpaved: Boolean = false,
    val scenic: Boolean = false,
    val quiet: Boolean = false,
)
