package daltara.max.appollution.models;

/**
 * What the map draws, one mode per mode button.
 */
public enum DrawMapMode {
    Index,
    Pollutants,
    Meteo,
    DailySummary,
    Forecast,
    Water,
    WaterIndex
}
