/*
 * Keeps one Retrofit Api instance, built on first use and rebuilt whenever EnviApi reports a
 * different endpoint string. Each rebuilt client attaches Basic credentials per request and
 * delivers callbacks on the main thread. It converts bodies with the scalars converter before
 * Gson. getGson sets the date format and the region adapter that every caller of the Api depends
 * on.
 */
package daltara.max.apiadapter.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.security.AuthHeader;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client of the API at EnviApi's endpoint, again whenever the endpoint changes.
 */
public class ApiClient {
    /**
     * ISO 8601 with a colon offset, such as "+02:00", or "Z" for UTC.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    private static Api api;
    private static String apiEndpoint;

    /**
     * Synchronized, so two threads cannot both rebuild the client and swap the two static fields
     * at the same time.
     */
    public static synchronized Api getApi() {
        // The endpoints are compared as strings, so any change of text, even a trailing slash,
        // causes a rebuild. Callers still holding the old Api keep using the old endpoint.
        if (api == null || !EnviApi.getApiEndpoint().equals(apiEndpoint)) {
            apiEndpoint = EnviApi.getApiEndpoint();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // read on every request: the log-in probe swaps the credentials for one call
                        AuthHeader authHeader = EnviApi.getAuthHeader();
                        Request request = chain.request();
                        // With no header the request goes out unchanged; header() replaces any
                        // Authorization value already present.
                        if (authHeader != null) {
                            request = request.newBuilder()
                                    .header("Authorization", Credentials.basic(authHeader.getUser(), authHeader.getPassword()))
                                    .build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(apiEndpoint)
                    .client(client)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    public static Gson getGson() {
        // Builds a new Gson on each call. An IndexDataSet instance is registered as its own
        // adapter.
        return new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .registerTypeAdapter(IndexDataSet.class, new IndexDataSet())
                .registerTypeAdapterFactory(new RegionIndexAdapterFactory())
                .create();
    }

    /**
     * The region index endpoints answer a region whose "data" holds its stations' latest index entries and whose
     * "regionIndex" the region's own. Region keeps both in transient fields, which plain Gson skips.
     */
    static class RegionIndexAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            // Returning null lets Gson fall through to its other factories for every type except
            // Region.
            if (type.getRawType() != Region.class) {
                return null;
            }
            // The delegate skips this factory, so it parses Region's plain fields without calling
            // back into this adapter.
            final TypeAdapter<Region> delegate = gson.getDelegateAdapter(this, TypeToken.get(Region.class));
            return (TypeAdapter<T>) new TypeAdapter<Region>() {
                @Override
                public void write(JsonWriter out, Region region) throws IOException {
                    // Writing uses only the delegate, so the two index fields never appear in
                    // serialized output.
                    delegate.write(out, region);
                }

                @Override
                public Region read(JsonReader in) throws IOException {
                    // Reading into a tree first lets the same JSON be used twice: once for the
                    // plain fields, then again for the extra ones.
                    JsonElement json = gson.getAdapter(JsonElement.class).read(in);
                    Region region = delegate.fromJsonTree(json);
                    if (region != null && json.isJsonObject()) {
                        JsonObject object = json.getAsJsonObject();
                        if (object.has("data")) {
                            // The whole object, not only "data", goes to the IndexDataSet adapter.
                            region.setIndexDataSet(gson.fromJson(object, IndexDataSet.class));
                        }
                        if (object.has("regionIndex")) {
                            region.setIndexDateEntryRegionLatest(gson.fromJson(object.get("regionIndex"), IndexDateEntry.class));
                        }
                    }
                    return region;
                }
            };
        }
    }
}
