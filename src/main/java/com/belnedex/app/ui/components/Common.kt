/*
 * Shared Compose building blocks that take their colors from BelnedexTheme.colors: a gradient
 * backdrop, a bordered card, a pill-shaped chip, a colored dot, and centered full-screen loading,
 * error and empty states. Each composable reads the theme colors itself, so callers pass only
 * content, text or callbacks. The state views fill all available space and center their content.
 */
package com.belnedex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belnedex.core.designsystem.BelnedexTheme

/** Full-bleed sky gradient backdrop. */
@Composable
fun BelnedexBackground(content: @Composable (PaddingValues) -> Unit) {
    val c = BelnedexTheme.colors
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(c.skyFrom, c.skyTo))),
    ) {
        // The slot always receives zero padding, so any insets are left to the content itself.
        content(PaddingValues(0.dp))
    }
}

/**
 * Clip comes before background so the fill takes the rounded shape. Padding comes last, so the
 * content sits 16dp inside the 1dp border rather than under it.
 */
@Composable
fun SurfaceCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val c = BelnedexTheme.colors
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(c.surfaceRaised)
            .border(1.dp, c.border, RoundedCornerShape(20.dp))
            .padding(16.dp),
    ) { content() }
}

@Composable
fun AmenityChip(label: String, modifier: Modifier = Modifier) {
    val c = BelnedexTheme.colors
    // A 999dp corner radius is larger than half of any realistic chip height, so the corners
    // collapse into a full pill. For example, a chip about 30dp tall is fully rounded.
    Text(
        label,
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .border(1.dp, c.borderStrong, RoundedCornerShape(999.dp))
            .padding(horizontal = 11.dp, vertical = 5.dp),
        color = c.inkMuted,
        fontSize = 13.sp,
    )
}

@Composable
fun CategoryDot(color: Color, size: Int = 9, modifier: Modifier = Modifier) {
    // The Int size is converted to dp and then clipped to a circle before filling, so the default
    // 9 gives a 9dp round dot. Putting background before clip would draw a square instead.
    Box(modifier.size(size.dp).clip(CircleShape).background(color))
}

@Composable
fun LoadingView() {
    val c = BelnedexTheme.colors
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = c.accent)
    }
}

@Composable
fun ErrorView(message: String, onRetry: (() -> Unit)? = null) {
    val c = BelnedexTheme.colors
    Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Something went wrong", color = c.ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            Text(message, color = c.inkMuted, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp))
            // The Retry button appears only when a callback is supplied, so a null onRetry leaves
            // a message with no action.
            if (onRetry != null) {
                Button(
                    onClick = onRetry,
                    modifier = Modifier.padding(top = 20.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = c.accent, contentColor = c.accentContrast),
                ) { Text("Retry") }
            }
        }
    }
}

@Composable
fun EmptyView(title: String, subtitle: String) {
    val c = BelnedexTheme.colors
    Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
        // The column uses spacedBy for its 8dp gap, while ErrorView gets its gaps from top padding
        // on each child.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, color = c.ink, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = c.inkMuted, fontSize = 14.sp)
        }
    }
}
