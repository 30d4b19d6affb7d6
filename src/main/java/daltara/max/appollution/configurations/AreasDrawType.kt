/*
 * Ways to draw areas: nothing, borders only, or a dynamic fill colour.
 */
package daltara.max.appollution.configurations

enum class AreasDrawType {
    None, Borders, FillColorDynamically;
}
