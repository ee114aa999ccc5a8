/*
 * Binary-retained injection qualifier that tells apart same-typed bindings.
 */
package com.belnedex.core.network

import javax.inject.Qualifier

@Qualifier @Retention(AnnotationRetention.BINARY) annotation class AuthClient
