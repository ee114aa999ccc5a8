package com.belnedex.app

import android.app.Application
import com.belnedex.core.auth.AuthRepository
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Application root. [HiltAndroidApp] wires the Hilt component here so every
 * `@HiltViewModel`/`@Inject` resolves app-wide. Persisted-session bootstrap
 * runs once, eagerly — on the app scope, never the main thread.
 */
@HiltAndroidApp(Application::class)
class BelnedexApp : Hilt_BelnedexApp() {

    @Inject lateinit var authRepository: AuthRepository

    /// App-lifetime scope backing session bootstrap.
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        // Hilt injects authRepository inside super.onCreate, so that call must come before the
        // launch that uses it.
        super.onCreate()
        // The launch returns at once, so onCreate never waits for the bootstrap. SupervisorJob
        // keeps a failed launch from cancelling the scope.
        appScope.launch { authRepository.bootstrap() }
    }
}
