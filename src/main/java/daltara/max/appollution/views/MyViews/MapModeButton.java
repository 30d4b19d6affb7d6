package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A map mode button (Index, Pollutants, Meteo ...): it opens the mode's pick list and shows the pollutant picked.
 */
public class MapModeButton extends AppCompatButton {

    public MapModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapModeButton setMapModePollutant(String pollutantName) {
        setText(pollutantName);
        return this;
    }
}
