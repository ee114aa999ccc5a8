package com.belnedex.app.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template

/** A simple full-template message. [showBack] adds a native "Back" header action;
 *  otherwise the header shows the app icon. */
class MessageScreen(
    carContext: CarContext,
    private val title: String,
    private val message: String,
    private val showBack: Boolean = false,
) : Screen(carContext) {

    override fun onGetTemplate(): Template {
        val b = MessageTemplate.Builder(message).setTitle(title)
        // Exactly one header action is set. BACK lets the host pop this screen; APP_ICON shows
        // only the app icon.
        b.setHeaderAction(if (showBack) Action.BACK else Action.APP_ICON)
        return b.build()
    }
}
