/*
 * Records which kind of dashboard a monitor chart factory was built for.
 */
package daltara.max.appollution.modules.monitorChart

class MonitorChartsFactory(dashboardType : DashboardType) {

    enum class DashboardType constructor(private val dashboardName: String) {
        Chart("Chart"),
        MultipleCharts("MultipleCharts"), FloodsCharts("FloodsCharts");

        override fun toString(): String {
            return dashboardName
        }
        }

    protected var dashboardType = DashboardType.Chart

    init {
        // The constructor argument replaces the Chart default set by the property initializer.
        this.dashboardType = dashboardType

    }
}
