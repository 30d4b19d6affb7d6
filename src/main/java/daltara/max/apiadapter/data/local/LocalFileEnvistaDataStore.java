/*
 * Reads and writes app data as JSON with Gson: regions in a private file named regions.json,
 * pollutant info and contact details from bundled assets, and a pollutant info copy in a separate
 * file. File paths come from the Context held by EnvistaDataManager, so that context must be set
 * first. getRegions turns read failures and empty results into an empty Observable, and the save
 * methods return false on IOException.
 */
package daltara.max.apiadapter.data.local;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import daltara.max.apiadapter.data.ContactsUsDataStore;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.EnvistaDataStore;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.ContactsUs;
import daltara.max.apiadapter.models.PollutantsInfo;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.utils.FileUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public class LocalFileEnvistaDataStore implements EnvistaDataStore, ContactsUsDataStore {

    @Override
    public Observable<Regions> getRegions() {
        LogUtil.e("Try Load from local");
        Regions regions;
        regions = new Regions();
        regions.source = this.getClass().getSimpleName();
        Gson gson = new Gson();
        File regionsFile = EnvistaDataManager.getInstance().getContext().getFileStreamPath("regions.json");
        try {
            // On a first run the file is created empty and nothing is parsed; the default Regions
            // then goes through the same emptiness check below.
            if (regionsFile.exists() == false) {
                regionsFile.createNewFile();
            } else {
                BufferedReader readerRegionsFile = new BufferedReader(new FileReader(regionsFile));
                try {
                    regions = gson.fromJson(readerRegionsFile, Regions.class);
                    // Gson builds a new Regions object, so source is set again on the parsed
                    // result.
                    regions.source = this.getClass().getSimpleName();
                } finally {
                    readerRegionsFile.close();
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            LogUtil.e(ioe.toString());
            return Observable.empty();
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtil.e(exception.toString());
            return Observable.empty();
        }
        // Only a non-null, non-empty region list is emitted; Observable.empty() completes without
        // emitting any item.
        if (regions != null) {
            if (regions.getRegions() != null && regions.getRegions().size() != 0) {
                Observable<Regions> regionsObservableFromLocalFileEnvistaDataStore =
                        Observable.just(regions)
                                .doOnNext(regionsFromLocalFile -> {
                                    LogUtil.e(regionsFromLocalFile.source+" received");
                                });
                return regionsObservableFromLocalFileEnvistaDataStore;
            }
        }
        return Observable.empty();
    }

    /**
     * Serializes the whole Regions and overwrites regions.json, since a FileOutputStream opened
     * without append truncates the file. Returns false on IOException; other exceptions propagate.
     */
    public Boolean saveRegionsToFile(Regions regions) {
        Boolean regionSavingSuccess;
        Gson gson = new Gson();
        String regionsJsonString = gson.toJson(regions);
        File regionsFile = EnvistaDataManager.getInstance().getContext().getFileStreamPath("regions.json");
        try {
            if (regionsFile.exists() == false) {
                regionsFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(regionsFile);
            fileOutputStream.write(regionsJsonString.getBytes());
            fileOutputStream.close();
            regionSavingSuccess = true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            LogUtil.e(ioe.toString());
            regionSavingSuccess = false;
        }
        return regionSavingSuccess;
    }

    public PollutantsInfo getPollutantsInfo(Context context) {
        LogUtil.e("start");
        String pollutantsInfoJsonString = FileUtils.getAssetJsonData(context, "pollutants_info");
        // A missing or empty asset becomes "{ }", so Gson returns a PollutantsInfo with default
        // field values instead of null.
        if (pollutantsInfoJsonString == null || pollutantsInfoJsonString.isEmpty()) {
            pollutantsInfoJsonString = "{ }";
        }
        // For a class that is not generic, this TypeToken yields the same type as
        // PollutantsInfo.class.
        Type type = new TypeToken<PollutantsInfo>() {
        }.getType();
        Gson gson = new Gson();
        PollutantsInfo pollutantsInfo = gson.fromJson(pollutantsInfoJsonString, type);
        PollutantsInfoManager.Companion.getInstance();
        PollutantsInfoManager.Companion.getInstance().getPollutantsInfo();
        LogUtil.e("finish");
        return pollutantsInfo;
    }

    public boolean savePollutantsInfo(Context context, PollutantsInfo pollutantsInfo) {
        boolean pollutantsInfoSavingSuccess = false;
        LogUtil.e("start");
        Gson gson = new Gson();
        String pollutantsInfoJsonString = gson.toJson(pollutantsInfo);
        // Writes to a file apart from the pollutants_info asset and replaces its earlier contents,
        // so the asset that getPollutantsInfo reads stays as it is.
        File pollutantsInfoFile = EnvistaDataManager.getInstance().getContext().getFileStreamPath("pollutants_info_test_save");
        try {
            if (pollutantsInfoFile.exists() == false) {
                pollutantsInfoFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(pollutantsInfoFile);
            fileOutputStream.write(pollutantsInfoJsonString.getBytes());
            fileOutputStream.close();
            LogUtil.e("finish");
            pollutantsInfoSavingSuccess = true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            LogUtil.e(ioe.toString());
            pollutantsInfoSavingSuccess = false;
        }
        // Logs the outcome together with the full JSON, on failure as well.
        LogUtil.e(String.format(" saved: %s : %s ", pollutantsInfoSavingSuccess, pollutantsInfoJsonString));
        return pollutantsInfoSavingSuccess;
    }

    /**
     * The "{ }" fallback below keeps the non-null contract when the asset is missing or empty,
     * since Gson parses it into a ContactsUs with default fields.
     */
    @NotNull
    @Override
    public ContactsUs getContactsUsInfo() {
        // Unlike getPollutantsInfo, this takes the Context from EnvistaDataManager rather than
        // from a parameter, so setContext must have run.
        Context context = EnvistaDataManager.getInstance().getContext();
        String contactsUsStringJson = FileUtils.getAssetJsonData(context, "contacts_us");
        if (contactsUsStringJson == null || contactsUsStringJson.isEmpty()) {
            contactsUsStringJson = "{ }";
        }
        Type type = new TypeToken<ContactsUs>(){}.getType();
        Gson gson = new Gson();
        ContactsUs contactsUs = gson.fromJson(contactsUsStringJson, type);
        return contactsUs;
    }


}
