package daltara.max.appollution.utils;

import android.content.res.Resources;

import daltara.max.appollution.ApplicationMy;

public class ResourceUtils {

    /**
     * The entry name of a resource id, e.g. "menu_List", or the id in hex when it is not a resource.
     */
    public static String getResourceNameById(int id) {
        try {
            return ApplicationMy.getAppContext().getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(id);
        }
    }
}
