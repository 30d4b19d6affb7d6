package daltara.max.appollution.modules.map;

/**
 * The main screen with the Google map, which the splash screen starts.
 */
public class MapGoogleActivity extends MapBaseActivity {
}
