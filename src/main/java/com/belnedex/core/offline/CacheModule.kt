/*
 * Hilt bindings that create one RouteCache and one OfflineStore for the singleton component, each
 * rooted in its own folder under the app's internal files directory and sharing the injected Json.
 */
package com.belnedex.core.offline

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/** Provides on-disk caches, stored under the app's internal files dir. */
@Module
@InstallIn(SingletonComponent::class)
object CacheModule {

    @Provides
    @Singleton
    fun routeCache(@ApplicationContext context: Context, json: Json): RouteCache =
        RouteCache(File(context.filesDir, "route-cache"), json)

    /**
     * OfflineStore creates this folder on its first save, so nothing creates it here.
     */
    @Provides
    @Singleton
    fun offlineStore(@ApplicationContext context: Context, json: Json): OfflineStore =
        OfflineStore(File(context.filesDir, "offline"), json)
}
