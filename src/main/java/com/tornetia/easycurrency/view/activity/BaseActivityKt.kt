/*
 * Holds the remote config fetch interval, 60 * 60 = 3600, used as seconds.
 */
package com.tornetia.easycurrency.view.activity

const val FETCH_INTERVAL_MS: Long = 60 * 60
