/*
 * Passes the tapped drop-down item, in its string form, to the app's LogUtil.i; the listener does
 * nothing else with the pick.
 */
package daltara.max.appollution.managers;

import android.view.View;
import android.widget.AdapterView;

import daltara.max.appollution.utils.LogUtil;

/**
 * Logs the entry picked from a madads drop-down.
 */
public class MadadsDropdownOnItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.i("picked " + parent.getItemAtPosition(position));
    }
}
