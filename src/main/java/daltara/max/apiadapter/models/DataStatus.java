package daltara.max.apiadapter.models;

/**
 * The status of a reading as the server reports it.
 */
public enum DataStatus {
    NoData(0),
    Valid(1);

    private final int statusCode;

    DataStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * An unknown code counts as NoData.
     */
    public static DataStatus getDataStatus(int statusCode) {
        for (DataStatus dataStatus : values()) {
            if (dataStatus.statusCode == statusCode) return dataStatus;
        }
        return NoData;
    }
}
