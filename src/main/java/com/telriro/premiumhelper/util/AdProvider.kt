package com.telriro.premiumhelper.util

import config.Configuration

/** The ad network that shows an ad. */
typealias AdProvider = Configuration.AdsProvider
