/*
 * Registers itself with the accelerometer when the first listener arrives, turns each reading's
 * three axes into multiples of gravity and notifies all listeners on a strong one.
 */
package com.telriro.premiumhelper.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.sqrt

/** Tells its listeners when the phone is shaken: the accelerometer reads over 2.7 g, at most twice a second. */
class ShakeDetector(context: Context) : SensorEventListener {
    interface ShakeListener {
        fun onShake()
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Copy-on-write, so onSensorChanged can walk the list while registerListener adds to it.
     */
    private val listeners = CopyOnWriteArrayList<ShakeListener>()
    private var nextShakeTime = 0L

    fun registerListener(listener: ShakeListener) {
        if (listeners.isEmpty()) {
            // Without an accelerometer nothing is registered, and listeners are kept but never
            // called.
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
            }
        }
        listeners.add(listener)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Takes the first three values; for example x=0, y=0, z=29.4 m/s² gives about 3.0 g, which
        // is over 2.7.
        val (x, y, z) = event.values.map { it / SensorManager.GRAVITY_EARTH }
        val now = SystemClock.elapsedRealtime()
        if (sqrt(x * x + y * y + z * z) > 2.7f && now >= nextShakeTime) {
            // nextShakeTime starts at 0, so the first strong reading passes, while a second one
            // 300 ms later is dropped.
            nextShakeTime = now + 500
            listeners.forEach { it.onShake() }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
