package daltara.max.appollution.modules.map;

/**
 * The main screen of the Esri map build; it hosts the stations map like its base.
 */
public class MapArcgisActivity extends MapBaseActivity {
}
