/*
 * Declares a closed base type for downloads-list actions, with no members of its own.
 */
package com.talnemex.smartphone.screens.downloads.list

sealed class DownloadsAction
