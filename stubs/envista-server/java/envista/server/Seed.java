// Stand-in for the app's API server (the real one can't be had here): the seed data it serves (regions, stations,
// monitors with hourly readings, factor bands, advisories, messages, users) and the sums made on the readings.
package envista.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Seed {
    /** Readings kept per monitor: the last one is the current hour, each earlier one an hour before. */
    static final int HOURS = 72;
    static final Duration HOUR = Duration.ofHours(1);
    private static final List<Integer> METEO = Arrays.asList(15, 18, 19, 20, 36, 37, 38);

    static final class Monitor {
        final int channelId;
        final int pollutantId;
        final String units;
        final boolean active;
        final Double[] values = new Double[HOURS];
        final JsonObject json;

        Monitor(JsonObject o) {
            channelId = o.get("channelId").getAsInt();
            pollutantId = o.get("pollutantId").getAsInt();
            units = o.get("units").getAsString();
            active = o.get("active").getAsBoolean();
            JsonArray v = o.getAsJsonArray("values");
            if (v.size() != HOURS) {
                throw new IllegalArgumentException("channel " + channelId + ": " + v.size() + " values, not " + HOURS);
            }
            for (int i = 0; i < HOURS; i++) {
                values[i] = v.get(i).isJsonNull() ? null : v.get(i).getAsDouble();
            }
            json = o.deepCopy();
            json.remove("values");
            json.addProperty("typeId", METEO.contains(pollutantId) ? 2 : 1);
            json.addProperty("description", o.get("name").getAsString());
        }
    }

    static final class Station {
        final int id;
        final boolean active;
        final double latitude;
        final double longitude;
        final List<Monitor> monitors = new ArrayList<>();
        final JsonObject json;

        Station(JsonObject o, int regionId) {
            id = o.get("stationId").getAsInt();
            active = o.get("active").getAsBoolean();
            latitude = o.getAsJsonObject("location").get("latitude").getAsDouble();
            longitude = o.getAsJsonObject("location").get("longitude").getAsDouble();
            JsonArray monitorsJson = new JsonArray();
            for (JsonElement m : o.getAsJsonArray("monitors")) {
                Monitor monitor = new Monitor(m.getAsJsonObject());
                monitors.add(monitor);
                monitorsJson.add(monitor.json);
            }
            json = o.deepCopy();
            json.addProperty("timebase", 60);
            json.addProperty("regionId", regionId);
            json.add("monitors", monitorsJson);
        }

        Monitor monitor(int channelId) {
            for (Monitor m : monitors) {
                if (m.channelId == channelId) {
                    return m;
                }
            }
            return null;
        }
    }

    static final class Region {
        final int id;
        final List<Station> stations = new ArrayList<>();
        final JsonObject json;

        Region(JsonObject o) {
            id = o.get("regionId").getAsInt();
            JsonArray stationsJson = new JsonArray();
            for (JsonElement s : o.getAsJsonArray("stations")) {
                Station station = new Station(s.getAsJsonObject(), id);
                stations.add(station);
                stationsJson.add(station.json);
            }
            json = o.deepCopy();
            json.add("stations", stationsJson);
        }
    }

    static final class Band {
        final String description;
        final String color;
        final double indexLower;
        final double indexUpper;
        final double valueLower;
        final double valueUpper;

        Band(JsonObject o) {
            description = o.get("Description").getAsString();
            color = o.get("color").getAsString();
            indexLower = o.get("indexLower").getAsDouble();
            indexUpper = o.get("indexUpper").getAsDouble();
            valueLower = o.get("valueLower").getAsDouble();
            valueUpper = o.get("valueUpper").getAsDouble();
        }

        /** The index of a value in this band: linear between indexLower and indexUpper, rounded. */
        long index(double value) {
            double part = valueUpper > valueLower ? (value - valueLower) / (valueUpper - valueLower) : 0;
            part = Math.max(0, Math.min(1, part));
            return Math.round(indexLower + part * (indexUpper - indexLower));
        }
    }

    static final class Factor {
        final int pollutantId;
        final int timebase;
        final String name;
        final List<Band> bands = new ArrayList<>();

        Factor(JsonObject o) {
            pollutantId = o.get("Id").getAsInt();
            timebase = o.get("Timebase").getAsInt();
            name = o.get("Name").getAsString();
            for (JsonElement b : o.getAsJsonArray("Factors")) {
                bands.add(new Band(b.getAsJsonObject()));
            }
        }

        /** The first band whose valueUpper is not below the value (the bands are contiguous); the last one above them. */
        Band band(double value) {
            for (Band b : bands) {
                if (value <= b.valueUpper) {
                    return b;
                }
            }
            return bands.get(bands.size() - 1);
        }
    }

    final ZoneId zone;
    final int indexType;
    final Map<String, String> users = new HashMap<>();
    final List<Region> regions = new ArrayList<>();
    final Map<Integer, Station> stations = new LinkedHashMap<>();
    final Map<Integer, Factor> factors = new LinkedHashMap<>();
    final JsonArray factorsJson;
    final JsonArray advisories;
    final JsonArray messages;
    final int floodModelRunHours;
    final Map<String, Integer> forecastTargets = new HashMap<>();

    Seed(JsonObject root) {
        zone = ZoneId.of(root.get("timeZone").getAsString());
        indexType = root.get("indexType").getAsInt();
        for (JsonElement u : root.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("user").getAsString(), u.getAsJsonObject().get("password").getAsString());
        }
        for (JsonElement r : root.getAsJsonArray("regions")) {
            Region region = new Region(r.getAsJsonObject());
            regions.add(region);
            for (Station s : region.stations) {
                stations.put(s.id, s);
            }
        }
        factorsJson = root.getAsJsonArray("factors");
        for (JsonElement f : factorsJson) {
            Factor factor = new Factor(f.getAsJsonObject());
            factors.put(factor.pollutantId, factor);
        }
        advisories = root.getAsJsonArray("advisories");
        messages = root.getAsJsonArray("messages");
        floodModelRunHours = root.get("floodModelRunHours").getAsInt();
        for (Map.Entry<String, JsonElement> t : root.getAsJsonObject("forecastTargets").entrySet()) {
            forecastTargets.put(t.getKey(), t.getValue().getAsInt());
        }
    }

    static Seed load(Path path) throws IOException {
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new Seed(JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    Region region(int id) {
        for (Region r : regions) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    /** The reading of m at hour t, or null when missing or outside the stored hours ending at nowHour. */
    static Double value(Monitor m, Instant t, Instant nowHour) {
        long seconds = nowHour.getEpochSecond() - t.getEpochSecond();
        if (seconds < 0 || seconds % 3600 != 0 || seconds / 3600 >= HOURS) {
            return null;
        }
        return m.values[HOURS - 1 - (int) (seconds / 3600)];
    }

    /** {mean of m's readings in the hours of [from, to) up to nowHour (NaN if none), percent of those hours with a reading}. */
    static double[] average(Monitor m, Instant from, Instant to, Instant nowHour) {
        Instant t = from.truncatedTo(ChronoUnit.HOURS);
        if (t.isBefore(from)) {
            t = t.plus(HOUR);
        }
        double sum = 0;
        int valid = 0;
        int hours = 0;
        for (; t.isBefore(to) && !t.isAfter(nowHour); t = t.plus(HOUR)) {
            hours++;
            Double v = value(m, t, nowHour);
            if (v != null) {
                sum += v;
                valid++;
            }
        }
        return new double[] {valid == 0 ? Double.NaN : sum / valid, hours == 0 ? 0 : 100 * valid / hours};
    }

    /** The last hour (at most nowHour) at which any of the station's monitors has a reading; nowHour if none has. */
    static Instant latestHour(Station s, Instant nowHour) {
        for (int back = 0; back < HOURS; back++) {
            Instant t = nowHour.minus(HOUR.multipliedBy(back));
            for (Monitor m : s.monitors) {
                if (value(m, t, nowHour) != null) {
                    return t;
                }
            }
        }
        return nowHour;
    }

    /** Forecast of m for hour t: the mean of its readings 24, 48 and 72 hours before t (NaN if none of them exists). */
    static double forecast(Monitor m, Instant t, Instant nowHour) {
        double sum = 0;
        int n = 0;
        for (int days = 1; days <= 3; days++) {
            Double v = value(m, t.minus(Duration.ofHours(24L * days)), nowHour);
            if (v != null) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? Double.NaN : sum / n;
    }
}
