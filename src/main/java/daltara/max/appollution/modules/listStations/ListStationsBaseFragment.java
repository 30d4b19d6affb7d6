/*
 * Shared base for the station search fragments. It keeps the fragment instance across
 * configuration changes, enables the options menu and reads optional arguments in onCreate. It
 * logs most lifecycle callbacks. Subclasses assign searchView in onCreateView and call
 * setupSearchView once their adapter exists, so query callbacks never reach a null adapter. While
 * the navigation drawer is closed, it sets which host menu items are enabled or visible.
 */
package daltara.max.appollution.modules.listStations;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;

import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.LogUtil;

public abstract class ListStationsBaseFragment extends Fragment implements SearchView.OnQueryTextListener {

    protected static final String ARG_StationId = "stId";
    protected static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate. Without arguments they stay 0 and null.
     */
    protected int stId;
    protected String mParam2;
    /**
     * Null until onActivityCreated receives a saved state, then true. Nothing here sets it to
     * false.
     */
    protected Boolean isSavedInstanceState = null;
    protected SearchView searchView;

    /**
     * One shared value for every subclass, including FragmentSearchListMeteo.
     */
    public static final String TAG = "FragmentSearchList";


    public ListStationsBaseFragment() {

    }


    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as the adapters across activity recreation.
        setRetainInstance(true);
        setHasOptionsMenu(true);


        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing station id reads as 0.
            stId = getArguments().getInt(ARG_StationId);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // A null bundle means a first creation, which leaves the flag at null.
        if (savedInstanceState!=null) {
            isSavedInstanceState = true;
        }
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();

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
    }

    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
    }

    public boolean onBackPressed() {
        LogUtil.e("");
        // Always returns false.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Neither inflates a menu nor calls super; the items changed in onPrepareOptionsMenu must
        // already be in the menu.
        LogUtil.i("");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        LogUtil.i("");
        // The host must be a MapBaseActivity whose drawer fragment is set. While the drawer is
        // open the menu is left as is. While it is closed, List is disabled and Wind and
        // StationFav are hidden. The menu must contain all six ids, because findItem returns null
        // for a missing one.
        if (!((MapBaseActivity)getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(false);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_StationFav).setVisible(false);
            menu.findItem(R.id.menu_Reports).setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i(item.getTitle().toString());
        int id = item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    protected void setupSearchView() {
        // Keeps the query field expanded instead of showing only an icon.
        searchView.setIconifiedByDefault(false);
        // Routes text changes to the subclass's onQueryTextChange, so the adapter must already
        // exist when this runs.
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getResources().getString(R.string.search_here));
    }

    /**
     * Default layout. Both subclasses override it with their own layout.
     */
    protected int getLayoutId() {
        return R.layout.fragment_about_tahana;
    }
}
