package com.belnedex.app.car

import androidx.car.app.model.CarColor
import androidx.compose.ui.graphics.toArgb
import com.belnedex.core.designsystem.DayMapTokens
import com.belnedex.core.designsystem.NightMapTokens

/** App-owned category color, matching the POI marker palette: the day and night
 *  map-token colors for the category, so a palette change propagates. */
internal fun carColorForCategory(category: String): CarColor = CarColor.createCustom(
    DayMapTokens.poi.forCategory(category).toArgb(),
    NightMapTokens.poi.forCategory(category).toArgb(),
)
