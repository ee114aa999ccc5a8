package com.belnedex.app.car

import android.content.Intent
import androidx.car.app.Screen
import androidx.car.app.Session

/** One car host connection; it opens on the trips list. */
class BelnedexSession : Session() {
    override fun onCreateScreen(intent: Intent): Screen = TripListScreen(carContext)
}
