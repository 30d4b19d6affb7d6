/*
 * Walks the drawer screens of the app under Robolectric: settings and how a later start honours
 * them, the contact and message lists, admin log-in, and sending a notification through the test
 * server. It also covers the policy dialog, push messages and the user guide. Static helpers open
 * drawer rows by position, tap settings rows by label, read RecyclerView rows after a forced
 * layout and fill in the log-in form. Other helpers read state back from fragments by tag and from
 * the window's top view. Several tests call startApp twice to check what one run keeps for the
 * next, so the preferences singleton is reset after each test.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.security.AuthHeader;
import daltara.max.appollution.managers.SharedPreferencesManager;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.adminRealTimeNotifications.AdminRealTimeNotificationsFragment;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleFragment;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment.MenuItemType;
import daltara.max.appollution.modules.notifications.RealTimeMessagingService;
import daltara.max.appollution.modules.policy.PolicyFragment;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.views.Pickers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Settings, contact us, messages, log-in and admin notifications, policy, push messages, user guide. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends AppTest {

    /** Its instance keeps the first test's application: each test starts from its own. */
    @After
    public void forgetPreferencesManager() throws ReflectiveOperationException {
        // The static field is reached by name, so renaming it in SharedPreferencesManager makes
        // getDeclaredField throw and fails every test.
        Field instance = SharedPreferencesManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The target is null because the field is static; the next getInstance then builds an
        // instance for that test's application.
        instance.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drawer(Activity main, int code) {
        ListView rows = main.findViewById(R.id.lvDrawerMenu);
        // The drawer code serves as both the adapter position and the row id, so the codes must
        // match the row order.
        rows.performItemClick(rows.getAdapter().getView(code, null, rows), code, code);
        // Idling runs the fragment transaction that the click posts, so the chosen screen exists
        // when this returns.
        idle();
    }

    /** Taps the row of a settings list that shows the label. */
    static void choose(Activity main, int listId, String label) {
        ListView list = main.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are matched on the text in tvMadadName, so the label must be the exact
            // localised string.
            if (((TextView) row.findViewById(R.id.tvMadadName)).getText().toString().equals(label)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only when no row shows the label, which fails the calling test.
        throw new AssertionError("no row " + label);
    }

    /** The texts a list shows in its rows' view textId. */
    static List<String> rows(Activity main, int listId, int textId) {
        RecyclerView list = main.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // A list that is not on screen gives an empty result, which lets callers keep waiting
        // instead of failing.
        if (list == null) return texts;
        // An exact 480 by 2000 px measure and layout makes the RecyclerView create and bind its
        // rows; only rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static MapGoogleFragment map(Activity main) {
        return (MapGoogleFragment) mapFragment(main);
    }

    static void logIn(MapGoogleActivity main, String user, String password) {
        // The log-in screen is opened from the drawer first; the fields and the button are looked
        // up after it.
        drawer(main, MenuItemType.logIn);
        ((EditText) main.findViewById(R.id.etUserName)).setText(user);
        ((EditText) main.findViewById(R.id.etPassword)).setText(password);
        main.findViewById(R.id.btSignIn).performClick();
    }

    static boolean adminShown(Activity main) {
        // The admin screen counts as shown once its fragment is found under its tag.
        return main.getFragmentManager().findFragmentByTag(AdminRealTimeNotificationsFragment.getTAG()) != null;
    }

    @Test
    public void settingsChosenAreStoredAndShownByTheScreensThatReadThem() {
        MapGoogleActivity main = startApp();
        drawer(main, MenuItemType.settings);
        choose(main, R.id.listViewMapType, main.getString(R.string.map_type_hybrid));
        // 4 is GoogleMap.MAP_TYPE_HYBRID, applied to the running map at once.
        assertEquals(4, map(main).mMap.getMapType());
        choose(main, R.id.listViewIndexAs, main.getString(R.string.index_like_smile));
        choose(main, R.id.listViewScreenStart, main.getString(R.string.menu_my_stations));
        choose(main, R.id.listViewLocStart, main.getString(R.string.loc_start_last_position));
        // Choosing a start location shows a toast with that option's label.
        assertEquals(main.getString(R.string.loc_start_last_position), ShadowToast.getTextOfLatestToast());
        // "Time Ending" shows each value an hour on, in winter and in summer alike
        choose(main, R.id.lvDataTimePresentation, "Time Ending");
        TimeZone stations = TimeZone.getTimeZone(main.getString(R.string.time_zone));
        for (long when : new long[]{1736899200000L, 1752537600000L}) { // 15 January, 15 July 2025
            // Whatever the stations' zone offset is in winter or summer, the default zone must be
            // exactly one hour (3,600,000 ms) ahead of it.
            assertEquals(stations.getOffset(when) + 3_600_000, TimeZone.getDefault().getOffset(when));
        }
        main.findViewById(R.id.imgBtnClose).performClick();
        // The close button removes the settings fragment rather than only hiding it.
        assertNull(main.getFragmentManager().findFragmentByTag(FragmentSettings.TAG));

        // the next start: the map in the type chosen, smileys (40dp) instead of index discs (30dp), my stations above it
        MapGoogleActivity next = startApp();
        assertEquals(4, map(next).mMap.getMapType());
        for (StationMarker marker : stationMarkers(next)) {
            // Every marker is the 40dp smiley, converted to pixels the same way the app does it.
            assertEquals(Pickers.convertToPixels(next, 40), marker.getIcon().getWidth());
        }
        idle();
        // The start screen chosen is pushed as the only back-stack entry, under the grid
        // fragment's tag.
        assertEquals(1, next.getFragmentManager().getBackStackEntryCount());
        assertEquals(FragmentGridStations.TAG, next.getFragmentManager().getBackStackEntryAt(0).getName());

        drawer(next, MenuItemType.settings);
        ListView locations = next.findViewById(R.id.listViewLocStart);
        // Row 1 of the start-location list, where the chosen option is expected, is drawn
        // activated on the next start.
        assertTrue(locations.getAdapter().getView(1, null, locations).isActivated());
    }

    @Test
    @Config(qualifiers = "iw-rIL")
    public void contactsAreListedFromTheAssetInTheDevicesLanguage() {
        MapGoogleActivity main = startApp();
        drawer(main, MenuItemType.ContactUs);
        List<String> hebrew = List.of("שותפות איכות האוויר של קנט", "דיווח על זיהום", "צוות הנתונים");
        waitFor(() -> rows(main, R.id.rvContactsUs, R.id.tvName).equals(hebrew));
        assertEquals("info@kentair.example", rows(main, R.id.rvContactsUs, R.id.tvEmail).get(0));

        // chosen again while shown: still listed
        drawer(main, MenuItemType.ContactUs);
        assertEquals(hebrew, rows(main, R.id.rvContactsUs, R.id.tvName));
    }

    @Test
    public void theServersCurrentMessagesAreListed() {
        MapGoogleActivity main = startApp();
        drawer(main, MenuItemType.Messages);
        // Rows appear once the server's reply is bound; an empty list means it has not arrived
        // yet.
        waitFor(() -> !rows(main, R.id.rvMessages, R.id.tvMessageTitle).isEmpty());
        assertEquals(List.of("Ozone expected to rise", "New station in Sittingbourne"), rows(main, R.id.rvMessages, R.id.tvMessageTitle));
        assertEquals("Ozone levels may reach the moderate band this afternoon in East Kent.", rows(main, R.id.rvMessages, R.id.tvMessageBody).get(0));
        // The progress bar is hidden once the rows are shown.
        assertEquals(View.GONE, topFragment(main).getView().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void theServerChecksTheLogInAndTheAdminScreenOpens() {
        MapGoogleActivity main = startApp();
        logIn(main, "", "");
        // With empty fields, the user-name field gets the required-field error and no request is
        // needed.
        assertEquals(main.getString(R.string.error_field_required), ((EditText) main.findViewById(R.id.etUserName)).getError().toString());

        ((EditText) main.findViewById(R.id.etUserName)).setText("admin");
        EditText password = main.findViewById(R.id.etPassword);
        password.setText("admin12");
        main.findViewById(R.id.btSignIn).performClick();
        waitFor(() -> password.getError() != null);
        // The wrong password is rejected by the server, and its error is shown on the password
        // field.
        assertEquals(main.getString(R.string.error_incorrect_password), password.getError().toString());
        assertFalse(adminShown(main));

        // with the server out of reach the log-in fails the same way, and the app's credentials stay
        AuthHeader credentials = EnviApi.getAuthHeader();
        String endpoint = EnviApi.getApiEndpoint();
        // Nothing is expected to listen on this local port, so the request fails to connect.
        EnviApi.setApiEndpoint("http://127.0.0.1:1/");
        // The old error is cleared first, so the wait below sees only the error from this attempt.
        password.setError(null);
        password.setText("admin123");
        main.findViewById(R.id.btSignIn).performClick();
        waitFor(() -> password.getError() != null);
        // The real endpoint is restored before the asserts, so a failure here does not leave it
        // broken for the next test.
        EnviApi.setApiEndpoint(endpoint);
        assertFalse(adminShown(main));
        // assertSame checks that the failed log-in left the very same header object in place.
        assertSame(credentials, EnviApi.getAuthHeader());

        // With the endpoint restored, the same password now succeeds.
        main.findViewById(R.id.btSignIn).performClick();
        waitFor(() -> adminShown(main));

        // logged in: the map, then Log in again opens the admin screen anew
        Fragment admin = topFragment(main);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_Map, 0);
        idle();
        drawer(main, MenuItemType.logIn);
        // A second log-in while logged in must open a new admin fragment, not bring back the old
        // instance.
        waitFor(() -> topFragment(main) instanceof AdminRealTimeNotificationsFragment && topFragment(main) != admin);
    }

    @Test
    public void aNotificationSentReachesTheServerAndItsReplyShows() {
        MapGoogleActivity main = startApp();
        drawer(main, MenuItemType.settings);
        // The date-time format is set first, because the end date below is shown in its date part.
        choose(main, R.id.lvDateTimeFormat, "MM/dd/yyyy HH:mm");
        logIn(main, "admin", "admin123");
        waitFor(() -> adminShown(main));
        idle();
        TextView endDate = main.findViewById(R.id.tvEndDate);
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DATE, 2);
        // The end date starts two days after today.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(inTwoDays.getTime()), endDate.getText().toString());

        main.findViewById(R.id.btSend).performClick();
        // Sending with an empty title puts the required-field error on the title's
        // TextInputLayout.
        assertEquals(main.getString(R.string.error_field_required), ((TextInputLayout) main.findViewById(R.id.tilTitle)).getError().toString());

        ((EditText) main.findViewById(R.id.etTitle)).setText("Smoke over Chatham");
        ((EditText) main.findViewById(R.id.etMessage)).setText("Keep windows closed this evening.");
        main.findViewById(R.id.llEndDate).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("DatePickerDialog")).getDialog();
        // The month argument is zero-based, so 0 is the first month of the year.
        picker.updateDate(2030, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("01/31/2030", endDate.getText().toString());
        Spinner topics = main.findViewById(R.id.spnTopics);
        // The spinner position is expected to map to AdvisoryCode 3 and the topic News in the
        // request body checked below.
        topics.setSelection(2);
        main.findViewById(R.id.btSend).performClick();

        TextView status = main.findViewById(R.id.tvSendStatus);
        // The status text stays empty until the server replies.
        waitFor(() -> status.length() > 0);
        assertEquals("Notification 1 sent to /topics/News: Smoke over Chatham", status.getText().toString());
        // After the reply, the send button shows its normal label again.
        assertEquals(main.getString(R.string.send), ((TextView) main.findViewById(R.id.btSend)).getText().toString());
        // The first notification body the test server recorded is read back for its fields.
        JsonObject sent = server.notifications().get(0);
        assertEquals(3, sent.get("AdvisoryCode").getAsInt());
        // Only the date part of EndDate is checked, so any time suffix the app adds is accepted.
        assertTrue(sent.get("EndDate").getAsString().startsWith("2030-01-31"));
        JsonObject fcm = sent.getAsJsonObject("FCMBody");
        assertEquals("/topics/News", fcm.get("to").getAsString());
        assertEquals("Keep windows closed this evening.", fcm.getAsJsonObject("notification").get("body").getAsString());
    }

    @Test
    public void thePolicysDontShowAgainIsKeptForTheNextStart() {
        MapGoogleActivity main = startApp();
        drawer(main, MenuItemType.Policy);
        Dialog policy = ((DialogFragment) main.getFragmentManager().findFragmentByTag(PolicyFragment.getTAG())).getDialog();
        assertEquals(main.getString(R.string.policy_text), ((TextView) policy.findViewById(R.id.tvPolicyDescription)).getText().toString());
        CheckBox dontShow = policy.findViewById(R.id.chbNotShowAgain);
        // The checkbox starts checked, so the click below unchecks it.
        assertTrue(dontShow.isChecked());
        dontShow.performClick();
        policy.findViewById(R.id.btContinue).performClick();
        idle();
        // Continue dismisses the dialog.
        assertFalse(policy.isShowing());

        MapGoogleActivity next = startApp();
        Dialog shownOnStart = ((DialogFragment) next.getFragmentManager().findFragmentByTag(PolicyFragment.getTAG())).getDialog();
        // With the box unchecked, the next start shows the policy dialog again and keeps the box
        // unchecked.
        assertTrue(shownOnStart.isShowing());
        assertFalse(((CheckBox) shownOnStart.findViewById(R.id.chbNotShowAgain)).isChecked());
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensTheMainScreen() {
        Bundle message = new Bundle();
        // RemoteMessage reads its notification title and body from the "gcm.n." keys; "topic" is
        // an ordinary data entry.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Smoke over Chatham");
        message.putString("gcm.n.body", "Keep windows closed this evening.");
        message.putString("topic", "News");
        Robolectric.setupService(RealTimeMessagingService.class).onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Smoke over Chatham", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Keep windows closed this evening.", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app().getString(R.string.default_notification_channel_id), shown.getChannelId());
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // The content intent's saved intent must target the map activity.
        assertEquals(MapGoogleActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // a message with no data payload is shown too
        message.remove("topic");
        message.putString("gcm.n.title", "All clear");
        Robolectric.setupService(RealTimeMessagingService.class).onMessageReceived(new RemoteMessage(message));
        // The test expects the first listed notification to carry the new title.
        assertEquals("All clear", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theUserGuideRowTurnsTheGuideOnAndTheMapShowsItsSteps() {
        MapGoogleActivity main = startApp();
        drawer(main, MenuItemType.UserGuide);
        // The drawer row sets the preference that turns the guide on.
        assertTrue(SharedPreferencesManager.Companion.getInstance().isShowUserGuide());
        assertTrue(guideTexts(guide(main)).contains(main.getString(R.string.user_guide_general)));

        // The Next button moves the guide to its second step, the favourite-stations menu.
        guideButton(main, "Next").performClick();
        assertTrue(guideTexts(guide(main)).contains(main.getString(R.string.user_guide_upper_menu_FavoriteStations)));
    }

    static ViewGroup guide(Activity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The guide is taken to be the last view added to the window's decor view.
        return (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
    }

    static List<String> guideTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Texts are gathered depth first, the parent before its children.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(guideTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static View guideButton(Activity main, String label) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case.
        guide(main).findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        // The first match is used, and the call throws when nothing matches.
        return views.get(0);
    }
}
