/*
 * Wraps the Material button, floating action button and card composables, changing only some
 * defaults and passing every other parameter straight to the underlying component. All three plain
 * buttons share one pill shape made from corners rounded by half the height. The card defaults to
 * 12 dp corners and 1 dp elevation. Both floating buttons take containerColor and hand it to the
 * component's backgroundColor parameter.
 */
package com.talnemex.common.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Card
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/*
 * Material 3 looking buttons and cards (fully rounded buttons, 16 dp rounded floating buttons)
 * drawn with the Material components of the app's theme.
 */

private val buttonShape = RoundedCornerShape(percent = 50)
/**
 * Shared by both floating buttons; the extended one lets callers override it, while
 * FloatingActionButtonM3 always uses it.
 */
private val fabShape = RoundedCornerShape(16.dp)

/**
 * Elevation is nullable and goes straight to Button, so passing null gives a button without
 * elevation.
 */
@Composable
fun ButtonM3(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    shape: Shape = buttonShape,
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    content: @Composable RowScope.() -> Unit
) = Button(onClick, modifier, enabled, elevation = elevation, shape = shape, border = border, colors = colors, content = content)

/**
 * Has no elevation parameter; the outlined border and colours come from ButtonDefaults unless the
 * caller overrides them.
 */
@Composable
fun OutlinedButtonM3(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = buttonShape,
    border: BorderStroke? = ButtonDefaults.outlinedBorder,
    colors: ButtonColors = ButtonDefaults.outlinedButtonColors(),
    content: @Composable RowScope.() -> Unit
) = OutlinedButton(onClick, modifier, enabled, shape = shape, border = border, colors = colors, content = content)

/**
 * Takes no border or elevation, so those keep TextButton's own defaults; only shape and colours
 * can be set here.
 */
@Composable
fun TextButtonM3(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = buttonShape,
    colors: ButtonColors = ButtonDefaults.textButtonColors(),
    content: @Composable RowScope.() -> Unit
) = TextButton(onClick, modifier, enabled, shape = shape, colors = colors, content = content)

/**
 * Shape and elevation are fixed here, and the colours default to the theme's primary and
 * onPrimary.
 */
@Composable
fun FloatingActionButtonM3(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colors.primary,
    contentColor: Color = MaterialTheme.colors.onPrimary,
    icon: @Composable () -> Unit
) = FloatingActionButton(
    onClick, modifier, shape = fabShape, backgroundColor = containerColor, contentColor = contentColor,
    elevation = FloatingActionButtonDefaults.elevation(), content = icon
)

/**
 * Text comes before onClick, so callers passing arguments by position must give the text first;
 * the icon may be left null.
 */
@Composable
fun ExtendedFloatingActionButtonM3(
    text: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: @Composable (() -> Unit)? = null,
    shape: Shape = fabShape,
    containerColor: Color = MaterialTheme.colors.primary,
    contentColor: Color = MaterialTheme.colors.onPrimary
) = ExtendedFloatingActionButton(
    text, onClick, modifier, icon, shape = shape, backgroundColor = containerColor, contentColor = contentColor
)

/**
 * When no shape is passed, a new 12 dp rounded shape is built on each call; the colour defaults to
 * the theme surface.
 */
@Composable
fun CardM3(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(12.dp),
    color: Color = MaterialTheme.colors.surface,
    border: BorderStroke? = null,
    elevation: Dp = 1.dp,
    content: @Composable () -> Unit
) = Card(modifier, shape, color, border = border, elevation = elevation, content = content)
