package daltara.max.appollution;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import daltara.max.appollution.modules.map.MapGoogleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app (README "Run"): the API server stand-in on a free port, the launcher under Robolectric, the main
 * screen, and a screenshot of it in target/main-screen.png. Not one of the tests: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void run() throws IOException {
        MapGoogleActivity main = startApp();
        waitFor(() -> true);
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen with " + stationMarkers(main).size() + " stations: target/main-screen.png");
    }
}
