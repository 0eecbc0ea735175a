/*
 * Shared recent-row limit and default-locale lowercasing helper.
 */
package com.tornetia.easycurrency.adapter

import java.util.Locale

internal const val MAX_RECENT_ITEMS = 5

internal fun String.lowerCase() = lowercase(Locale.getDefault())
