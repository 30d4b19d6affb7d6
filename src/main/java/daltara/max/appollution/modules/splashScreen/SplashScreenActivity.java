/*
 * Shows an animated splash screen while it loads advisory and region data, then opens the map
 * screen once regions have arrived and location access is granted. onCreate builds the views and
 * the regions subscriber, then requests the global advisory. That request's callback subscribes
 * the subscriber to the regions request. Separately, window focus starts a chain of animations: a
 * circular reveal, then the logo pulse, then the title flip, followed by a bounce that keeps
 * repeating. The first regions to arrive are stored, pollutant info is built and saved if
 * configured, and showMapScreen either starts the map or asks for location access. The
 * isRegionsReceived flag is shared by the subscriber, the saved state and the retry path.
 */
package daltara.max.appollution.modules.splashScreen;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.viksaa.sssplash.lib.model.ConfigSplash;
import com.viksaa.sssplash.lib.utils.UIUtil;

import org.xmlpull.v1.XmlPullParser;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.PollutantInfo;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.Pickers;

import io.codetail.animation.ViewAnimationUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SplashScreenActivity extends AppCompatActivity implements Advisory.AdvisoryReceivedListener
        , Regions.RegionsReceivedListener {

    //region extendible
    public static final String DROID_LAUNCHER_Bad = "M 56.25,27.332801 C 56.25,25.241975 53.415605,22.5 51.254305,22.5 50.392563,22.5 49.6875,22.078125 49.6875,21.5625 c 0,-1.963065 4.598317,-0.877871 6.494456,1.53268 2.037366,2.590091 2.606457,5.96732 1.005544,5.96732 -0.515625,0 -0.9375,-0.778365 -0.9375,-1.729699 zm 66.97286,24.84375 c -5.03e-4,-13.921875 0.129967,-19.7478789 0.289934,-12.946675 0.159966,6.801203 0.160377,18.191828 9.14e-4,25.3125 -0.159464,7.120671 -0.290346,1.55605 -0.290848,-12.365825 z M 24.652224,43.364877 c 4.019661,-0.17616 10.347786,-0.175085 14.0625,0.0023 3.714715,0.177516 0.425901,0.321648 -7.308474,0.320334 -7.734375,-0.0013 -10.773686,-0.146519 -6.754026,-0.322678 z M 11.25,35.211578 c 0,-0.803867 0.421875,-1.461578 0.9375,-1.461578 0.515625,0 0.9375,0.396977 0.9375,0.882172 0,0.485194 -0.421875,1.142904 -0.9375,1.461578 -0.515625,0.318674 -0.9375,-0.0783 -0.9375,-0.882172 z m 29.0625,0.05947 c 0,-0.194677 0.738281,-0.932959 1.640625,-1.640625 1.486927,-1.166131 1.520087,-1.132972 0.353958,0.353956 -1.224721,1.561639 -1.994583,2.058262 -1.994583,1.286667 z m 8.179565,-2.843313 c -1.546374,-1.173254 -1.496018,-1.294787 0.711323,-1.716747 1.777549,-0.3398 2.139505,-0.169741 1.437944,0.67559 -0.51566,0.621332 -0.659974,1.407285 -0.320698,1.746561 1.058518,1.058518 -0.08521,0.617303 -1.828569,-0.705404 z M 13.125,31.40625 C 13.766896,30.632812 14.692436,30 15.181756,30 c 0.48932,0 0.25686,0.632812 -0.516578,1.40625 -0.773437,0.773437 -1.698977,1.40625 -2.056755,1.40625 -0.357779,0 -0.125319,-0.632813 0.516577,-1.40625 z m 9.973476,0 C 22.801679,30.632812 22.967481,30 23.466923,30 c 0.499442,0 0.908077,0.632812 0.908077,1.40625 0,0.773437 -0.165802,1.40625 -0.368448,1.40625 -0.202646,0 -0.611281,-0.632813 -0.908076,-1.40625 z m 2.500678,-4.717126 C 27.045876,25.416355 28.660275,24.375 29.186708,24.375 c 0.526434,0 -0.296273,1.054687 -1.828237,2.34375 -3.608812,3.036615 -5.21391,3.009586 -1.759317,-0.02962 zm 33.480601,66.802834 33.011851,-0.263942 0.325257,-8.428059 0.325256,-8.428058 -0.05586,8.674237 L 67.03125,67.03125 33.75,67.049013 0.46875,67.066776 33.480601,66.802834 Z M 57.81604,28.344765 c 0.294407,-1.168192 0.906237,-2.353246 1.359623,-2.633453 1.283022,-0.792952 0.970495,0.922193 -0.535285,2.937629 -1.311721,1.755696 -1.340763,1.74498 -0.824338,-0.304176 z m -1.985303,-5.764693 c -0.301852,-0.488407 -0.149216,-1.134983 0.339191,-1.436835 0.488407,-0.301852 1.134983,-0.149216 1.436835,0.339191 0.301852,0.488407 0.149216,1.134983 -0.339191,1.436835 -0.488407,0.301852 -1.134983,0.149216 -1.436835,-0.339191 z m -5.729678,-2.47045 c 2.015436,-1.50578 3.730581,-1.818307 2.937629,-0.535285 -0.280207,0.453386 -1.465261,1.065216 -2.633453,1.359623 -2.049156,0.516425 -2.059872,0.487383 -0.304176,-0.824338 zm 59.149295,24.730766 c -0.91978,-2.543607 -2.13932,-3.777074 -4.866298,-4.921875 -3.845116,-1.6142 -4.757315,-2.93803 -2.017372,-2.927714 3.862889,0.01454 9.496389,5.663954 9.576155,9.603198 0.05611,2.771021 -1.39907,1.823267 -2.692485,-1.753609 zm 9.4490128,35.078125 c 0.044981,-1.092134 0.2671322,-1.314281 0.5664062,-0.566406 0.270817,0.676758 0.23751,1.485351 -0.074015,1.796875 C 9.62988,36.620117 9.4083028,36.066406 9.44901,35.078125 Z M 0,15.9375 0,0 33.28125,0 66.5625,0 l 0,15.9375 0,15.9375 -7.838745,0 -7.838745,0 0.463629,-2.425319 c 0.404942,-2.118318 0.180812,-2.385269 -1.77063,-2.108921 -1.389752,0.196805 -2.19063,0.902832 -2.118831,1.867887 0.0807,1.084661 -0.801359,1.658519 -2.931486,1.907199 -2.723479,0.317951 -3.165466,0.02786 -4.163734,-2.732803 -2.223969,-6.150276 -10.836683,-7.857647 -16.190712,-3.20962 -2.047503,1.777512 -4.103114,2.667667 -6.134002,2.656249 C 16.17818,27.81921 14.139946,28.60614 12.822571,29.84375 11.128359,31.435379 9.5067938,31.875 5.330202,31.875 L 0,31.875 0,15.9375 Z m 55.3125,12.495695 c 0,-2.1613 -2.741975,-4.995695 -4.832801,-4.995695 -2.260354,0 -2.230039,1.589846 0.04408,2.311623 0.975578,0.309636 1.99077,1.392754 2.255982,2.406926 0.587,2.244702 2.532738,2.457615 2.532738,0.277146 z m 5.270489,0.334118 C 61.515153,29.125017 61.875,28.425727 61.875,26.256552 61.875,22.135621 56.670622,16.875 52.59375,16.875 c -1.598437,0 -2.90625,0.421875 -2.90625,0.9375 0,0.515625 0.502507,0.9375 1.116684,0.9375 0.614176,0 0.311452,0.5888 -0.672721,1.308444 -1.692571,1.237639 -1.607668,1.384378 1.568951,2.711655 2.363401,0.987492 3.677331,2.318228 4.435025,4.49175 0.788172,2.260949 1.355193,2.810019 2.116105,2.049107 0.571689,-0.571689 1.620839,-0.816328 2.331445,-0.543643 z m -2.844255,-4.161728 c -0.373996,-1.162242 -1.811178,-2.727382 -3.193738,-3.47809 -1.53614,-0.834099 -1.939254,-1.379523 -1.03654,-1.402459 1.952442,-0.04961 5.8701,4.178223 5.33262,5.754825 -0.262392,0.76968 -0.679886,0.438562 -1.102342,-0.874276 z";
    public static final String DROID_LAUNCHER_BAD2 = "M 56.25,27.332801 C 56.25,25.241975 53.415605,22.5 51.254305,22.5 50.392563,22.5 49.6875,22.078125 49.6875,21.5625 c 0,-1.963065 4.598317,-0.877871 6.494456,1.53268 2.037366,2.590091 2.606457,5.96732 1.005544,5.96732 -0.515625,0 -0.9375,-0.778365 -0.9375,-1.729699 zm 66.97286,24.84375 c -5.03e-4,-13.921875 0.129967,-19.7478789 0.289934,-12.946675 0.159966,6.801203 0.160377,18.191828 9.14e-4,25.3125 -0.159464,7.120671 -0.290346,1.55605 -0.290848,-12.365825 z M 24.652224,43.364877 c 4.019661,-0.17616 10.347786,-0.175085 14.0625,0.0023 3.714715,0.177516 0.425901,0.321648 -7.308474,0.320334 -7.734375,-0.0013 -10.773686,-0.146519 -6.754026,-0.322678 z M 11.25,35.211578 c 0,-0.803867 0.421875,-1.461578 0.9375,-1.461578 0.515625,0 0.9375,0.396977 0.9375,0.882172 0,0.485194 -0.421875,1.142904 -0.9375,1.461578 -0.515625,0.318674 -0.9375,-0.0783 -0.9375,-0.882172 z m 29.0625,0.05947 c 0,-0.194677 0.738281,-0.932959 1.640625,-1.640625 1.486927,-1.166131 1.520087,-1.132972 0.353958,0.353956 -1.224721,1.561639 -1.994583,2.058262 -1.994583,1.286667 z m 8.179565,-2.843313 c -1.546374,-1.173254 -1.496018,-1.294787 0.711323,-1.716747 1.777549,-0.3398 2.139505,-0.169741 1.437944,0.67559 -0.51566,0.621332 -0.659974,1.407285 -0.320698,1.746561 1.058518,1.058518 -0.08521,0.617303 -1.828569,-0.705404 z M 13.125,31.40625 C 13.766896,30.632812 14.692436,30 15.181756,30 c 0.48932,0 0.25686,0.632812 -0.516578,1.40625 -0.773437,0.773437 -1.698977,1.40625 -2.056755,1.40625 -0.357779,0 -0.125319,-0.632813 0.516577,-1.40625 z m 9.973476,0 C 22.801679,30.632812 22.967481,30 23.466923,30 c 0.499442,0 0.908077,0.632812 0.908077,1.40625 0,0.773437 -0.165802,1.40625 -0.368448,1.40625 -0.202646,0 -0.611281,-0.632813 -0.908076,-1.40625 z m 2.500678,-4.717126 C 27.045876,25.416355 28.660275,24.375 29.186708,24.375 c 0.526434,0 -0.296273,1.054687 -1.828237,2.34375 -3.608812,3.036615 -5.21391,3.009586 -1.759317,-0.02962 z";
    public static final String DROID_LOGO = "M 149.22,22.00\n           C 148.23,20.07 146.01,16.51 146.73,14.32\n             148.08,10.21 152.36,14.11 153.65,16.06\n             153.65,16.06 165.00,37.00 165.00,37.00\n             194.29,27.24 210.71,27.24 240.00,37.00\n             240.00,37.00 251.35,16.06 251.35,16.06\n             252.64,14.11 256.92,10.21 258.27,14.32\n             258.99,16.51 256.77,20.08 255.78,22.00\n             252.53,28.28 248.44,34.36 246.00,41.00\n             252.78,43.16 258.78,48.09 263.96,52.85\n             281.36,68.83 289.00,86.62 289.00,110.00\n             289.00,110.00 115.00,110.00 115.00,110.00\n             115.00,110.00 117.66,91.00 117.66,91.00\n             120.91,76.60 130.30,62.72 141.04,52.85\n             146.22,48.09 152.22,43.16 159.00,41.00\n             159.00,41.00 149.22,22.00 149.22,22.00 Z\n           M 70.80,56.00\n           C 70.80,56.00 97.60,100.00 97.60,100.00\n             101.34,106.21 108.32,116.34 110.21,123.00\n             113.76,135.52 103.90,147.92 91.00,147.92\n             78.74,147.92 74.44,139.06 69.00,130.00\n             69.00,130.00 39.80,82.00 39.80,82.00\n             35.73,75.29 28.40,66.08 29.20,58.00\n             30.26,47.20 38.61,40.47 49.00,39.72\n             61.22,40.24 64.96,46.28 70.80,56.00 Z\n           M 375.80,58.00\n           C 376.60,66.08 369.27,75.29 365.20,82.00\n             365.20,82.00 336.00,130.00 336.00,130.00\n             330.71,138.82 326.73,147.24 315.00,147.89\n             301.74,148.63 291.14,135.87 294.79,123.00\n             296.68,116.34 303.66,106.21 307.40,100.00\n             307.40,100.00 333.00,58.00 333.00,58.00\n             339.02,47.98 342.23,40.92 355.00,39.72\n             365.83,40.00 374.69,46.77 375.80,58.00 Z\n           M 289.00,116.00\n           C 289.00,116.00 289.00,239.00 289.00,239.00\n             288.98,249.72 285.92,257.31 275.00,261.10\n             265.22,264.50 258.37,259.56 255.02,264.43\n             253.78,266.24 254.00,269.84 254.00,272.00\n             254.00,272.00 254.00,298.00 254.00,298.00\n             254.00,304.85 254.77,310.07 250.36,315.93\n             242.35,326.68 226.84,326.49 218.80,315.93\n             215.07,311.00 215.01,306.83 215.00,301.00\n             215.00,301.00 215.00,262.00 215.00,262.00\n             215.00,262.00 190.00,262.00 190.00,262.00\n             190.00,262.00 190.00,301.00 190.00,301.00\n             189.99,306.83 189.93,311.00 186.20,315.93\n             178.16,326.49 162.65,326.68 154.64,315.93\n             151.09,311.22 151.01,307.61 151.00,302.00\n             151.00,302.00 151.00,272.00 151.00,272.00\n             151.00,269.84 151.22,266.24 149.98,264.43\n             146.53,259.42 138.97,264.76 129.00,260.86\n             118.39,256.72 116.02,248.29 116.00,238.00\n             116.00,238.00 116.00,116.00 116.00,116.00\n             116.00,116.00 289.00,116.00 289.00,116.00 Z";
    public static final String DROID_LOGO_Short = "M 149.22,22.00 C 148.23,20.07 146.01,16.51 146.73,14.32 148.08,10.21 152.36,14.11 153.65,16.06 153.65,16.06 165.00,37.00 165.00,37.00 194.29,27.24 210.71,27.24 240.00,37.00 240.00,37.00 251.35,16.06 251.35,16.06 252.64,14.11 256.92,10.21 258.27,14.32 258.99,16.51 256.77,20.08 255.78,22.00 252.53,28.28 248.44,34.36 246.00,41.00 252.78,43.16 258.78,48.09 263.96,52.85 281.36,68.83 289.00,86.62 289.00,110.00 289.00,110.00 115.00,110.00 115.00,110.00 115.00,110.00 117.66,91.00 117.66,91.00 120.91,76.60 130.30,62.72 141.04,52.85 146.22,48.09 152.22,43.16 159.00,41.00 159.00,41.00 149.22,22.00 149.22,22.00 Z\n           M 70.80,56.00 C 70.80,56.00 97.60,100.00 97.60,100.00 101.34,106.21 108.32,116.34 110.21,123.00 113.76,135.52 103.90,147.92 91.00,147.92 78.74,147.92 74.44,139.06 69.00,130.00 69.00,130.00 39.80,82.00 39.80,82.00 35.73,75.29 28.40,66.08 29.20,58.00 30.26,47.20 38.61,40.47 49.00,39.72 61.22,40.24 64.96,46.28 70.80,56.00 Z\n           M 375.80,58.00 C 376.60,66.08 369.27,75.29 365.20,82.00 365.20,82.00 336.00,130.00 336.00,130.00 330.71,138.82 326.73,147.24 315.00,147.89 301.74,148.63 291.14,135.87 294.79,123.00 296.68,116.34 303.66,106.21 307.40,100.00 307.40,100.00 333.00,58.00 333.00,58.00 339.02,47.98 342.23,40.92 355.00,39.72 365.83,40.00 374.69,46.77 375.80,58.00 Z\n           M 289.00,116.00 C 289.00,116.00 289.00,239.00 289.00,239.00 288.98,249.72 285.92,257.31 275.00,261.10 265.22,264.50 258.37,259.56 255.02,264.43 253.78,266.24 254.00,269.84 254.00,272.00 254.00,272.00 254.00,298.00 254.00,298.00 254.00,304.85 254.77,310.07 250.36,315.93 242.35,326.68 226.84,326.49 218.80,315.93 215.07,311.00 215.01,306.83 215.00,301.00 215.00,301.00 215.00,262.00 215.00,262.00 215.00,262.00 190.00,262.00 190.00,262.00 190.00,262.00 190.00,301.00 190.00,301.00 189.99,306.83 189.93,311.00 186.20,315.93 178.16,326.49 162.65,326.68 154.64,315.93 151.09,311.22 151.01,307.61 151.00,302.00 151.00,302.00 151.00,272.00 151.00,272.00 151.00,269.84 151.22,266.24 149.98,264.43 146.53,259.42 138.97,264.76 129.00,260.86 118.39,256.72 116.02,248.29 116.00,238.00 116.00,238.00 116.00,116.00 116.00,116.00 116.00,116.00 289.00,116.00 289.00,116.00 Z";
    public static final String DROID_OBLAKO = "M0,54.023c0,3.043,1.385,5.764,3.568,7.598V46.43C1.385,48.259,0,50.982,0,54.023 M7.342,44.432v19.183   C8.233,63.861,9.174,64,10.143,64h0.974V44.094c-0.325-0.027-0.65-0.045-0.98-0.045C9.165,44.049,8.23,44.184,7.342,44.432    M15.678,45.677c-0.258-0.165-0.515-0.317-0.789-0.457V64h3.773V38.881C17.16,40.841,16.113,43.155,15.678,45.677 M22.437,35.349   V64h3.774V33.491C24.862,33.945,23.596,34.577,22.437,35.349 M29.984,32.71V64h3.774V32.825c-0.773-0.115-1.569-0.175-2.38-0.175   C30.906,32.65,30.441,32.673,29.984,32.71 M39.612,34.916c-1.232-0.73-2.558-1.306-3.966-1.69V64h5.66V32.646   C40.688,33.359,40.12,34.12,39.612,34.916 M43.195,30.754V64h35.852v-0.044C86.596,63.473,90,58.79,90,53.075   c0-6.035-4.562-10.925-10.703-10.925c-1.576,0-2.874,0.325-4.245,0.913C74.07,33.481,65.941,26,55.932,26   C51.036,26,46.586,27.793,43.195,30.754";
    public static final String OBLAKO_MY = "m 46.334746,31.175847 c -1.048729,0 -2.097458,0 -3.146187,0 -0.286017,0 -0.586711,-0.09045 -0.858051,0 -0.09045,0.03015 0.06741,0.218603 0,0.286017 -0.06741,0.06742 -0.190677,0 -0.286016,0 -0.286017,0 -0.577589,-0.05609 -0.858051,0 -0.209045,0.04181 -0.36979,0.218603 -0.572034,0.286017 -0.09045,0.03015 -0.200743,-0.04264 -0.286017,0 -0.120596,0.0603 -0.190678,0.190678 -0.286017,0.286017 -0.190678,0.190678 -0.347664,0.422454 -0.572034,0.572034 -0.07933,0.05288 -0.190678,0 -0.286017,0 -0.09534,0 -0.190678,0 -0.286017,0 -0.149564,0 -1.068862,0.0376 -1.144068,0 -0.120595,-0.0603 -0.165421,-0.225719 -0.286017,-0.286017 -0.08527,-0.04264 -0.190678,0 -0.286017,0 -0.09534,-0.09534 -0.165421,-0.225719 -0.286017,-0.286017 -0.08527,-0.04264 -0.200743,0.04264 -0.286017,0 -0.120596,-0.0603 -0.259574,-0.153805 -0.286016,-0.286017 -0.08656,-0.432774 0,-1.197863 0,-1.716101 0,-0.381356 0,-0.762712 0,-1.144068 0,-0.286017 -0.06937,-0.580574 0,-0.858051 0.198389,-0.793556 0.260819,0.0252 0.572033,-0.286017 0.06741,-0.06742 0,-0.190678 0,-0.286017 0,-0.09534 0.06741,-0.218602 0,-0.286017 -0.06741,-0.06742 -0.218602,0.06742 -0.286017,0 -0.01296,-0.01296 0,-1.295228 0,-1.430085 0,-0.09534 0.06742,-0.218602 0,-0.286017 -0.134829,-0.134829 -0.437204,0.13483 -0.572033,0 -0.06742,-0.06741 0.04264,-0.200743 0,-0.286016 -0.0603,-0.120596 -0.190678,-0.190678 -0.286017,-0.286017 -0.09534,-0.09534 -0.165422,-0.22572 -0.286017,-0.286017 -0.08527,-0.04264 -0.218602,0.06741 -0.286017,0 -0.06741,-0.06742 0.06742,-0.218602 0,-0.286017 -0.150744,-0.150744 -0.394654,-0.167764 -0.572034,-0.286017 -0.260366,-0.173577 -0.604543,-0.731297 -0.858051,-0.858051 -0.08527,-0.04264 -0.218602,0.06742 -0.286017,0 -0.06741,-0.06742 0.08527,-0.24338 0,-0.286017 -0.170548,-0.08527 -0.391141,0.0603 -0.572034,0 -0.89275,-0.297584 0.09534,-0.190678 -0.286017,-0.572034 -0.06742,-0.06742 -0.190678,0 -0.286017,0 -0.190678,0 -0.381356,0 -0.572034,0 -1.239406,0 -2.478813,0 -3.71822,0 -0.858051,0 -1.716102,0 -2.574153,0 -0.190677,0 -0.381355,0 -0.572033,0 -0.09534,0 -0.200744,-0.04264 -0.286017,0 -0.120596,0.0603 -0.22572,0.165422 -0.286017,0.286017 -0.06108,0.122153 0,1.317019 0,1.430085 0,0.09534 0.04264,0.200743 0,0.286017 -0.120596,0.24119 -0.451439,0.330843 -0.572034,0.572034 -0.04264,0.08527 0,0.190678 0,0.286017 0,0.242654 0.04744,1.526339 0,1.716101 -0.0517,0.20682 -0.218602,0.36979 -0.286017,0.572034 -0.03015,0.09045 0.06742,0.218602 0,0.286017 -0.06742,0.06742 -0.286017,0.09534 -0.286017,0 0,-0.09534 0.381356,0 0.286017,0 -1.90678,0 -3.813559,0 -5.720339,0 -0.572034,0 -1.144068,0 -1.716102,0 -0.190678,0 -0.381356,0 -0.572034,0 -0.09534,0 -0.19557,-0.03015 -0.286017,0 -2.07174,0.69058 0.450937,-0.08246 -0.858051,0.572034 -0.08527,0.04264 -0.200743,-0.04264 -0.286016,0 -1.308988,0.654494 1.213689,-0.118546 -0.858051,0.572034 -0.09045,0.03015 -0.200744,-0.04264 -0.286017,0 -0.120596,0.0603 -0.165422,0.225719 -0.286017,0.286017 -0.08527,0.04264 -0.200743,-0.04264 -0.286017,0 -0.120596,0.0603 -0.190678,0.190678 -0.286017,0.286017 -0.09534,0.09534 -0.225719,0.165421 -0.286017,0.286017 -0.0376,0.07521 0,0.994503 0,1.144068 0,0.341965 -0.06222,1.529429 0,1.716101 0.09534,0.190678 0.190678,0.381356 0.286017,0.572034 0.09534,0 0.218602,-0.06741 0.286017,0 0.06742,0.06742 0,0.190678 0,0.286017 0,0.09534 0,0.190678 0,0.286017 0,1.716102 0,3.432203 0,5.148305 0,0.286017 0,0.572034 0,0.858051 0,0.09534 0.09534,0.286017 0,0.286017 -0.09534,0 -0.09045,-0.316166 0,-0.286017 0.326109,0.108703 0.583051,0.365784 0.858051,0.572034 0.215727,0.161795 0.330843,0.451438 0.572034,0.572034 0.170547,0.08527 0.401486,-0.08527 0.572033,0 0.120596,0.0603 0.165422,0.225719 0.286017,0.286017 0.08527,0.04264 0.195571,-0.03015 0.286017,0 0.202245,0.06741 0.365215,0.234312 0.572034,0.286017 0.184985,0.04625 0.381356,0 0.572034,0 0.190678,0.09534 0.374097,0.206842 0.572034,0.286017 0.279925,0.11197 0.565564,0.212895 0.858051,0.286017 0.229297,0.05732 0.997478,-0.0733 1.144068,0 0.307459,0.153729 0.538887,0.444368 0.858051,0.572033 0.17704,0.07082 0.381355,0 0.572033,0 0.476695,0 0.95339,0 1.430085,0 1.90678,0 3.81356,0 5.720339,0 3.984763,0 8.260346,0 11.440678,0 1.239407,0 2.478814,0 3.71822,0 0.572034,0 1.148486,0.07095 1.716102,0 0.390057,-0.04876 0.758609,-0.208925 1.144068,-0.286017 0.275016,-0.055 0.583035,0.055 0.858051,0 0.295633,-0.05913 0.565564,-0.212895 0.858051,-0.286016 0.184984,-0.04625 0.381356,0 0.572034,0 0.572033,0 1.144067,0 1.716101,0 0.190678,0 0.401487,0.08527 0.572034,0 0.241191,-0.120596 0.347664,-0.422454 0.572034,-0.572034 0.07933,-0.05289 0.218602,0.06741 0.286017,0 0.06741,-0.06742 -0.04264,-0.200744 0,-0.286017 0.0603,-0.120596 0.225719,-0.165422 0.286017,-0.286017 0.08527,-0.170548 -0.08527,-0.401487 0,-0.572034 0.0603,-0.120596 0.253316,-0.155213 0.286017,-0.286017 0.06937,-0.277477 -0.06937,-0.580574 0,-0.858051 0.0327,-0.130804 0.24338,-0.158106 0.286017,-0.286017 0.05125,-0.153764 0,-0.901911 0,-1.144068 0,-0.858051 0,-1.716101 0,-2.574152 0,-0.572034 0,-1.144068 0,-1.716102 0,-0.190678 0.08527,-0.401486 0,-0.572034 -0.04264,-0.08527 -0.200743,0.04264 -0.286017,0 -0.241191,-0.120595 -0.316213,-0.48676 -0.572034,-0.572034 -0.13082,-0.04361 -1.016797,0.06364 -1.144068,0 -0.120595,-0.0603 -0.165421,-0.225719 -0.286017,-0.286017 -0.170547,-0.08527 -0.401486,0.08527 -0.572034,0 -0.120595,-0.0603 -0.165421,-0.225719 -0.286017,-0.286017 -0.255821,-0.12791 -0.602229,0.127911 -0.85805,0 -0.08527,-0.04264 0.08527,-0.24338 0,-0.286017 -0.912525,-0.456262 -2.391184,-0.286017 -3.432204,-0.286017 -0.286017,0 -0.572034,0 -0.858051,0 -0.09534,0 -0.193524,-0.02312 -0.286017,0 -0.706863,0.176716 -0.838305,0.276145 -1.430084,0.572034 -0.190678,0.09534 -0.42129,0.135273 -0.572034,0.286017 -0.06742,0.06741 0,0.190678 0,0.286017 0,0.286017 0,0.572034 0,0.858051 0,0.09534 -0.06742,0.218602 0,0.286017 0.06741,0.06742 0.218602,-0.06741 0.286017,0 0.06741,0.06742 0,0.190678 0,0.286017 0,0.09534 0,0.190678 0,0.286017 0,0.286017 0,0.572034 0,0.858051 0,0.09534 0.09534,0.286017 0,0.286017 -0.09534,0 0.06741,-0.353432 0,-0.286017 -0.01833,0.01833 -0.536516,1.090791 -0.572034,1.144068 -0.14958,0.22437 -0.381356,0.381356 -0.572034,0.572033";
    /**
     * Sent as the screen name with every analytics screen view in sendScreenViewAnalyse.
     */
    public static String TAG = "SplashScreenActivity";
    Subscription subscription;

    /**
     * Created in onCreate, subscribed in onAdvisoryReceivedListener and unsubscribed in onDestroy,
     * so region callbacks stop reaching this instance once it is destroyed.
     */
    Subscriber<Regions> regionsSubscriber;
    //endregion

    //region extendible
    // Variables
    SplashConfig splashConfig;

    // Views
    private AppCompatTextView mTvOrganization;
    private AppCompatTextView mTvAppName;
    private AppCompatTextView mTvDescription;
    private ImageView mImgLogo;
    private FrameLayout mFl;
    private RelativeLayout mRlReveal;
    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the handle of the latest title animation. Each bounce restart replaces it, so
     * onDestroy always stops the run that is currently playing.
     */
    private YoYo.YoYoString titleAnimation;
    /**
     * Becomes true when the reveal starts, so later focus gains do not replay the animation chain.
     * It is not saved, so a recreated instance plays the animations again.
     */
    private boolean hasAnimationStarted = false;
    /**
     * Becomes true on the first regions delivery. It blocks a second navigation, suppresses the
     * retry snackbar once data is in, and is written to the saved state so a recreated instance
     * skips loading.
     */
    private boolean isRegionsReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Default variables instantiations
        super.onCreate(savedInstanceState);
        LogUtil.e("savedInstanceState:" + savedInstanceState);
        // Returns false when the analytics tracking id still holds its placeholder or the XML
        // cannot be read; startup continues anyway with only an indefinite warning snackbar.
        final boolean validConfig = checkConfiguration();
        if (!validConfig) {
            Snackbar.make(findViewById(android.R.id.content), "Bad GA Config", Snackbar.LENGTH_INDEFINITE).show();
        }

        // Must be set before onResume, which sends a screen view through this tracker.
        mTracker = ((ApplicationMy) getApplication()).getDefaultTracker();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Must be built before initUI, which reads the background, title text and text colour from
        // it.
        splashConfig = new SplashConfig();
        initUI();
        // The subscriber must exist before the advisory request below, because the advisory
        // callback subscribes it to the regions request. onNext is the only path on to the map.
        // onError, when no regions came, offers to retry, which starts a new splash screen in
        // place of this one, and with it the loading.
        regionsSubscriber = new Subscriber<Regions>() {
            @Override
            public void onCompleted() {
                LogUtil.e("regionsSubscriber "+ Thread.currentThread());
            }

            @Override
            public void onError(Throwable e) {
                // Every regions failure is logged and reported to Crashlytics, even when regions
                // already arrived earlier.
                LogUtil.e("regionsSubscriber " + e.toString() + " " + Thread.currentThread());
                e.printStackTrace();
                Crashlytics.logException(e);
                // Once regions have been received the screen is already moving on to the map, so a
                // later error shows no retry.
                if (!isRegionsReceived) {
                    Snackbar.make(mRlReveal, "The data could not be loaded.", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Calling finish right after restarting stops the failed instance from
                            // staying behind the new one in the back stack.
                            startActivity(getIntent());
                            finish();
                        }
                    }).show();
                }
            }

            @Override
            public void onNext(Regions regions) {
                LogUtil.e("regionsSubscriber "+Thread.currentThread()+" " + regions);
                // Stores the regions in the EnvistaDataManager singleton before any navigation
                // happens below.
                EnvistaDataManager.getInstance().setRegions(regions);
                PollutantsInfoManager.Companion.getInstance().getPollutantsInfo();
                // Only when this config flag is on, one PollutantInfo is built for every monitor
                // of every station in the regions, and all of them are added to the manager's
                // collection.
                if(AppConfig.Companion.isBuildPollutantsInfoFile()) {
                    List<Station> stations = Station.getStationsFromRegions(regions.getRegions());
                    for (Station station : stations) {
                        for (Monitor monitor : station.getMonitors()) {
                            // Selects the monitor's pollutant for the array getters below
                            Pickers.getColorHexByValAndPollId((float) 10, monitor.getPollutantId());
                            // These getters take no pollutant id, so they rely on the call just
                            // above having run for this same monitor. Moving them would pair one
                            // monitor with the previous monitor's colours and ranges.
                            String[] colorsArray = Pickers.getColorsArrayByPollId();
                            Float[] rangesArray = Pickers.getRangesArrayByPollId();

                            // Combines the monitor with its pollutant's colour and range arrays
                            // into one record.
                            PollutantInfo pollutantInfo = PollutantInfo.Companion.buildPollutantInfo(monitor,colorsArray,rangesArray);
                            PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().addPollutantInfo(pollutantInfo);
                        }
                    }
                    // Saved once after the whole loop rather than once per monitor.
                    PollutantsInfoManager.Companion.getInstance().savePollutantsInfo();
                }
                // Navigation comes after the pollutant file has been saved, so the map is never
                // started before that save returns. Only the first regions lead on: with a cached
                // regions file the cache and then the server's regions arrive.
                if (!isRegionsReceived) {
                    // The flag is set before navigating, so a later delivery or error sees the
                    // regions as already handled even while the permission request is still open.
                    isRegionsReceived = true;
                    onRegionsReceivedListener(regions);
                }
            }
        };
        // Data loading starts on a fresh launch, and on a recreated instance, for example after
        // rotation, whose predecessor was still loading. One that had its regions was asking for
        // location, and the answer to that request comes to this instance.
        if(savedInstanceState == null || !savedInstanceState.getBoolean("isRegionsReceived")) {
            Pickers.getColorHexByValAndPollId((float) 10, 15);
            // Passes this activity as the AdvisoryReceivedListener. The regions request begins
            // only from that callback, so until it runs the screen just shows the animations.
            EnvistaDataManager.getInstanceUsingDoubleLocking().getAdvisoryGlobal(true,SplashScreenActivity.this);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this value back to decide whether a recreated instance must start loading
        // again.
        outState.putBoolean("isRegionsReceived", isRegionsReceived);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("");
        // Runs on every resume, so each return to this screen, for example after the system
        // permission dialog, sends another screen view.
        sendScreenViewAnalyse();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("");
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("");
        super.onDestroy();
        // Unsubscribing keeps region callbacks from navigating or showing snackbars for an
        // instance that is already gone.
        if(regionsSubscriber != null) {
            regionsSubscriber.unsubscribe();
        }
        // The title's bounce would otherwise go on restarting itself after the screen is gone.
        if (titleAnimation != null) {
            titleAnimation.stop();
        }
    }

    /**
     * SUB CLASSES
     */
    public static class SplashConfig {
        /**
         * Starts as FlipInX but is overwritten with Bounce after the first title animation ends,
         * so it holds the current title technique.
         */
        Techniques animTitleTechnique;
        Techniques animLogoSplashTechnique;
        /**
         * The reveal centre comes from this and revealFlagY through UIUtil.getRevealDirection;
         * both use values from Flags.
         */
        @SuppressWarnings("FieldCanBeLocal")
        int revealFlagX = Flags.REVEAL_RIGHT;
        @SuppressWarnings("FieldCanBeLocal")
        int revealFlagY = Flags.REVEAL_BOTTOM;
        /**
         * Compared with R.drawable.bg_splash_screen in initUI and startCircularReveal, which
         * choose between a drawable background and a plain colour.
         */
        int backgroundColorRes = R.color.primary;
        int animCircularRevealDuration;
        int logoSplashRes;
        int animLogoSplashDuration;
        int titleSplashRes;
        int titleTextColorRes;
        int animTitleDuration;
        float titleTextSize;

        /**
         * Fixes every splash setting at construction: durations in milliseconds for the reveal
         * (300), the logo (700) and the title (1000), plus the logo, title text, text colour and
         * animation techniques.
         */
        public SplashConfig() {
            backgroundColorRes = R.color.primary;
            animCircularRevealDuration = 300;
            logoSplashRes = R.mipmap.ic_launcher;

            logoSplashRes = R.mipmap.ic_launcher;
            animLogoSplashDuration = 700;
            animLogoSplashTechnique = Techniques.Pulse;

            titleSplashRes = R.string.app_name;
            titleTextColorRes = R.color.Wheat;
            // The Black text colour applies only when the background is the splash drawable. With
            // the primary colour set just above, the Wheat branch is the one taken.
            if (backgroundColorRes == R.drawable.bg_splash_screen) {
                titleTextColorRes = R.color.Black;
            }else {
                titleTextColorRes = R.color.Wheat;
            }
            titleTextSize = 40;
            animTitleDuration = 1000;
            animTitleTechnique = Techniques.FlipInX;
        }

        //constants
        public class Flags {
            /**
             * The reveal flags choose the edge each reveal-centre coordinate is taken from. Top
             * and bottom feed the Y centre; left and right feed the X centre.
             */
            public static final int REVEAL_TOP = 1;
            public static final int REVEAL_BOTTOM = 2;
            public static final int REVEAL_LEFT = 3;
            public static final int REVEAL_RIGHT = 4;

            public static final int WITH_PATH = 1;
            public static final int WITH_LOGO = 2;
        }
    }

    /**
     * Inflates the layout and stores the views, so it has to run before any animation, snackbar or
     * permission prompt uses mRlReveal or the text views.
     */
    public void initUI() {
        LogUtil.i("");
        setContentView(R.layout.activity_splash_screen_test);

        // Reveal layout
        mRlReveal = findViewById(R.id.rlColor);
        // A drawable id has to go through setBackgroundResource, because getColor only resolves
        // colour resources.
        if (splashConfig.backgroundColorRes == R.drawable.bg_splash_screen){
            mRlReveal.setBackgroundResource(R.drawable.bg_splash_screen);
        } else {
            mRlReveal.setBackgroundColor(getResources().getColor(splashConfig.backgroundColorRes));
        }

        // Organization view
        mTvOrganization = findViewById(R.id.tvOrganization);
        // The organization, app name and description all share the single title text colour from
        // splashConfig.
        mTvOrganization.setTextColor(getResources().getColor(splashConfig.titleTextColorRes));

        // App Name view
        mTvAppName = findViewById(R.id.tvAppName);
        mTvAppName.setTextColor(getResources().getColor(splashConfig.titleTextColorRes));

        // Description view
        mTvDescription = findViewById(R.id.tvDescription);
        mTvDescription.setTextColor(getResources().getColor(splashConfig.titleTextColorRes));

        // Logo view
        mImgLogo = findViewById(R.id.imgLogo);

        mFl = findViewById(R.id.flCentral);

        // Sets text from string resource ids. The organization text is fixed, while the app name
        // comes from splashConfig.
        mTvAppName.setText(splashConfig.titleSplashRes);
        mTvOrganization.setText(R.string.app_organization);
    }

    /**
     * The reveal reads the view's width and height, which are only known after layout. Waiting for
     * the window to gain focus means layout has already happened.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        LogUtil.i("hasFocus:" + hasFocus);
        // Focus also returns after dialogs and permission prompts close; hasAnimationStarted keeps
        // those from restarting the reveal.
        if (hasFocus) {
            if (!hasAnimationStarted) {
                LogUtil.i("startCircularReveal()");
                startCircularReveal();
            }
        }
    }

    @Override
    public void onAdvisoryReceivedListener(Advisory advisory) {
        // The advisory itself is ignored; it only triggers the regions request. The returned
        // Observable delivers to the single regionsSubscriber built in onCreate.
        EnvistaDataManager.getInstance().getRegions(true, this).subscribe(regionsSubscriber);
    }

    @Override
    public void onRegionsReceivedListener(@Nullable Regions regions) {
        // The regions argument is not used. What happens next depends only on the location
        // permission.
        showMapScreen();
    }

    /**
     * The end radius is max(width, height) + height / 2, which always reaches past the view's
     * diagonal. For example, 1080 by 1920 gives 1920 + 960 = 2880, while the diagonal is about
     * 2203, so a reveal from a corner covers the whole view.
     */
    public void startCircularReveal() {
        // Starts the circular reveal
        // Determines the center of the reveal animation from splashConfig and calculates the max radius
        int endRadius = Math.max(mRlReveal.getWidth(), mRlReveal.getHeight()) + mRlReveal.getHeight() / 2;
        int centerY = UIUtil.getRevealDirection(mRlReveal, splashConfig.revealFlagY);
        int centerX = UIUtil.getRevealDirection(mRlReveal, splashConfig.revealFlagX);

        // Sets the same background that initUI already chose for mRlReveal.
        if (splashConfig.backgroundColorRes == R.drawable.bg_splash_screen){
            mRlReveal.setBackgroundResource(R.drawable.bg_splash_screen);
        } else {
            mRlReveal.setBackgroundColor(getResources().getColor(splashConfig.backgroundColorRes));
        }

        // Creates the circular reveal animator with still default parameters so we can call start on it
        Animator revealAnimator;
        revealAnimator = ViewAnimationUtils.createCircularReveal(mRlReveal, centerX, centerY, 0, endRadius);

        // Sets interpolator and duration to the animator and adds a listener to it to notify us when the animation finishes
        revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The duration is 300 ms from splashConfig; the interpolator eases the reveal in and out.
        revealAnimator.setDuration(splashConfig.animCircularRevealDuration);
        // Only the end callback does anything. It moves the chain on to the logo; starting,
        // cancelling and repeating are ignored.
        revealAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the circular reveal animation finishes we start animating the logo
                startLogoAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Animation starts here
        revealAnimator.start();
        // Set right after starting; it runs on the main thread like onWindowFocusChanged, so no
        // second reveal can start in between.
        hasAnimationStarted = true;
    }

    /**
     * The logo is made visible only here, after the reveal, so it does not appear on an unrevealed
     * background. Its end callback moves on to the title.
     */
    public void startLogoAnimation() {
        // Set logo to visible once the pre-animation finishes
        mImgLogo.setVisibility(View.VISIBLE);
        // Uses the launcher icon from splashConfig, shown as a 700 ms Pulse.
        mImgLogo.setImageResource(splashConfig.logoSplashRes);

        // Start animation with the parameters provided
        YoYo.with(splashConfig.animLogoSplashTechnique)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the logo animation finishes we continue with the title animation
                        startTextAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .duration(splashConfig.animLogoSplashDuration)
                .playOn(mImgLogo);
    }

    /**
     * Last step of the chain. It places and shows the app name, plays FlipInX once, and then hands
     * off to the repeating Bounce through the listener.
     */
    public void startTextAnimation() {
        // The float overload of setTextSize uses scaled pixels, so the title becomes 40sp.
        mTvAppName.setTextSize(splashConfig.titleTextSize);
        // These new parameters replace the ones from the layout file and put the title below the
        // central frame, centred horizontally.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.flCentral);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTvAppName.setLayoutParams(layoutParams);
        mTvAppName.setVisibility(View.VISIBLE);
        // An AnimatorListenerAdapter is used so only the end callback needs to be written, and it
        // can pass itself as this to the next run.
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This switches the technique to Bounce and passes the same listener again. Each
                // end of a bounce run therefore starts another one, until the screen is destroyed,
                // which stops the run. The technique is overwritten in splashConfig, so any later
                // read of it gets Bounce, not FlipInX.
                if (isDestroyed()) {
                    // onDestroy stops the current run; this check also covers an end callback that
                    // still arrives after destruction.
                    return;
                }
                splashConfig.animTitleTechnique = Techniques.Bounce;
                // Each run repeats the bounce 100 times before its end callback fires and starts
                // the next run.
                titleAnimation = YoYo.with(splashConfig.animTitleTechnique)
                        .withListener(this)
                        .repeat(100)
                        .playOn(mTvAppName);
            }
        };

        // Start animation with the parameters provided
        titleAnimation = YoYo.with(splashConfig.animTitleTechnique)
                .withListener(listener)
                .playOn(mTvAppName);

    }

    /**
     * Writes a fixed set of reveal, logo and title settings into the given library ConfigSplash,
     * reusing the Flags constants for the reveal direction. It changes nothing on this activity or
     * its splashConfig.
     */
    public void initSplash(ConfigSplash configSplash) {
        LogUtil.e("");
        // Customize Circular Reveal
        configSplash.setBackgroundColor(R.color.primary); //any color you want form colors.xml
        configSplash.setAnimCircularRevealDuration(300); //int ms
        configSplash.setRevealFlagX(SplashConfig.Flags.REVEAL_RIGHT);//or Flags.REVEAL_LEFT
        configSplash.setRevealFlagY(SplashConfig.Flags.REVEAL_BOTTOM);//or Flags.REVEAL_TOP

        configSplash.setLogoSplash(R.mipmap.ic_launcher); //or any other drawable

        configSplash.setAnimLogoSplashDuration(500); //int ms
        configSplash.setAnimTitleTechnique(Techniques.FlipInX);

        //Customize Title
        configSplash.setTitleSplash(getString(R.string.app_name));
        configSplash.setTitleTextColor(R.color.Wheat);
        configSplash.setTitleTextSize(30f); //float value
        configSplash.setAnimTitleDuration(1000);
        configSplash.setAnimTitleTechnique(Techniques.FlipInX);
    }

    /**
     * Only launches the map activity; closing this screen is left to startMap.
     */
    public void animationsFinished() {
        startActivity(new Intent(this, MapGoogleActivity.class));
    }

    private void showMapScreen() {
        // If the permission is already granted the map starts at once; otherwise the request flow
        // ends up in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Permission is already available, start map.
            LogUtil.e("Location permission is available. Starting Map");
            startMap();
        } else {
            // Permission is missing and must be requested.
            requestLocationPermission();
        }
    }

    /**
     * Finishing after the launch removes the splash from the back stack, so pressing back on the
     * map does not return here.
     */
    private void startMap() {
        LogUtil.e("");
        animationsFinished();
        finish();
    }

    private void requestLocationPermission() {
        // When an explanation is due, both an indefinite snackbar and a dialog are shown, and
        // either one can send the request. Otherwise the request goes out directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Display a SnackBar with an explanation and a button to trigger the request.
            Snackbar.make(mRlReveal, "Location access is required to display the information nearby.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 33 is the value onRequestPermissionsResult checks for, and
                    // every request in this class uses it.
                    ActivityCompat
                            .requestPermissions(SplashScreenActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    33);
                }
            }).show();
            // The dialog is shown right away on top of the snackbar; its Continue button sends the
            // same request and closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Location access");
            builder.setMessage("Location access is required to display the information nearby.");
            builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat
                            .requestPermissions(SplashScreenActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    33);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            // No rationale is due, for example on the first request, so the system prompt is shown
            // without any explanation first.
            LogUtil.e("Permission Location is not available. Requesting Location permission.");
            // Location permission has not been granted yet. Request it directly.
            ActivityCompat
                    .requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 33);
        }
    }

    /**
     * Received permission result for location permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results carrying any other request code are left to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is ever requested, so success means exactly one granted result. An
        // empty result array, which the system returns when the prompt is interrupted, takes the
        // denied branch.
        if (requestCode == 33) {
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Location permission has been granted, start the map.
                LogUtil.e("Location permission was granted. Starting preview.");
                startMap();
            } else {
                // The map is reached only through startMap. Each Continue press asks again and
                // each refusal brings this dialog back, so the screen stays here until access is
                // granted.
                LogUtil.e("Location permission denied.");
                Snackbar.make(mRlReveal, "Location permission denied.", Snackbar.LENGTH_INDEFINITE).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Location access");
                builder.setMessage("Location access is required to display the information nearby.");
                builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat
                                .requestPermissions(SplashScreenActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        33);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

        }
    }

    //endregion

    private boolean checkConfiguration() {
        // Walks the XML events in order. Each start tag sets trackerId to true only for a string
        // element named ga_trackingId, so the next TEXT event is that element's value. For
        // example, <string name="ga_trackingId">REPLACE_ME</string> sets the flag, and its text
        // makes the method return false.
        XmlResourceParser xml = getResources().getXml(R.xml.analytics_global_tracker);
        boolean trackerId = false;
        try {
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    String stringName = xml.getAttributeValue(null, "name");
                    // Any later start tag resets the flag, so text inside other elements is never
                    // checked.
                    trackerId = "string".equals(name) && "ga_trackingId".equals(stringName);
                }

                if (xml.getEventType() == XmlPullParser.TEXT && trackerId) {
                    String value = xml.getText();
                    if (value.contains("REPLACE_ME")) {
                        return false;
                    }
                }

                // Advancing the parser on every pass is what moves the loop toward END_DOCUMENT;
                // without it the loop would never end.
                xml.next();
            }
        }catch (Exception e) {
            // A parse or I/O failure counts as a bad configuration and also returns false.
            LogUtil.e("checkConfiguration "+e);
            e.printStackTrace();
            return false;
        }
        // Reached when no tracking-id text contained the placeholder, which includes a file with
        // no ga_trackingId entry at all.
        return true;
    }

    private void sendScreenViewAnalyse() {
        final String screenName = TAG;
        LogUtil.i("Setting screen name: " + screenName);
        // The screen name is set on the tracker before sending, so the screen-view hit carries it.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



}
