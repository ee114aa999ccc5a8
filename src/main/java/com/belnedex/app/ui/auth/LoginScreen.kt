/*
 * Shows an email and password form that keeps the typed text locally and takes submission progress
 * and errors from LoginViewModel's state. Nothing reaches the view model until a button is
 * pressed, and then the current email and password go to signIn or signUp. The collected state
 * drives the rest of the screen. While submitting, both buttons are disabled and the Sign in label
 * becomes a spinner, and a non-null error appears as a line under the password field. Every colour
 * comes from BelnedexTheme.colors.
 */
package com.belnedex.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belnedex.app.ui.components.BelnedexBackground
import com.belnedex.core.designsystem.BelnedexTheme

/**
 * Sign-in screen: email + password, built on the Belnedex design system. "Create account"
 * uses the same fields and calls signUp instead of signIn.
 */
@Composable
fun LoginScreen(viewModel: LoginViewModel = hiltViewModel()) {
    // The screen recomposes on each new state value, and only state.error and state.submitting are
    // read. Collection pauses while the lifecycle is below STARTED and resumes with the latest
    // value.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val colors = BelnedexTheme.colors
    // rememberSaveable keeps both typed values across configuration changes such as rotation, so
    // the form is not cleared.
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }

    BelnedexBackground {
        // imePadding adds bottom padding equal to the keyboard height, so the vertically centred
        // column moves up and the fields stay in view while typing.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .padding(horizontal = 28.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Belnedex",
                color = colors.ink,
                fontSize = 44.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "Plan it. Then drive it.",
                color = colors.accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 2.sp,
                modifier = Modifier.padding(top = 6.dp, bottom = 36.dp),
            )

            // Both fields share these colours so they look the same; any colour not listed keeps
            // its Material default.
            val fieldColors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = colors.ink,
                unfocusedTextColor = colors.ink,
                cursorColor = colors.accent,
                focusedBorderColor = colors.accent,
                unfocusedBorderColor = colors.border,
                focusedLabelColor = colors.accent,
                unfocusedLabelColor = colors.inkFaint,
            )

            OutlinedTextField(
                value = email, onValueChange = { email = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                colors = fieldColors,
            )
            OutlinedTextField(
                value = password, onValueChange = { password = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                label = { Text("Password") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                colors = fieldColors,
            )

            // The text shown is whatever the view model puts in state.error; this screen does no
            // validation of its own and shows nothing when error is null.
            state.error?.let { error ->
                Text(
                    text = error,
                    color = colors.danger,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                )
            }

            // isNotBlank rejects whitespace only, so an email of "a@b" with a password of three
            // spaces disables both buttons. The untrimmed strings are what get passed on. A true
            // submitting flag also disables both buttons, so a second call cannot start while one
            // is running.
            val canSubmit = !state.submitting && email.isNotBlank() && password.isNotBlank()
            Button(
                onClick = { viewModel.signIn(email, password) },
                enabled = canSubmit,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colors.accent,
                    contentColor = colors.accentContrast,
                    disabledContainerColor = colors.border,
                ),
            ) {
                // The spinner follows state.submitting, not which button was pressed. If the view
                // model sets submitting during signUp, it therefore shows here as well.
                if (state.submitting) {
                    CircularProgressIndicator(
                        strokeWidth = 2.dp,
                        color = colors.accentContrast,
                        modifier = Modifier.height(18.dp),
                    )
                } else {
                    Text("Sign in", fontWeight = FontWeight.SemiBold)
                }
            }

            // Uses the same canSubmit as Sign in, so both actions are enabled and blocked
            // together.
            TextButton(
                onClick = { viewModel.signUp(email, password) },
                enabled = canSubmit,
                modifier = Modifier.padding(top = 4.dp),
            ) {
                Text(
                    text = "Create account",
                    color = colors.inkMuted,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
