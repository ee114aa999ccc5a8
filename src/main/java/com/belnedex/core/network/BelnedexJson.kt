package com.belnedex.core.network

import kotlinx.serialization.json.Json

/** Kotlinx JSON config: tolerant of unknown fields. */
val BelnedexJson = Json {
    ignoreUnknownKeys = true
    // Null properties are left out when encoding. Absent nullable keys decode as null.
    explicitNulls = false
    // A null or unknown enum value for a non-null property with a default takes that default.
    coerceInputValues = true
    isLenient = true
    encodeDefaults = true
}
