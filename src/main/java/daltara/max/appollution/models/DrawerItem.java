/*
 * Holds the three fixed values of a drawer row: its menu item type, its shown name and an image
 * resource id.
 */
package daltara.max.appollution.models;

/**
 * A row of the navigation drawer.
 */
public class DrawerItem {
    /**
     * Boxed, but always set from an int, so getMenuItemType never returns null.
     */
    private final Integer menuItemType;
    private final String itemName;
    private final int imgResID;

    public DrawerItem(int menuItemType, String itemName, int imgResID) {
        this.menuItemType = menuItemType;
        this.itemName = itemName;
        this.imgResID = imgResID;
    }

    public Integer getMenuItemType() {
        return menuItemType;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImgResID() {
        return imgResID;
    }
}
