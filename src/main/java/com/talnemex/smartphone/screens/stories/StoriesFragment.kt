package com.talnemex.smartphone.screens.stories

import androidx.compose.ui.graphics.Color

private val shadowColor = Color(0x17171B)
