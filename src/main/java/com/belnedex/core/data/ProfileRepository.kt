/*
 * Passes the create, read, update and delete calls for vehicle profiles, and the category list
 * request, straight through to BelnedexApi.
 */
package com.belnedex.core.data

import com.belnedex.core.model.Category
import com.belnedex.core.model.VehicleProfile
import com.belnedex.core.network.BelnedexApi
import javax.inject.Inject
import javax.inject.Singleton

/** Vehicle profiles + the category catalog. */
@Singleton
class ProfileRepository @Inject constructor(
    private val api: BelnedexApi,
) {
    suspend fun profiles(): List<VehicleProfile> = api.profiles()

    suspend fun create(profile: VehicleProfile): VehicleProfile = api.createProfile(profile)

    suspend fun update(id: String, profile: VehicleProfile) { api.updateProfile(id, profile) }

    /**
     * Success is checked here from the response status. A failing code such as 404 becomes an
     * IllegalStateException with the message "delete profile failed: 404".
     */
    suspend fun delete(id: String) {
        val r = api.deleteProfile(id)
        if (!r.isSuccessful) error("delete profile failed: ${r.code()}")
    }

    suspend fun categories(): List<Category> = api.categories()
}
