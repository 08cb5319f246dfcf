/*
 * Suspends until initComplete holds true, then returns true; it never returns false.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.flow.first

suspend fun PremiumHelper.InitActionsCoroutine(): Boolean {
    if (!initComplete.value) {
        // Suspend until initialization reports completion
        initComplete.first { it }
    }
    return true
}
