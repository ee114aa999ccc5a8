/*
 * Adapts a DriveViewModel into a no-argument function that calls its load.
 */
package com.belnedex.app.ui.drive

private class DriveLoadCallback(private val viewModel: DriveViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
