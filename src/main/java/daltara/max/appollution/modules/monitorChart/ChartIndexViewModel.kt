/*
 * A ViewModel for the chart index that adds no state or methods.
 */
package daltara.max.appollution.modules.monitorChart

import androidx.lifecycle.ViewModel

class ChartIndexViewModel : ViewModel()
