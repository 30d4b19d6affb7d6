/*
 * Holds one named line with a value and a hex display colour that defaults to white.
 */
package daltara.max.apiadapter.models

data class PollutantLineInfo(
  var name: String = "Line",
  var description: String = "",
  var value: Float = 0.0f,
  var color: String = "#FFFFFF"
) {
}
