/*
 * Groups height in centimetres, weight in kilograms, age and gender group.
 */
package app.fit

data class Measurements(val heightCm: Int, val weightKg: Int, val age: Int, val gender: GenderGroup) {
}
