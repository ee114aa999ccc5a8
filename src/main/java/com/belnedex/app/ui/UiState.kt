/*
 * Generic load result: loading, success carrying data, or error carrying a message.
 */
package com.belnedex.app.ui

sealed interface UiState<out T> {
    data object Loading : UiState<Nothing>

    data class Success<T>(
        val data: T,
    ) : UiState<T>

    data class Error(
        val message: String,
    ) : UiState<Nothing>
}
