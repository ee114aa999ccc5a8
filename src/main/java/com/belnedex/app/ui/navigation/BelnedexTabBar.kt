/*
 * Draws the app's bottom tab bar: one equal-width cell for each TopTab entry, set inside a
 * rounded, bordered pill. A cell is highlighted when its route equals the current route string.
 * Tapping a cell passes that TopTab to onSelect. The bar keeps no selection state of its own, so
 * the caller must pass the new route back through current for the highlight to move.
 */
package com.belnedex.app.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belnedex.core.designsystem.BelnedexTheme

/** The themed bottom tab bar — a calm pill with icon + label per tab. */
@Composable
fun BelnedexTabBar(
    current: String?,
    onSelect: (TopTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = BelnedexTheme.colors
    // The 14dp horizontal padding comes before the background, so it insets the pill from its
    // surroundings. The trailing 7dp padding lies inside the border. The 999dp radius rounds both
    // ends fully at any height.
    Row(
        modifier = modifier
            .padding(horizontal = 14.dp)
            .background(colors.surfaceRaised.copy(alpha = 0.92f), RoundedCornerShape(999.dp))
            .border(1.dp, colors.border, RoundedCornerShape(999.dp))
            .padding(7.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Cells follow enum declaration order. A null current, or a route that matches no tab
        // (such as a trip detail route), leaves every cell unhighlighted.
        TopTab.entries.forEach { tab ->
            val selected = current == tab.route
            // weight(1f) gives each cell an equal share of the row width after the 4dp gaps, so
            // each of the three tabs gets a third.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onSelect(tab) }
                    .background(
                        if (selected) colors.accent else Color.Transparent,
                        RoundedCornerShape(999.dp),
                    )
                    .padding(vertical = 7.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                // Selected cells use the accent-contrast color so they stay readable on the accent
                // fill. Other cells use the faint ink color.
                val fg = if (selected) colors.accentContrast else colors.inkFaint
                // The label also serves as the icon's content description, so screen readers
                // announce the tab name.
                Icon(
                    imageVector = tab.icon,
                    contentDescription = tab.label,
                    tint = fg,
                    modifier = Modifier.size(22.dp),
                )
                Text(
                    text = tab.label,
                    color = fg,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
