/*
 * LITERS is the only constant, so every Volume is in liters.
 */
package units

enum class VolumeUnit { LITERS }
