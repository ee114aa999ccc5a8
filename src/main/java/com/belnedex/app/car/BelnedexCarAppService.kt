/*
 * Android Auto entry service that picks the host check by build type: a debuggable build accepts
 * any host, any other build only the listed ones, and each session gets a new BelnedexSession.
 */
package com.belnedex.app.car

import android.content.pm.ApplicationInfo
import androidx.car.app.CarAppService
import androidx.car.app.Session
import androidx.car.app.validation.HostValidator

/**
 * Car App Service: hands each Android Auto host connection its own [Session].
 */
class BelnedexCarAppService : CarAppService() {
    @Suppress("DEPRECATION") override fun createHostValidator(): HostValidator =
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            HostValidator.ALLOW_ALL_HOSTS_VALIDATOR
        } else {
            // Non-debuggable builds match the connecting host against the allowlist array resource
            // bundled with the car app library.
            HostValidator.Builder(applicationContext)
                .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
                .build()
        }
    override fun onCreateSession(): Session = BelnedexSession()
}
