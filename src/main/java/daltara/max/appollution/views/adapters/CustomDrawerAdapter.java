/*
 * Builds navigation drawer rows from DrawerItem objects, each with an icon and a name. Some
 * entries are hidden by shrinking their row to 1x1 pixel layout params instead of being removed
 * from the list. Rows for map, my_stations, list, profile, logIn and Messages always shrink, while
 * reports, Policy and UserGuide shrink depending on AppConfig flags. The layout params from the
 * first inflation are kept in each row's holder so a recycled row can be restored before those
 * checks run.
 */
package daltara.max.appollution.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.models.DrawerItem;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment.MenuItemType;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<daltara.max.appollution.models.DrawerItem> {

    private Context context;
    private List<daltara.max.appollution.models.DrawerItem> drawerItemList;
    private int layoutResID;

    /**
     * The layout resource is inflated for every row; listItems is kept as drawerItemList, the same
     * list the superclass reads in getItem.
     */
    public CustomDrawerAdapter(Context context, int layoutResourceID,
                               List<daltara.max.appollution.models.DrawerItem> listItems) {

        super(context, layoutResourceID, listItems);
        this.context = context;
        drawerItemList = listItems;
        layoutResID = layoutResourceID;

    }

    @Override
    @Nullable
    public daltara.max.appollution.models.DrawerItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DrawerItemHolder drawerHolder;

        if (view == null) {
            // The context must be an Activity, since its layout inflater is reached through a cast
            // that throws ClassCastException otherwise.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder = new DrawerItemHolder();
            // Params produced by inflating against the parent, saved before any 1x1 params can
            // replace them on this view.
            drawerHolder.params = view.getLayoutParams();

            drawerHolder.name = view.findViewById(R.id.drawer_itemName);
            drawerHolder.icon = view.findViewById(R.id.drawer_icon);

            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        DrawerItem dItem = this.drawerItemList.get(position);
        // getImgResID must name a drawable resource; an unknown id makes getDrawable throw
        // Resources.NotFoundException.
        drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getImgResID()));
        drawerHolder.name.setText(dItem.getItemName());

        view.setLayoutParams(drawerHolder.params);
        // hidden items are collapsed to 1x1 layout params
        if (dItem.getMenuItemType().equals(MenuItemType.map)) {
            view.setLayoutParams(new AbsListView.LayoutParams(1,1));
        }
        if (dItem.getMenuItemType().equals(MenuItemType.my_stations)) {
            view.setLayoutParams(new AbsListView.LayoutParams(1,1));
        }
        if (dItem.getMenuItemType().equals(MenuItemType.list)) {
            view.setLayoutParams(new AbsListView.LayoutParams(1,1));
        }
        if (dItem.getMenuItemType().equals(MenuItemType.profile)) {
            view.setLayoutParams(new AbsListView.LayoutParams(1,1));
        }
        // equals uses the boxed Integer, so a null type would throw NullPointerException here.
        if (dItem.getMenuItemType().equals(MenuItemType.reports) && !AppConfig.Companion.isShowReports()) {
            view.setLayoutParams(new AbsListView.LayoutParams(1,1));
        }
        if (dItem.getMenuItemType().equals(MenuItemType.logIn)) {
            view.setLayoutParams(new AbsListView.LayoutParams(1,1));
        }
        if (dItem.getMenuItemType().equals(MenuItemType.Messages)) {
            view.setLayoutParams(new AbsListView.LayoutParams(1,1));
        }
        // Policy collapses when it is not shown at app start, and UserGuide below when its flag is
        // off; a true flag leaves the restored inflated params in place.
        if (dItem.getMenuItemType().equals(MenuItemType.Policy) && !AppConfig.Companion.isShowPolicyFragmentOnAppStart()) {
            view.setLayoutParams(new AbsListView.LayoutParams(1,1));
        }

        if (dItem.getMenuItemType().equals(MenuItemType.UserGuide) && !AppConfig.Companion.isShowUserGuide()) {
            view.setLayoutParams(new AbsListView.LayoutParams(1,1));
        }

        // A recycled collapsed view gets its inflated params back above before it is reused for a
        // visible item.
        return view;
    }

    private static class DrawerItemHolder {
        TextView name;
        ImageView icon;
        ViewGroup.LayoutParams params;
    }
}
