package daltara.max.appollution.modules.navigationDrawer;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.models.DrawerItem;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.adapters.CustomDrawerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener   {
    
      private ListView mLvDrawerMenu;
 
    
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String ARG_title = "title";
    private static final String ARG_PARAM2 = "param2";
 
//    Fragment instance creation (Factory method) start
    
    private OnFragmentInteractionListener mListener;
    private String mTitle;
    private String mParam2;

    public static NavigationDrawerFragment newInstance(String title) {
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_title, title);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);
        // The two interfaces are checked in order, so a host implementing both only gets mListener
        // here; mCallbacks is filled later in onStart.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else{
            if (context instanceof NavigationDrawerCallbacks) {
                mCallbacks = (NavigationDrawerCallbacks) context;
            }else {
                // Thrown only when the host implements neither interface.
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    
    
//    Fragment instance creation (Factory method) end

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    
    
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }
    /**
     * The codes match the list positions in onCreateView and the MenuItemTypeMy codes; keep all
     * three in step.
     */
    public static class MenuItemType {
        public static final int map = 0;
        public static final int my_stations = 1;
        public static final int profile = 2;
        public static final int settings = 3;
        public static final int about = 4;
        public static final int list = 5;
        public static final int reports = 6;
        public static final int logIn = 7;
        public static final int shareApp = 8;
        public static final int Messages = 9;
        public static final int Policy = 10;
        public static final int UserGuide = 11;
        public static final int ContactUs = 12;
    }

    /**
     * Labels are read from the application context when the enum class is first loaded, so they
     * keep that locale until the process restarts.
     */
    public enum MenuItemTypeMy {
        Map(0, ApplicationMy.getContext().getString(R.string.menu_map), R.drawable.menu_map_selector),
        My_stations(1, ApplicationMy.getContext().getString(R.string.menu_my_stations), R.drawable.menu_favorite_selector),
        Profile(2, ApplicationMy.getContext().getString(R.string.menu_profile), R.drawable.profile),
        Settings(3, ApplicationMy.getContext().getString(R.string.menu_settings), R.drawable.ic_action_settings_white),
        About(4, ApplicationMy.getContext().getString(R.string.menu_about), R.drawable.ic_action_about),
        List(5, ApplicationMy.getContext().getString(R.string.menu_list), R.drawable.menu_list_selector),
        Reports(6, ApplicationMy.getContext().getString(R.string.menu_reports), R.drawable.menu_reports_selector),
        LogIn(7, ApplicationMy.getContext().getString(R.string.menu_logIn), R.drawable.profile),
        ShareApp(8, ApplicationMy.getContext().getString(R.string.menu_shareApp), R.drawable.ic_share),
        Messages(9, ApplicationMy.getContext().getString(R.string.menu_messages), R.drawable.menu_alerts_selector),
        Policy(10, ApplicationMy.getContext().getString(R.string.menu_policy), R.drawable.ic_policy),
        UserGuide(11, ApplicationMy.getContext().getString(R.string.menu_user_guide), R.drawable.ic_action_about),
        ContactUs(12, ApplicationMy.getContext().getString(R.string.menu_contact_us), android.R.drawable.ic_menu_compass);
        private int code;
        private String name;
        private int drawableResId;

        MenuItemTypeMy(int code, String name, int drawableResId) {
            this.code = code;
            this.name = name;
            this.drawableResId = drawableResId;
        }

        @Override
        public String toString() {
            return name;
        }

        public String menuName() { return name; }
        public Integer code() { return code; }
        public int drawableResId() { return drawableResId; }



        public static List<DrawerItem> getAllMenuItemTypes() {
            List<DrawerItem> menuItems = new ArrayList<>();
            for (MenuItemTypeMy mt : MenuItemTypeMy.values()) {
                // Builds the same list as onCreateView, but with the fixed reports label instead
                // of the hourly one.
                menuItems.add(new DrawerItem(mt.code, mt.menuName(), mt.drawableResId()));
            }
            return menuItems;
        }

        @Nullable
        public static MenuItemTypeMy findMenuItemByCode(int code){
            for (MenuItemTypeMy mt : MenuItemTypeMy.values()) {
                if(mt.code == code)
                    return mt;
            }
            // Callers must check for null; selectItem does not.
            return  null;
        }
    }
    private NavigationDrawerCallbacks mCallbacks;
    
    /**
     * Used to intercept the framework's handling of the Up button from the
     * action bar.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_title);
        }
        // Read in the flag indicating whether or not the user has demonstrated
        // awareness of the drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // Defaults to true, so unless the flag was stored as false the drawer is never auto-opened
        // in setUp.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, true);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState
                    .getInt(STATE_SELECTED_POSITION, 0);
            mFromSavedInstanceState = true;
        }
        // Select the start screen(s) according to the saved setting.
        
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences(
                "Vaymaks", Context.MODE_PRIVATE);
        // The value 2 opens map and then my stations; any other value, including the default 1,
        // opens only the map.
        int screenStart = sharedPrefs.getInt("ScreenStart", 1);
        if(screenStart == 2 && !mFromSavedInstanceState) {// open map, then my stations
            // Runs before onCreateView, so the list is still null and no row gets checked here.
            // mCallbacks is set only if the host implements NavigationDrawerCallbacks but not
            // OnFragmentInteractionListener, and mDrawerLayout is set only by setUp, so a drawer
            // is closed here only if setUp already ran. My stations are opened by the map once it
            // has loaded (it reads ScreenStart too), not here while this drawer is being added.
            selectItem(R.id.lvDrawerMenu, 0);
        } else if (!mFromSavedInstanceState) {  // open map only
            selectItem(R.id.lvDrawerMenu, 0);
        }
        
    }
    /**override to set our custom view*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("");
        View mNavigationDrawerView = inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        TextView tvDrawerTitle = (TextView)mNavigationDrawerView.findViewById(R.id.tvDrawerTitle);

//menu items setup
        mLvDrawerMenu = (ListView) mNavigationDrawerView.findViewById(R.id.lvDrawerMenu);
        List<DrawerItem> slideMenuItems = new ArrayList<DrawerItem>();
        // The order of rows here must match the MenuItemType codes, 0 to 12, because clicks pass
        // the list position on as the item code.
        slideMenuItems.add(new DrawerItem(MenuItemType.map, getResources().getString(R.string.menu_map) ,  R.drawable.menu_map_selector));
        slideMenuItems.add(new DrawerItem(MenuItemType.my_stations, getResources().getString(R.string.menu_my_stations), R.drawable.menu_favorite_selector));
        slideMenuItems.add(new DrawerItem(MenuItemType.profile, getResources().getString(R.string.menu_profile), R.drawable.profile));
        slideMenuItems.add(new DrawerItem(MenuItemType.settings, getResources().getString(R.string.menu_settings), R.drawable.ic_action_settings_white));
        slideMenuItems.add(new DrawerItem(MenuItemType.about, getResources().getString(R.string.menu_about), R.drawable.ic_action_about));
        slideMenuItems.add(new DrawerItem(MenuItemType.list, getResources().getString(R.string.menu_list), R.drawable.menu_list_selector));
        // With exactly one report the entry is titled for hourly data; in every other case, zero
        // included, the general reports title is used.
        if (ConstAppollution.Reports.getAllReports().size() == 1) {
            slideMenuItems.add(new DrawerItem(MenuItemType.reports, getResources().getString(R.string.reports_hourly_data), R.drawable.menu_reports_selector));
        } else {
            slideMenuItems.add(new DrawerItem(MenuItemType.reports, getResources().getString(R.string.menu_reports), R.drawable.menu_reports_selector));
        }
        slideMenuItems.add(new DrawerItem(MenuItemType.logIn, getResources().getString(R.string.menu_logIn), R.drawable.profile));
        slideMenuItems.add(new DrawerItem(MenuItemType.shareApp, getResources().getString(R.string.menu_shareApp), R.drawable.ic_share));
        slideMenuItems.add(new DrawerItem(MenuItemType.Messages,getResources().getString(R.string.menu_messages), R.drawable.menu_alerts_selector));
        slideMenuItems.add(new DrawerItem(MenuItemType.Policy,getResources().getString(R.string.menu_policy), R.drawable.ic_policy));
        slideMenuItems.add(new DrawerItem(MenuItemType.UserGuide,getResources().getString(R.string.menu_user_guide), R.drawable.ic_action_about));
        slideMenuItems.add(new DrawerItem(MenuItemType.ContactUs, getResources().getString(R.string.menu_contact_us), android.R.drawable.ic_menu_compass));
      
        //sync the menu selection state
       
        // setting the aList View adapter
            CustomDrawerAdapter drawerAdapter = new CustomDrawerAdapter(getActivity(), R.layout.drawer_item, slideMenuItems);
        mLvDrawerMenu.setAdapter(drawerAdapter);

        // Restores the row saved in onSaveInstanceState, or the row chosen in onCreate.
        mLvDrawerMenu.setItemChecked(mCurrentSelectedPosition, true);

        mLvDrawerMenu.setOnItemClickListener(this);
        
        return mNavigationDrawerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.i("");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("");
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        // Only the position is saved; the drawer open state is not kept.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
        // Unchecked cast, so a host that does not implement NavigationDrawerCallbacks fails with
        // ClassCastException at start even if it passed onAttach.
        mCallbacks = (NavigationDrawerCallbacks) getActivity();
    }
    
    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
    }
    
    @Override
    public void onPause() {
        LogUtil.i("");
        super.onPause();
    }
    
    @Override
    public void onStop() {
        LogUtil.i("");
      super.onStop();
    }
    
    
    @Override
    public void onDetach() {
       LogUtil.i("");
        super.onDetach();
        mListener = null;
        // Cleared so no callback reaches an activity the fragment has left.
        mCallbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");
        // The drawer menu and app title are shown only while the drawer is open; before setUp the
        // layout is null and the default menu is used.
        if (mDrawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.navigation_drawer, menu);
            showGlobalContextActionBar();
        }
        else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i("");
        // The toggle gets the click first so the home icon opens and closes the drawer; this needs
        // setUp to have run.
        if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.action_settings) {
            closeDrawer();// close the drawer
            // 3 is the settings code, so settings go through the same host callback as a drawer
            // click.
            mCallbacks.onNavigationDrawerItemSelected(3);// settings is started like any other menu item
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Per the navigation drawer design guidelines, updates the action bar to
     * show the global app 'context', rather than just what's in the current
     * screen.
     */
    private void showGlobalContextActionBar() {
        // Assumes the host is an AppCompatActivity with a support action bar; otherwise the cast
        // or the call throws.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

         actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.app_name);

    }
    @Override
    public void onItemClick(AdapterView<?>  parent, View clickedView, int position, long id)
    {
        // The list view id is passed on but selectItem does not use it.
        selectItem(parent.getId(), position);
    }


    
    public void closeDrawer() {
        if (mDrawerLayout != null) {
           mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Opens the Navigation Drawer
     */
    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView); // open the left drawer
        }
    }

    /**
     * @return true if the drawer is currently open, false otherwise.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null
                && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation
     * drawer interactions.
     * 
     * @param fragmentId
     *            The android:id of this fragment in its activity's layout.
     * @param drawerLayout
     *            The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Must be called after the activity has set its layout, because the container view is
        // found by id there.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(), /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                toolbar, /* toolbar that hosts the drawer icon */
                R.string.drawer_open, /* "open drawer" description for accessibility */
                R.string.drawer_close /* "close drawer" description for accessibility */
        
        ) {
            
            @Override
            public void onDrawerClosed(View drawerView) {
                LogUtil.i("");
                super.onDrawerClosed(drawerView);
                // The drawer can close after the fragment is detached; getActivity would then be
                // null.
                if (!isAdded()) {
                    return;
                }
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(true);
                // The title is blanked on close, the reverse of showGlobalContextActionBar on
                // open.
                actionBar.setTitle("");
                 getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                LogUtil.i("");
                super.onDrawerOpened(drawerView);
                // Runs before the isAdded check, so the keyboard helper may be handed a null
                // activity.
                HelperMyViews.hideSoftKeyboard(getActivity());
                if (!isAdded()) {
                    return;
                }
                // Set on the first manual open so the drawer is not opened for the user again.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to
                    // prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit()
                            .putBoolean(PREF_USER_LEARNED_DRAWER, true)
                            .apply();
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()

            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce
        // them to the drawer,
        // per the navigation drawer design guidelines.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            
             mDrawerLayout.openDrawer(mFragmentContainerView);
        }

       
        // Defer syncing the toggle state until the layout is ready.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
              mActionBarDrawerToggle .syncState();
            }
        });

        // Without this listener the toggle icon would not follow drawer slides.
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        
        
    }

    /**
     * Shows the back button instead of the navigation drawer icon.
     */
    public void showBackButton() {
                if(getActivity() instanceof AppCompatActivity) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
    }
    /**
     * Shows the navigation drawer icon on the toolbar again.
     */
    public void showDrawerButton() {
        if(getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Needs setUp to have run first, or the toggle is null.
        mActionBarDrawerToggle.syncState();

    }

    public void selectItem(Integer componentId, int position)
    {
        // Looks the position up as a menu code, so it relies on list position and menu code being
        // the same number; a code with no entry gives null and throws here.
        LogUtil.e(MenuItemTypeMy.findMenuItemByCode(position).menuName() );
        mCurrentSelectedPosition = position;

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
            
        }
        // Skipped before onCreateView, since the list does not exist yet.
        if (mLvDrawerMenu != null) {
            setItemChecked(position);
        }
        
        // Null until onStart or a matching onAttach, so the early calls from onCreate may not
        // reach the host.
        if (mCallbacks != null) // the host activity decides which fragment to start
        {
           
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    public static void saveSharedSetting(Context context, String settingName,
                                         String settingValue) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(settingName, settingValue);
        editor.apply();
    }

    /**
     * Reads the default shared preferences, not the "Vaymaks" file used for ScreenStart.
     */
    public static String readSharedSetting(Context ctx, String settingName,
                                           String defaultValue) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        return sharedPref.getString(settingName, defaultValue);
    }
   //showing the pressed menu item
  
    public void setItemChecked( int position) {
        // Items that only trigger an action are never shown as checked
        if (mLvDrawerMenu != null) {
            // The adapter item is read at the given position, so position must be inside the
            // adapter's range; its menu type, not the position, decides whether the row stays
            // checked.
            int itemType = ((DrawerItem) getLvDrawerMenu().getAdapter().getItem(position)).getMenuItemType() ;

            // Rows that only fire an action are left unchecked so the highlight stays on the
            // screen that is actually shown.
            if (itemType == MenuItemType.logIn
                    || itemType == MenuItemType.shareApp
                    || itemType == MenuItemType.Policy
                    || itemType == MenuItemType.UserGuide
                    || itemType == MenuItemType.about) {
                mLvDrawerMenu.setItemChecked(position, false);
            } else {
                // This will check the item
                mLvDrawerMenu.setItemChecked(position, true);
            }
        }
    }
    
    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    public ListView getLvDrawerMenu() {
        return mLvDrawerMenu;
    }

    public void setLvDrawerMenu(ListView lsDrawerMenu) {
        this.mLvDrawerMenu = lsDrawerMenu;
    }
}
