/*
 * Holds a pollutant's display name, description and units for one locale.
 */
package daltara.max.apiadapter.models

data class PollutantLocalInfo(
  var name: String = "",
  var description: String = "",
  var units: String = ""
) {
}
