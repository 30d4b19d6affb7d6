// Stand-in for the app's API server (the real one can't be had here): builds each JSON reply from the seed and the
// request, at one "now" per request (data sets, averages, the index from the factor bands, forecasts, advisories...).
package envista.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Replies {
    static final int INDEX_ID = 321;
    private static final DateTimeFormatter JSON_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter SYSTEM_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Seed seed;
    private final Instant now;
    private final Instant nowHour;

    Replies(Seed seed, Instant now) {
        this.seed = seed;
        this.now = now.truncatedTo(ChronoUnit.SECONDS);
        this.nowHour = ZonedDateTime.ofInstant(now, seed.zone).truncatedTo(ChronoUnit.HOURS).toInstant();
    }

    private String date(Instant t) {
        return JSON_DATE.format(t.atZone(seed.zone));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- regions and stations

    JsonObject regions() {
        JsonArray list = new JsonArray();
        for (Seed.Region r : seed.regions) {
            list.add(r.json);
        }
        JsonObject o = new JsonObject();
        o.add("regions", list);
        return o;
    }

    JsonArray stations() {
        JsonArray list = new JsonArray();
        for (Seed.Station s : seed.stations.values()) {
            list.add(s.json);
        }
        return list;
    }

    // ---- data

    private JsonObject monitorValue(int id, Instant t, double value, int validPercent) {
        boolean valid = !Double.isNaN(value);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("datetime", date(t));
        o.addProperty("value", valid ? round(value) : -9999);
        o.addProperty("status", valid ? 1 : 0);
        o.addProperty("valid", valid);
        o.addProperty("validPercent", validPercent);
        return o;
    }

    /** One DateEntry for [from, to): each channel (or only channelId) the mean of its readings in that period. */
    private JsonObject dateEntry(Seed.Station s, Integer channelId, Instant from, Instant to) {
        JsonArray channels = new JsonArray();
        for (Seed.Monitor m : s.monitors) {
            if (channelId == null || m.channelId == channelId) {
                double[] average = Seed.average(m, from, to, nowHour);
                channels.add(monitorValue(m.channelId, from, average[0], (int) average[1]));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("datetime", date(from));
        o.add("channels", channels);
        return o;
    }

    private static JsonObject dataSet(int stationId, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("stationId", stationId);
        o.add("data", data);
        return o;
    }

    JsonObject latest(Seed.Station s) {
        Instant hour = Seed.latestHour(s, nowHour);
        JsonArray data = new JsonArray();
        data.add(dateEntry(s, null, hour, hour.plus(Seed.HOUR)));
        return dataSet(s.id, data);
    }

    JsonArray regionLatest(Seed.Region r) {
        JsonArray list = new JsonArray();
        for (Seed.Station s : r.stations) {
            list.add(latest(s));
        }
        return list;
    }

    private static ZonedDateTime next(ZonedDateTime start, int timebase) {
        return timebase % 1440 == 0 ? start.plusDays(timebase / 1440) : start.plusMinutes(timebase);
    }

    /**
     * Periods of timebase minutes from 'from' (each ending at the next or at 'to'), those starting up to the current
     * hour; each an entry dated at its start. Null when channelId names no channel of the station.
     */
    JsonObject periods(Seed.Station s, Integer channelId, ZonedDateTime from, ZonedDateTime to, int timebase) {
        if (channelId != null && s.monitor(channelId) == null) {
            return null;
        }
        JsonArray data = new JsonArray();
        for (ZonedDateTime start = from; start.isBefore(to) && !start.toInstant().isAfter(nowHour);
                start = next(start, timebase)) {
            ZonedDateTime end = next(start, timebase);
            data.add(dateEntry(s, channelId, start.toInstant(), (end.isAfter(to) ? to : end).toInstant()));
        }
        return dataSet(s.id, data);
    }

    JsonObject daily(Seed.Station s, LocalDate day, int timebase) {
        return periods(s, null, day.atStartOfDay(seed.zone), day.plusDays(1).atStartOfDay(seed.zone), timebase);
    }

    JsonObject monthly(Seed.Station s, LocalDate day) {
        LocalDate first = day.withDayOfMonth(1);
        return periods(s, null, first.atStartOfDay(seed.zone), first.plusMonths(1).atStartOfDay(seed.zone), 1440);
    }

    // ---- index

    private JsonObject indexValue(Seed.Factor f, String units, double value) {
        Seed.Band b = f.band(value);
        JsonObject o = new JsonObject();
        o.addProperty("pollutant", f.name);
        o.addProperty("pollutantId", f.pollutantId);
        o.addProperty("units", units);
        o.addProperty("index", (double) b.index(value));
        o.addProperty("value", round(value));
        o.addProperty("color", b.color);
        o.addProperty("description", b.description);
        o.addProperty("PollutantTimeBase", f.timebase);
        return o;
    }

    private static JsonObject noIndex() {
        JsonObject o = new JsonObject();
        o.addProperty("pollutant", "Index");
        o.addProperty("pollutantId", INDEX_ID);
        o.addProperty("units", "");
        o.addProperty("index", -9999.0);
        o.addProperty("value", -9999.0);
        o.addProperty("color", "#a0a0a0");
        o.addProperty("description", "No data");
        o.addProperty("PollutantTimeBase", 60);
        return o;
    }

    private static double indexOf(JsonObject indexValue) {
        return indexValue.get("index").getAsDouble();
    }

    /** The index entry of a station at hour t: an IndexValue per active monitor with factor bands and a reading. */
    private JsonObject indexEntry(Seed.Station s, Instant t) {
        JsonArray indexes = new JsonArray();
        JsonObject worst = noIndex();
        for (Seed.Monitor m : s.monitors) {
            Seed.Factor f = seed.factors.get(m.pollutantId);
            Double v = Seed.value(m, t, nowHour);
            if (f != null && m.active && v != null) {
                JsonObject iv = indexValue(f, m.units, v);
                indexes.add(iv);
                if (indexOf(iv) > indexOf(worst)) {
                    worst = iv;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("stationId", s.id);
        o.addProperty("datetime", date(t));
        o.add("indexes", indexes);
        o.add("worstIndex", worst);
        return o;
    }

    private JsonObject indexDataSet(Seed.Station s, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("stationId", s.id);
        o.addProperty("indexType", String.valueOf(seed.indexType));
        o.add("data", data);
        return o;
    }

    JsonObject indexLatest(Seed.Station s) {
        JsonArray data = new JsonArray();
        data.add(indexEntry(s, Seed.latestHour(s, nowHour)));
        return indexDataSet(s, data);
    }

    JsonObject indexDaily(Seed.Station s, LocalDate day) {
        JsonArray data = new JsonArray();
        ZonedDateTime end = day.plusDays(1).atStartOfDay(seed.zone);
        for (ZonedDateTime t = day.atStartOfDay(seed.zone); t.isBefore(end) && !t.toInstant().isAfter(nowHour);
                t = t.plusHours(1)) {
            data.add(indexEntry(s, t.toInstant()));
        }
        return indexDataSet(s, data);
    }

    JsonObject regionIndex(Seed.Region r) {
        JsonArray data = new JsonArray();
        JsonObject worst = null;
        for (Seed.Station s : r.stations) {
            JsonObject entry = indexEntry(s, Seed.latestHour(s, nowHour));
            data.add(entry);
            if (worst == null || indexOf(entry.getAsJsonObject("worstIndex")) > indexOf(worst.getAsJsonObject("worstIndex"))) {
                worst = entry;
            }
        }
        if (worst == null) {
            worst = new JsonObject();
            worst.addProperty("stationId", 0);
            worst.addProperty("datetime", date(nowHour));
            worst.add("indexes", new JsonArray());
            worst.add("worstIndex", noIndex());
        }
        JsonObject o = new JsonObject();
        o.addProperty("regionId", r.id);
        o.addProperty("indexType", String.valueOf(seed.indexType));
        o.add("data", data);
        o.add("regionIndex", worst);
        return o;
    }

    // ---- forecast

    /** The active monitors of a station that a forecast of pollutantId uses (for the index: those with factor bands). */
    private List<Seed.Monitor> forecastMonitors(Seed.Station s, int pollutantId) {
        List<Seed.Monitor> list = new ArrayList<>();
        for (Seed.Monitor m : s.monitors) {
            boolean wanted = pollutantId == INDEX_ID ? seed.factors.containsKey(m.pollutantId) : m.pollutantId == pollutantId;
            if (m.active && wanted) {
                list.add(m);
            }
        }
        return list;
    }

    /** 48 hourly values from the current hour for the point, from the nearest active station that measures the target; null for an unknown target. */
    JsonObject forecast(double latitude, double longitude, String target) {
        Integer pollutantId = seed.forecastTargets.get(target);
        if (pollutantId == null) {
            return null;
        }
        List<Seed.Monitor> monitors = null;
        double best = Double.MAX_VALUE;
        for (Seed.Station s : seed.stations.values()) {
            List<Seed.Monitor> found = forecastMonitors(s, pollutantId);
            double dx = (s.longitude - longitude) * Math.cos(Math.toRadians(latitude));
            double dy = s.latitude - latitude;
            if (s.active && !found.isEmpty() && dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                monitors = found;
            }
        }
        JsonArray values = new JsonArray();
        for (int h = 0; monitors != null && h < 48; h++) {
            Instant t = nowHour.plus(Seed.HOUR.multipliedBy(h));
            if (pollutantId == INDEX_ID) {
                double worst = Double.NaN;
                for (Seed.Monitor m : monitors) {
                    double v = Seed.forecast(m, t, nowHour);
                    if (!Double.isNaN(v)) {
                        double index = seed.factors.get(m.pollutantId).band(v).index(v);
                        worst = Double.isNaN(worst) ? index : Math.max(worst, index);
                    }
                }
                values.add(monitorValue(INDEX_ID, t, worst, Double.isNaN(worst) ? 0 : 100));
            } else {
                Seed.Monitor m = monitors.get(0);
                double v = Seed.forecast(m, t, nowHour);
                values.add(monitorValue(m.channelId, t, v, Double.isNaN(v) ? 0 : 100));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("stationId", 0);
        o.add("forecast", values);
        return o;
    }

    // ---- the rest

    private JsonObject timeServer(Instant t) {
        JsonObject o = new JsonObject();
        o.addProperty("datetime", date(t));
        o.addProperty("systemdatetime", SYSTEM_DATE.format(t.atZone(seed.zone)));
        return o;
    }

    JsonObject time() {
        return timeServer(now);
    }

    JsonObject modelTime() {
        return timeServer(nowHour.plus(Seed.HOUR.multipliedBy(seed.floodModelRunHours)));
    }

    /** Copies a seed item, turning its "<hoursKey>" (hours from now) or its own date "<dateKey>" into dateKey. */
    private JsonObject withDate(JsonObject item, String hoursKey, String dateKey, JsonObject into) {
        Instant t = item.has(hoursKey)
                ? nowHour.plus(Seed.HOUR.multipliedBy(item.get(hoursKey).getAsInt()))
                : OffsetDateTime.parse(item.get(dateKey).getAsString()).toInstant();
        into.addProperty(dateKey, date(t));
        return into;
    }

    JsonObject advisory() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.advisories) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> field : a.entrySet()) {
                if (!field.getKey().endsWith("Hours") && !field.getKey().endsWith("Date")) {
                    o.add(field.getKey(), field.getValue());
                }
            }
            withDate(a, "startHours", "StartDate", o);
            withDate(a, "endHours", "EndDate", o);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("Advisory", list);
        return o;
    }

    JsonObject factors() {
        JsonObject o = new JsonObject();
        o.addProperty("indexType", seed.indexType);
        o.add("data", seed.factorsJson);
        return o;
    }

    JsonArray messages(Boolean status) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.messages) {
            JsonObject m = e.getAsJsonObject();
            if (status == null || m.get("MessageStatus").getAsBoolean() == status) {
                JsonObject o = new JsonObject();
                o.add("MessageStatus", m.get("MessageStatus"));
                o.add("MessageTitle", m.get("MessageTitle"));
                withDate(m, "dateHours", "MessageDate", o);
                o.add("Author", m.get("Author"));
                o.add("MessageId", m.get("MessageId"));
                o.add("MessageBody", m.get("MessageBody"));
                list.add(o);
            }
        }
        return list;
    }
}
