/*
 * Keeps one sign-in session in the app's preferences DataStore. save writes the tokens, expiry and
 * user fields in a single edit. load rebuilds a session from the stored values, and clear empties
 * the store so that the next load returns null.
 */
package com.belnedex.core.auth

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * The delegate keeps one DataStore for "belnedex_auth" per process; DataStore fails if two
 * instances open the same file.
 */
private val Context.authDataStore by preferencesDataStore(name = "belnedex_auth")

/**
 * Persists the live Supabase session.
 */
@Singleton
class TokenStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // These keys name the stored entries, so load and save must use the same ones or saved values
    // are never read back.
    private val accessKey = stringPreferencesKey("access_token")
    private val refreshKey = stringPreferencesKey("refresh_token")
    private val expiresAtKey = longPreferencesKey("expires_at")
    private val userIdKey = stringPreferencesKey("user_id")
    private val emailKey = stringPreferencesKey("email")

    suspend fun load(): SupabaseSession? {
        // first() reads the current snapshot once and stops collecting, so load returns one value
        // instead of following later changes.
        val prefs = context.authDataStore.data.first()
        // Both tokens are required, and if either is absent no session is built.
        val access = prefs[accessKey] ?: return null
        val refresh = prefs[refreshKey] ?: return null
        // A missing expiry reads as 0. A user exists only when an id was stored, and its email may
        // still be null.
        return SupabaseSession(
            accessToken = access,
            refreshToken = refresh,
            expiresAt = prefs[expiresAtKey] ?: 0L,
            user = prefs[userIdKey]?.let { SupabaseUser(id = it, email = prefs[emailKey]) },
        )
    }

    suspend fun save(session: SupabaseSession) {
        context.authDataStore.edit { prefs ->
            prefs[accessKey] = session.accessToken
            prefs[refreshKey] = session.refreshToken
            prefs[expiresAtKey] = session.expiresAt
            session.user?.let {
                prefs[userIdKey] = it.id
                it.email?.let { e -> prefs[emailKey] = e }
            }
        }
    }

    suspend fun clear() { context.authDataStore.edit { it.clear() } }
}
