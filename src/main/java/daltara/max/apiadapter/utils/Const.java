package daltara.max.apiadapter.utils;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public class Const {

    public static class Api {
        /**
         * Forecast targets of the /kml endpoint; the name is sent as the target.
         */
        public enum ForecastTargetTypeEnum {
            Index(321),
            NO2(1),
            O3(2),
            PM25(21),
            PM10(22),
            Temperature(15),
            Humidity(18),
            WindSpeed(19),
            WindDirection(20),
            Pressure(36),
            Rain(37),
            Radiation(38);

            private final int pollutantId;

            ForecastTargetTypeEnum(int pollutantId) {
                this.pollutantId = pollutantId;
            }

            public int toInt() {
                return pollutantId;
            }

            /**
             * The target of a pollutant id; index ids give Index, and an id without a forecast gives Index too.
             */
            public static ForecastTargetTypeEnum getForecastTargetTypeEnumByPollId(@Nullable Integer pollutantId) {
                for (ForecastTargetTypeEnum target : values()) {
                    if (pollutantId != null && target.pollutantId == pollutantId) return target;
                }
                return Index;
            }
        }
    }

    public static class Pollutants {
        /**
         * Pollutant ids whose values come from another pollutant's monitor (see Station.getMonitorByPollutantId).
         */
        public static List<Integer> redirectMonitorList = Arrays.asList(61, 62, 67, 68, 69, 74, 75);

        private static final List<Integer> meteorologyPollIds = Arrays.asList(15, 18, 19, 20, 36, 37, 38);

        /**
         * Pollutants that are kept together when monitors are sorted: wind speed with wind direction.
         */
        public static List<List<Integer>> getGroupRules() {
            return Arrays.asList(Arrays.asList(19, 20));
        }

        public static boolean isMeteorologyPollId(@Nullable Integer pollutantId) {
            return meteorologyPollIds.contains(pollutantId);
        }
    }
}
