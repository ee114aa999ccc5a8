/*
 * Defines three fixed plan stages, ordered Sketch, Planning, then Ready.
 */
package com.belnedex.app.ui.plan

enum class PlanPhase { Sketch, Planning, Ready }
