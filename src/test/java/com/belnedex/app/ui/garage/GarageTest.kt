/*
 * Compose tests of the garage against TestServer, plus a unit test of GarageViewModel over a proxy
 * API that records calls. openGarage can create a van on the backend first, then waits for the
 * empty trips list and reaches the garage through the planner's "Garage…" entry. field() finds an
 * editable node by its text. The UI tests cover adding, editing and deleting a van and a save the
 * server rejects. The view-model test checks which backend calls each save leads to, and in what
 * order.
 */
package com.belnedex.app.ui.garage

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belnedex.app.AppTest
import com.belnedex.app.HostTest
import com.belnedex.app.backend
import com.belnedex.app.freshSession
import com.belnedex.app.waitFor
import com.belnedex.app.waitForNode
import com.belnedex.app.waitForText
import com.belnedex.core.data.ProfileRepository
import com.belnedex.core.model.IdResponse
import com.belnedex.core.model.VehicleProfile
import com.belnedex.core.network.BelnedexApi
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The garage, reached from the planner's van choice, against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class GarageTest : AppTest() {
    private fun openGarage(withVan: VehicleProfile? = null) {
        // The van is created through backend() before the garage is reached, and the tests then
        // wait for its name.
        withVan?.let { runBlocking { backend().createProfile(it) } }
        compose.waitForText("No trips yet")
        compose.onNodeWithContentDescription("Plan a trip").performClick()
        // The entry sits in the planner's scrolling form, so it is scrolled into view before the
        // click.
        compose.onNodeWithText("Garage…").performScrollTo().performClick()
        compose.waitForText("Your garage")
    }

    /**
     * Used both for an empty field's hint, as in field("Van name"), and for a field already
     * holding a value, as in field("Ducato").
     */
    private fun field(placeholder: String) = compose.onNode(hasSetTextAction() and hasText(placeholder))

    @Test fun addAVanOnceItHasAName() {
        freshSession()
        launch().use {
            openGarage()
            compose.waitForText("No vans yet")
            // The leading spaces are part of the label, and the exact match needs them.
            compose.onNodeWithText("  Add another van").performClick()
            // Save stays disabled until the van has a name.
            compose.onNodeWithText("Save van").assertIsNotEnabled()
            field("Van name").performTextInput("Ducato")
            field("height").performTextInput("2.8")
            field("water").performTextInput("3")
            compose.onNodeWithText("Save van").assertIsEnabled().performClick()
            // The summary line shows the fuel, diesel, although none was entered, alongside the
            // height and water typed in.
            compose.waitForText("diesel · 2.8m high · water 3d")
            // Back in the planner, the new van is offered.
            compose.onNodeWithContentDescription("Back").performClick()
            // The new van appears beside "No van", that is, among the planner's van choices.
            compose.waitForNode(hasText("Ducato") and hasAnySibling(hasText("No van")))
        }
    }

    @Test fun editAVan() {
        freshSession()
        launch().use {
            openGarage(VehicleProfile(name = "Ducato", fuel = "diesel"))
            compose.waitForText("Ducato")
            compose.onNodeWithText("Ducato").performClick()
            compose.waitForText("Edit van")
            // Found by its current value, then replaced.
            field("Ducato").performTextReplacement("Ducato L3")
            // Fuel is chosen by tapping its label.
            compose.onNodeWithText("petrol").performClick()
            compose.onNodeWithText("Save van").performClick()
            compose.waitForText("Ducato L3")
            compose.onNodeWithText("petrol").assertExists()
        }
    }

    @Test fun deleteAVan() {
        freshSession()
        launch().use {
            openGarage(VehicleProfile(name = "Ducato"))
            compose.waitForText("Ducato")
            // Only one van exists, so there is a single delete button.
            compose.onNodeWithContentDescription("Delete van").performClick()
            compose.waitForText("No vans yet")
        }
    }

    @Test fun failedSaveKeepsTheFormWithItsError() {
        freshSession()
        launch().use {
            openGarage()
            compose.waitForText("No vans yet")
            compose.onNodeWithText("  Add another van").performClick()
            field("Van name").performTextInput("Tall one")
            // A height of 9 makes the server answer HTTP 422. The form stays open under its "Add a
            // van" title with the typed name kept.
            field("height").performTextInput("9")
            compose.onNodeWithText("Save van").performClick()
            compose.waitForText("HTTP 422")
            compose.onNodeWithText("Add a van").assertExists()
            field("Tall one").assertExists()
        }
    }
}

/** GarageViewModel's rules, over a backend that records the calls it gets. */
@RunWith(AndroidJUnit4::class)
class GarageViewModelTest : HostTest() {
    @Test fun blankNamesAreIgnoredAndAnIdMeansUpdate() {
        val calls = mutableListOf<String>()
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BelnedexApi::class.java)) { _, m, args ->
            calls += m.name
            // Each call's method name is recorded first. "createProfile" echoes its argument, and
            // "updateProfile" returns an id.
            when (m.name) {
                "profiles" -> emptyList<VehicleProfile>()
                "createProfile" -> args[0]
                "updateProfile" -> IdResponse("v1")
                else -> error(m.name)
            }
        } as BelnedexApi
        // Construction loads the profiles, which is the first "profiles" in the expected list.
        val vm = GarageViewModel(ProfileRepository(api))
        // A name of only spaces produces no call at all.
        vm.save(VehicleProfile(name = "  "))
        vm.save(VehicleProfile(name = "New"))
        vm.save(VehicleProfile(id = "v1", name = "Old"))
        // The three saves are fired back to back. The list shows a create, then an update for the
        // profile with an id, each followed by a reload.
        waitFor { !vm.state.value.saving }
        assertEquals(listOf("profiles", "createProfile", "profiles", "updateProfile", "profiles"), calls)
    }
}
