/*
 * Supplies default feature flags and menu lists for an air-pollution app, and implementers may
 * override any of them. Each menu is built fresh on every call as a list of Madad entries, each
 * pairing a numeric id with a label read from string resources through
 * ApplicationMy.getAppContext(). That means the application context must be ready before any menu
 * method runs. getAllPollutantIdsFromMenu joins the index, pollutant and meteo menus into one
 * list.
 */
package daltara.max.appollution.configurations

import daltara.max.apiadapter.models.Region
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.models.Madad
import daltara.max.appollution.models.PollutantModeDrawMap

interface IAppConfig {

    fun isSimplifyMeteoMonitorValues(): Boolean {
        return true
    }

    /**
     * By default no area drawing is used, shown by AreasDrawType.None rather than a boolean
     * despite the method name.
     */
    fun isUsingAreas(): AreasDrawType {
        return AreasDrawType.None
    }

    fun isShowUserGuide(): Boolean {
        return false
    }

    fun isShowReports(): Boolean {
        return true
    }

    fun isUseNewDashboard(): Boolean {
        return false
    }

    fun isUseNewDetailedCharts(): Boolean {
        return false
    }

    fun isShowNotValidMonitors(): Boolean {
        return true
    }

    fun isBuildPollutantsInfoFile(): Boolean {
        return false
    }

    fun isShowPolicyFragmentOnAppStart(): Boolean {
        return false
    }


    /**
     * The result keeps menu order: index entries first, then pollutants, then meteo. Labels can
     * repeat with different ids, so NO2 appears as 1321 in the index menu and as 1 in the
     * pollutant menu.
     */
    fun getAllPollutantIdsFromMenu(pollutantModeDrawMap: PollutantModeDrawMap = PollutantModeDrawMap()): MutableList<Madad> {
        val allPollutantMap = mutableListOf<Madad>()
        allPollutantMap.addAll(getIndexModeMenu(pollutantModeDrawMap))
        allPollutantMap.addAll(getPollutantsModeMenu(pollutantModeDrawMap))
        allPollutantMap.addAll(getMeteoModeMenu(pollutantModeDrawMap))
        return allPollutantMap
    }

    fun getIndexModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> {
        val listMi = ArrayList<Madad>()
        // The general index entry uses 321, the suffix that every single-pollutant index id below
        // ends with.
        listMi.add(Madad(321, ApplicationMy.getAppContext().getString(R.string.IndexKlali), ""))

        // index ids of single pollutants: pollutant id followed by the general index id
        listMi.add(Madad("1321".toInt(), ApplicationMy.getAppContext().getString(R.string.NO2), ""))
        listMi.add(Madad("9321".toInt(), ApplicationMy.getAppContext().getString(R.string.NOX), ""))
        listMi.add(Madad("3321".toInt(), ApplicationMy.getAppContext().getString(R.string.CO), ""))
        listMi.add(Madad("2321".toInt(), ApplicationMy.getAppContext().getString(R.string.O3), ""))
        listMi.add(Madad("4321".toInt(), ApplicationMy.getAppContext().getString(R.string.SO2), ""))
        // Two-digit pollutant ids give five-digit index ids: PM10's id 22 followed by 321 gives
        // 22321, and PM25's 21 gives 21321.
        listMi.add(Madad("22321".toInt(), ApplicationMy.getAppContext().getString(R.string.PM10), ""))
        listMi.add(Madad("21321".toInt(), ApplicationMy.getAppContext().getString(R.string.PM25), ""))
        return listMi
    }

    fun getMeteoModeMenu(pollutantModeDrawMap: PollutantModeDrawMap = PollutantModeDrawMap()): ArrayList<Madad> {
        val listMm = ArrayList<Madad>()
        listMm.add(Madad(15, ApplicationMy.getAppContext().getString(R.string.Temp), ""))
        listMm.add(Madad(18, ApplicationMy.getAppContext().getString(R.string.RH), ""))
        listMm.add(Madad(19, ApplicationMy.getAppContext().getString(R.string.Wind), ""))
        listMm.add(Madad(20, ApplicationMy.getAppContext().getString(R.string.WD), ""))
        listMm.add(Madad(38, ApplicationMy.getAppContext().getString(R.string.GSR_solar), ""))
        listMm.add(Madad(37, ApplicationMy.getAppContext().getString(R.string.Rain), ""))
        listMm.add(Madad(36, ApplicationMy.getAppContext().getString(R.string.BP_lahatc), ""))
        return listMm
    }

    /**
     * The ids here are the prefixes used in getIndexModeMenu. NO (8) and Benzen (24) have no index
     * entry there.
     */
    fun getPollutantsModeMenu(pollutantModeDrawMap: PollutantModeDrawMap = PollutantModeDrawMap()): ArrayList<Madad> {
        val listMm = ArrayList<Madad>()

        listMm.add(Madad(8, ApplicationMy.getAppContext().getString(R.string.NO), ""))
        listMm.add(Madad(1, ApplicationMy.getAppContext().getString(R.string.NO2), ""))
        listMm.add(Madad(9, ApplicationMy.getAppContext().getString(R.string.NOX), ""))
        listMm.add(Madad(3, ApplicationMy.getAppContext().getString(R.string.CO), ""))
        listMm.add(Madad(2, ApplicationMy.getAppContext().getString(R.string.O3), ""))
        listMm.add(Madad(4, ApplicationMy.getAppContext().getString(R.string.SO2), ""))
        listMm.add(Madad(22, ApplicationMy.getAppContext().getString(R.string.PM10), ""))
        listMm.add(Madad(21, ApplicationMy.getAppContext().getString(R.string.PM25), ""))
        listMm.add(Madad(24, ApplicationMy.getAppContext().getString(R.string.Benzen), ""))

        return listMm
    }

    /**
     * The default is an empty list, so callers get no entries unless an implementation overrides
     * it.
     */
    fun getTMenu(): List<Madad> {
        return ArrayList<Madad>()
    }

    /**
     * The default ignores both arguments and returns an empty list.
     */
    fun getListMadads(regionList: List<Region>, isIndex: Boolean): ArrayList<Madad> {
        return ArrayList<Madad>()
    }

}
