package com.belnedex.core.auth

/** A sign-in or sign-up failure, sorted by [reason] so the screen can word it. */
class AuthException(val reason: Reason, cause: Throwable? = null) : Exception(reason.name, cause) {
    enum class Reason { INVALID_CREDENTIALS, NETWORK, SERVER }
}
