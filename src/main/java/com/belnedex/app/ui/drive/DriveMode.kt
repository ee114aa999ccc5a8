package com.belnedex.app.ui.drive

// Where the car's position comes from.
enum class DriveMode { SIMULATE, GPS }
