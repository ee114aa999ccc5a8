/*
 * Login form state: whether a submit is running, plus any error message.
 */
package com.belnedex.app.ui.auth

data class LoginUiState(
    val submitting: Boolean = false,
    val error: String? = null,
)
