package com.belnedex.app.ui

/**
 * Loading and Error use Nothing, so with out T they fit any UiState<T>.
 */
public sealed interface UiState<out T> {
    public data object Loading : UiState<Nothing>

    public data class Success<T>(
        public val data: T,
    ) : UiState<T>

    public data class Error(
        public val message: String,
    ) : UiState<Nothing>
}
