package com.talnemex.smartphone.screens.main

import android.view.MenuItem
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.utils.toIndex

/**
 * Returns the page bound to the given bottom navigation menu item.
 */
internal fun MenuState.getPage(item: MenuItem): PageItem = pages[item.itemId.toIndex()]
