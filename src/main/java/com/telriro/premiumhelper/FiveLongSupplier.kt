package com.telriro.premiumhelper

/**
 * Supplies the constant value 5.
 */
internal class FiveLongSupplier : Function0<Long> {
    /**
     * The same value is returned on every call.
     */
    override fun invoke(): Long = 5L
}
