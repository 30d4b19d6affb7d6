/*
 * Settings screen made of single-choice lists, each preselected from the "Vaymaks" shared
 * preferences and writing the chosen option back when a row is clicked. onCreateView inflates the
 * layout and looks up the lists; onActivityCreated, which runs after it, fills each list with
 * Madad options, finds the row whose id or text matches the stored value, and installs a click
 * listener sharing one editor. Picking a map type also notifies the host through
 * OnSettingsMapTypeSelectInterface, picking a language applies the locale at once through
 * changeLang, and picking a time representation makes ApplicationMy reset its default time zone.
 * The host activity is cast both to that interface and to MapBaseActivity, so it must be both.
 */
package daltara.max.appollution.modules.settings;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.managers.LocaleManager;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.adapters.AdapterPrefsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSettings extends Fragment {
    CheckBox chbIndNum, chbIndSmile;

    ListView listViewIndexAs;
    ListView listViewScreenStart;
    ListView listViewMapType;
    ListView listViewLocStart;
    ListView listViewLang;
    Spinner spnLocStart;
    Spinner spnMapType;
    Spinner spnLang;
    /**
     * Both are set in onActivityCreated on the "Vaymaks" file; every click listener writes through
     * this one editor, some with commit (synchronous, returns success) and some with apply
     * (asynchronous).
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public static String TAG = FragmentSettings.class.getName();
    boolean needReboot = false;
    ListView lvDataTimePresentation;
    LinearLayout llLang;
    LinearLayout llDateTimeFormat;
    ListView lvDateTimeFormat;

    public FragmentSettings() {
        // Required empty public constructor
    }

    public static FragmentSettings newInstance() {
        FragmentSettings fragment = new FragmentSettings();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        // The close button acts like Back, so the host activity decides how the fragment leaves.
        ImageButton close = (ImageButton)v.findViewById(R.id.imgBtnClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        listViewIndexAs = (ListView) v.findViewById(R.id.listViewIndexAs);
        listViewScreenStart = (ListView) v.findViewById(R.id.listViewScreenStart);

        listViewMapType = (ListView) v.findViewById(R.id.listViewMapType);
        listViewLocStart = (ListView) v.findViewById(R.id.listViewLocStart);
        // Container of the language list, hidden in onActivityCreated when only one real language
        // is offered.
        llLang = v.findViewById(R.id.linearLayoutLang);
        listViewLang = (ListView) v.findViewById(R.id.listViewLang);

        lvDataTimePresentation = v.findViewById(R.id.lvDataTimePresentation);
        LinearLayout llDataTimeRepresentation = v.findViewById(R.id.llDataTimePresentation);

        // The switch has only a default branch, so the date-time representation section is always
        // hidden, although its list is still filled in onActivityCreated.
        switch ("Kent".hashCode()){
            default:
                llDataTimeRepresentation.setVisibility(View.GONE);
                break;
        }

        llDateTimeFormat = v.findViewById(R.id.llDateTimeFormat);
        lvDateTimeFormat = v.findViewById(R.id.lvDateTimeFormat);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setHasOptionsMenu makes the system call onPrepareOptionsMenu for this fragment;
        // setRetainInstance keeps this instance, and the fields it holds, when the activity is
        // recreated on a configuration change.
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // Mode 0 is Context.MODE_PRIVATE; buildLanguagesOptionsList and savePreferences open the
        // same file name, so all of them read and write one set of keys.
        prefs = getActivity().getSharedPreferences("Vaymaks", 0);
        editor  = prefs.edit();

        //---------- Settings - Index As Display-------------------
        List<Madad> myMadad = new ArrayList<Madad>();
        myMadad.add(new Madad(1,(getActivity().getResources().getString(R.string.index_like_smile))));
        myMadad.add(new Madad(2, (getActivity().getResources().getString(R.string.index_like_num))));

        // Default 2 selects the numeric option when the key was never stored: the loop skips id 1
        // at row 0, matches id 2 and stops with position 1.
        int SelectedObject = prefs.getInt("IndexAs", 2);
        int position = 0;
        for(Madad m : myMadad){
            if(SelectedObject == m.getMadadId()){
                break;
            }
            position++;
        }
        if(position == myMadad.size())
            position = SelectedObject;

        final AdapterPrefsItem listViewIndexAsAdapter = new AdapterPrefsItem(getActivity(), myMadad);
        listViewIndexAs.setAdapter(listViewIndexAsAdapter);
        listViewIndexAs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Both the adapter's own selected position and the ListView's checked row are set, so they
        // agree on first display; each click listener updates the adapter the same way.
        listViewIndexAsAdapter.setSelectedPosition(position);
        listViewIndexAs.setItemChecked(position, true);
        listViewIndexAs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Madad item = (Madad) parent.getItemAtPosition(position);
                listViewIndexAsAdapter.setSelectedPosition(position);
                // The option id is stored, not the row position; clicking the second row stores 2.
                editor.putInt("IndexAs", item.getMadadId());
                editor.commit();
            }
        });

        //---------- Settings - Screen Start--------------------------------
        myMadad = new ArrayList<Madad>();
        myMadad.add(new Madad(1, (getActivity().getResources().getString(R.string.menu_map))));
        myMadad.add(new Madad(2, (getActivity().getResources().getString(R.string.menu_my_stations))));

        // Default 1 selects the map option for a user who never chose.
        SelectedObject = prefs.getInt("ScreenStart", 1);
        position = 0;
        for(Madad m : myMadad){
            if(SelectedObject == m.getMadadId()){
                break;
            }
            position++;
        }
        if(position == myMadad.size())
            position = SelectedObject;

        final AdapterPrefsItem listViewScreenStartAdapter = new AdapterPrefsItem(getActivity(), myMadad);
        listViewScreenStart.setAdapter(listViewScreenStartAdapter);
        listViewScreenStart.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listViewScreenStartAdapter.setSelectedPosition(position);
        listViewScreenStart.setItemChecked(position, true);
        listViewScreenStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Madad item = (Madad) parent.getItemAtPosition(position);
                listViewScreenStartAdapter.setSelectedPosition(position);
                editor.putInt("ScreenStart", item.getMadadId());
                editor.apply();
            }
        });

        //---------- Settings - Map Type--------------------------------
        myMadad = new ArrayList<Madad>();
        // Rows are ordered terrain, normal, hybrid while ids are 3, 1, 4; the default id 1
        // therefore lands on row 1, not row 0.
        myMadad.add(new Madad(3, (getActivity().getResources().getString(R.string.map_type_terrain))));
        myMadad.add(new Madad(1, (getActivity().getResources().getString(R.string.map_type_normal))));
        myMadad.add(new Madad(4, (getActivity().getResources().getString(R.string.map_type_hybrid))));
        SelectedObject = prefs.getInt("TILE_PROVIDER", 1);
        position = 0;
        for(Madad m : myMadad){
            if(SelectedObject == m.getMadadId()){
                break;
            }
            position++;
        }
        if(position == myMadad.size())
            position = SelectedObject;

        final AdapterPrefsItem listViewMapTypeAdapter = new AdapterPrefsItem(getActivity(), myMadad);
        listViewMapType.setAdapter(listViewMapTypeAdapter);
        listViewMapType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listViewMapTypeAdapter.setSelectedPosition(position);
        listViewMapType.setItemChecked(position, true);
        listViewMapType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Madad item = (Madad) parent.getItemAtPosition(position);
                listViewMapTypeAdapter.setSelectedPosition(position);
                ((OnSettingsMapTypeSelectInterface)getActivity()).OnSettingsMapTypeSelect(item.getMadadId());
                editor.putInt("TILE_PROVIDER", item.getMadadId());
                editor.commit();
            }
        });

        //---------- Settings - Location Start--------------------------------
        myMadad = new ArrayList<Madad>();
        // Default 54 picks the all-stations row; the ids are 50, 52 and 54, so stored id 52 yields
        // row 1.
        int locStartId = prefs.getInt("LocStart", 54);
        myMadad.add(new Madad(50, (getActivity().getResources().getString(R.string.loc_start_my_position))));
        myMadad.add(new Madad(52, (getActivity().getResources().getString(R.string.loc_start_last_position))));
        myMadad.add(new Madad(54, (getActivity().getResources().getString(R.string.loc_start_all_stations))));
        int p = 0;
        for(Madad m : myMadad){
            if(locStartId == m.getMadadId()){
                break;
            }
            p++;
        }
        if(p == myMadad.size())
            p = locStartId;

        final AdapterPrefsItem listViewLocStartAdapter = new AdapterPrefsItem(getActivity(), myMadad);
        listViewLocStart.setAdapter(listViewLocStartAdapter);
        // setSelection scrolls the list so the stored row is in view before it is checked.
        listViewLocStart.setSelection(p);
        listViewLocStart.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listViewLocStartAdapter.setSelectedPosition(p);
        listViewLocStart.setItemChecked(p, true);
        listViewLocStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Madad item = (Madad) parent.getItemAtPosition(position);
                listViewLocStartAdapter.setSelectedPosition(position);
                editor.putInt("LocStart", item.getMadadId());
                editor.apply();
                Toast.makeText(getActivity(), item.getMadadName(),  Toast.LENGTH_LONG).show();
            }
        });

        //---------- Settings - Language--------------------------------
        ArrayList<String> names = new ArrayList<>();
        // The returned list holds the real languages plus one empty entry, so a size of 2 means a
        // single real language and the section is hidden; as written, the builder always returns
        // English plus the empty entry, so the section is always hidden.
        List<Madad> langOptions = buildLanguagesOptionsList();
        if(langOptions.size() == 2){
            llLang.setVisibility(View.GONE);
        }

        // A second empty entry is appended, giving the adapter three rows: English and two empty
        // ones.
        langOptions.add(new Madad(0, "",""));

        LogUtil.e("Locale.getDefault().getLanguage()"+Locale.getDefault().getLanguage());
        // buildLanguagesOptionsList has just stored "en" under Lang, so the device language
        // default is only used if that write is absent.
        String lang = prefs.getString("Lang", Locale.getDefault().getLanguage());
        p = 0;
        for(Madad m : langOptions){
            // Matching is on the language code in the description, ignoring case, so a stored "EN"
            // still finds the "en" row.
            if(lang.equalsIgnoreCase(m.getMadadDescription())){
                break;
            }
            p++;
        }
        // A stored code that matches no row falls back to row 0.
        if(p == langOptions.size())
            p = 0;

        final AdapterPrefsItem listViewLangAdapter = new AdapterPrefsItem(getActivity(), langOptions);
        listViewLang.setAdapter(listViewLangAdapter);
        listViewLang.setSelection(p);
        listViewLang.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listViewLangAdapter.setSelectedPosition(p);
        listViewLang.setItemChecked(p, true);
        listViewLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Madad item = (Madad) parent.getItemAtPosition(position);
                listViewLangAdapter.setSelectedPosition(position);
                editor.putString("Lang", item.getMadadDescription());
                editor.commit();
                // Picking an empty row stores "" but changeLang returns early for it, so the
                // locale in use is left unchanged.
                changeLang(item.getMadadDescription());
                needReboot = true;
            }
        });

        //---------- Settings - DateTime format--------------------------------
        myMadad = new ArrayList<Madad>();

        // The hash of the constant string is compared with a fixed case value: on a match the
        // day-first and month-first patterns are both offered, otherwise only the day-first one,
        // which hides the section below.
        switch ("Kent".hashCode()){
            case 2334912:
                myMadad.add(new Madad(0, ("dd/MM/yyyy HH:mm")));
                myMadad.add(new Madad(1, ("MM/dd/yyyy HH:mm")));
                break;
            default:
                myMadad.add(new Madad(0, ("dd/MM/yyyy HH:mm")));
        }

        if(myMadad.size() == 1) {
            llDateTimeFormat.setVisibility(View.GONE);
        }

        // The pattern text itself is the stored value and is matched against each row's name; an
        // unknown stored pattern falls back to row 0.
        String selectedFormat = prefs.getString("DateTimeFormat", "dd/MM/yyyy HH:mm");
        position = 0;
        for(Madad m : myMadad){
            if(selectedFormat.equals( m.getMadadName())){
                break;
            }
            position++;
        }
        if(position == myMadad.size())
            position = 0;

        final AdapterPrefsItem listDateTimeFormatAdapter = new AdapterPrefsItem(getActivity(), myMadad);
        lvDateTimeFormat.setAdapter(listDateTimeFormatAdapter);
        lvDateTimeFormat.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listDateTimeFormatAdapter.setSelectedPosition(position);
        lvDateTimeFormat.setItemChecked(position, true);
        lvDateTimeFormat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Madad item = (Madad) parent.getItemAtPosition(position);
                listDateTimeFormatAdapter.setSelectedPosition(position);
                editor.putString("DateTimeFormat", item.getMadadName());
                editor.apply();
            }
        });

        //---------- Settings - DataTime representation--------------------------------
        Boolean isTimeEnding = prefs.getBoolean("DataTimeRepresentation_isTimeEnding", true);

        myMadad = new ArrayList<Madad>();
        myMadad.add(new Madad(0, "Time Beginning"));
        myMadad.add(new Madad(1, "Time Ending"));

        // true maps to id 1 and false to id 0; both ids are listed, so the loop below always finds
        // a row and needs no fallback.
        int timePresentationId = isTimeEnding ? 1 : 0;

        int p2 = 0;
        for(Madad m : myMadad){
            if(timePresentationId == m.getMadadId()){
                break;
            }
            p2++;
        }

        final AdapterPrefsItem dataTimePresentationAdapter = new AdapterPrefsItem(getActivity(), myMadad);
        lvDataTimePresentation.setAdapter(dataTimePresentationAdapter);
        lvDataTimePresentation.setSelection(p2);
        lvDataTimePresentation.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dataTimePresentationAdapter.setSelectedPosition(p2);
        lvDataTimePresentation.setItemChecked(p2, true);
        lvDataTimePresentation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Madad item = (Madad) parent.getItemAtPosition(position);
                dataTimePresentationAdapter.setSelectedPosition(position);
                // Only the row with id 1 (Time Ending) stores true; the other row stores false.
                Boolean temp = item.getMadadId() == 1;
                editor.putBoolean("DataTimeRepresentation_isTimeEnding", temp);
                // commit completes before the next line runs, so the new flag is already stored
                // when ApplicationMy resets its default time zone.
                editor.commit();
                ((ApplicationMy)getActivity().getApplication()).setDefaultAppTimeZone();
            }
        });
    }

    /**
     * Static, so it reads resources and preferences through ApplicationMy.getAppContext rather
     * than a fragment. The switch has only a default branch, so it always returns English ("en")
     * followed by an empty entry. As a side effect it then always writes "en" to Lang, because the
     * size check below holds on every call.
     */
    public static List<Madad> buildLanguagesOptionsList() {
        List<Madad> langOptions = new ArrayList<Madad>();

        switch ("Kent".hashCode()) {
            default:
                langOptions.add(new Madad(1, (ApplicationMy.getAppContext().getResources().getString(R.string.lang_en)), "en"));
                langOptions.add(new Madad(0, "", ""));

                break;
        }

        // With exactly one real language plus the empty entry, that language is forced into Lang,
        // so readers of the preference see it even before the user opens this screen.
        if (langOptions.size() == 2) {
            SharedPreferences prefs = ApplicationMy.getAppContext().getSharedPreferences("Vaymaks", 0);
            SharedPreferences.Editor editor2 = prefs.edit();
            editor2.putString("Lang", langOptions.get(0).getMadadDescription());
            editor2.commit();
            LogUtil.e("setDefaultLanguage-" + langOptions.get(0).getMadadDescription());
        }

        return langOptions;
    }


    /**
     * Implemented by the host activity; it receives the chosen map type's Madad id, one of 3, 1 or
     * 4.
     */
    public interface OnSettingsMapTypeSelectInterface {
        public void OnSettingsMapTypeSelect(int mapType);
    }

    /**
     * Sets the JVM default locale, updates both this fragment's and the application context's
     * resources, then passes the code to LocaleManager; an empty code returns without changes,
     * while a null one throws at the equalsIgnoreCase call.
     */
    public void changeLang(String lang) {
        Locale myLocale;
        if(lang.equalsIgnoreCase("")) return;
        myLocale = new Locale(lang);

        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        ApplicationMy.getAppContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        LocaleManager.updateResources(ApplicationMy.getAppContext(), lang);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only when the navigation drawer is closed are Wind and StationFav hidden and the
        // navigation items enabled; while it is open nothing is changed and super is not called.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {

            // Each findItem id must be present in the menu the host inflated, since the returned
            // item is used without a null check.
            MenuItem item1 = menu.findItem(R.id.menu_Wind);
            item1.setVisible(false);
            item1 = menu.findItem(R.id.menu_StationFav);
            item1.setVisible(false);
            item1 = menu.findItem(R.id.menu_MyStations);
            item1.setEnabled(true);
            item1 = menu.findItem(R.id.menu_List);
            item1.setEnabled(true);
            item1 = menu.findItem(R.id.menu_Map);
            item1.setEnabled(true);
            item1 = menu.findItem(R.id.menu_Reports);
            item1.setEnabled(true);
            // always do the following when NOT in drawer mode
            super.onPrepareOptionsMenu(menu);

            return;
        }
    }

    /**
     * Writes the checkbox states as visibility values: checked stores 0, which equals
     * View.VISIBLE, and unchecked stores View.INVISIBLE. TILE_PROVIDER and Lang are put twice,
     * once from a spinner and once from a list; the later put wins when commit runs. LocStart is
     * written as 52 in both places whatever row is selected.
     */
    private void savePreferences() {
        SharedPreferences prefs = getActivity().getSharedPreferences("Vaymaks", 0);
        SharedPreferences.Editor editor = prefs.edit();
        if(chbIndNum.isChecked())
            editor.putInt("IndNum", 0);
        else
            editor.putInt("IndNum", View.INVISIBLE);

        if(chbIndSmile.isChecked())
            editor.putInt("IndSmile", 0);
        else
            editor.putInt("IndSmile", View.INVISIBLE);

        editor.putInt("TILE_PROVIDER", ((Madad)spnMapType.getSelectedItem()).getMadadId());
        Madad m = (Madad)spnLocStart.getSelectedItem();
        editor.putInt("LocStart",  52);
        editor.putString("Lang", ((Madad)spnLang.getSelectedItem()).getMadadDescription());
        editor.putInt("TILE_PROVIDER", ((Madad)listViewMapType.getSelectedItem()).getMadadId());
        m = (Madad)listViewLocStart.getSelectedItem();
        editor.putInt("LocStart",  52);
        editor.putString("Lang", ((Madad)listViewLang.getSelectedItem()).getMadadDescription());
        editor.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadPref() {
        // Reads the default shared preferences file, not "Vaymaks", into locals that are not used
        // afterwards.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Boolean someBooleanValue = prefs.getBoolean("checkbox_preference", false);
        String someStringValue = prefs.getString("edittext_preference", "");
    }

}
