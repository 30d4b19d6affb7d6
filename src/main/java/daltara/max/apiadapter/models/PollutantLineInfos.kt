/*
 * Wraps a mutable map of PollutantLineInfo entries keyed by string.
 */
package daltara.max.apiadapter.models

data class PollutantLineInfos(
  var PollutantLineInfos: HashMap<String, PollutantLineInfo> = hashMapOf()
) {
}
