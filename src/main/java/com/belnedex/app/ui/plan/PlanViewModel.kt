package com.belnedex.app.ui.plan

/**
 * Keeps only digits and colons, capped at 5 chars: "09:30 am" -> "09:30".
 */
private fun sanitizeTime(v: String): String = v.filter { it.isDigit() || it == ':' }.take(5)
