/*
 * Gson model for an advisory response, holding a list of items read from the JSON key Advisory,
 * plus static Retrofit calls that fetch it asynchronously. Each call reports back once through
 * AdvisoryReceivedListener. It passes the parsed body on success, or a new empty Advisory when the
 * body is null, the response is not successful or the request fails, so the listener never
 * receives null. Each AdvisoryItem turns its numeric code into a display title and a formatted
 * text block, converting HTML comments to plain text.
 */
package daltara.max.apiadapter.models;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Advisory {

    /**
     * Callback shared by both fetch methods; it is called once per request, failures included.
     */
    public interface AdvisoryReceivedListener {
        void onAdvisoryReceivedListener(Advisory advisory);
    }

    public List<AdvisoryItem> getAdvisoryItemList() {
        return advisoryItemList;
    }

    public void setAdvisoryItemList(List<AdvisoryItem> advisoryItemList) {
        this.advisoryItemList = advisoryItemList;
    }

    @SerializedName("Advisory")
    private List<AdvisoryItem> advisoryItemList;

    public Advisory() {
        // Starting with an empty list means the fallback objects handed to listeners can be
        // iterated without a null check.
        this.advisoryItemList = new ArrayList<>();
    }

    public static void getAdvisory(AdvisoryReceivedListener advisoryReceivedListener) {
        // enqueue sends the request asynchronously and returns at once; the result arrives only
        // through the listener.
        ApiClient.getApi().getAdvisory().enqueue(new Callback<Advisory>() {
            @Override
            public void onResponse(Call<Advisory> call, Response<Advisory> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Advisory advisory = response.body();
                        advisoryReceivedListener.onAdvisoryReceivedListener(advisory);
                    } else {
                        advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                    }
                } else {
                    // A non-2xx response is logged with its URL, status code, message and error
                    // body before the empty fallback is delivered.
                    LogUtil.e("getAdvisory NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                }
            }

            @Override
            public void onFailure(Call<Advisory> call, Throwable t) {
                LogUtil.e("getAdvisory " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
            }
        });

    }

    /**
     * Same flow as getAdvisory, but asks for advisories active at dateTime, sent as text in the
     * pattern year/month/day, a literal T, then 24-hour hours and minutes.
     */
    private static void getAdvisoryActiveByDate(Date dateTime, AdvisoryReceivedListener advisoryReceivedListener) {
        DateParts mDateParts = new DateParts(dateTime);

        ApiClient.getApi().getAdvisoryActiveByDate(DateUtils.dateToString(dateTime, "yyyy/MM/dd'T'HH:mm"))
                .enqueue(new Callback<Advisory>() {
                    @Override
                    public void onResponse(Call<Advisory> call, Response<Advisory> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Advisory advisory = response.body();
                                advisoryReceivedListener.onAdvisoryReceivedListener(advisory);
                            } else {
                                advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                            }
                        } else {
                            LogUtil.e("getAdvisoryActiveByDate NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                        }
                    }

                    @Override
                    public void onFailure(Call<Advisory> call, Throwable t) {
                        LogUtil.e("getAdvisoryActiveByDate " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                    }
                });
    }

    /**
     * One advisory entry; its code picks how getTitle and show render it, with 1, 2 and 3 meaning
     * advisory, special notice and news.
     */
    public class AdvisoryItem {

        public static final int CODE_TYPE_Advisory = 1;
        public static final int CODE_TYPE_SpecialNote = 2;
        public static final int CODE_TYPE_News = 3;
        @SerializedName("AdvisoryId")
        private int id;
        @SerializedName("AdvisoryCode")
        private int code;
        @SerializedName("Title")
        private String title = "";
        @SerializedName("StartDate")
        private Date dateStart;
        @SerializedName("EndDate")
        private Date dateEnd;
        @SerializedName("AdvisoryPollutant")
        private String pollutantName;
        @SerializedName("pollutantId")
        private int pollutantId;
        @SerializedName("AdvisoryLevel")
        private String levelName;
        @SerializedName("Country")
        private String country;
        @SerializedName("Comments")
        private String comments;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public Date getDateStart() {
            return dateStart;
        }

        public void setDateStart(Date dateStart) {
            this.dateStart = dateStart;
        }

        public Date getDateEnd() {
            return dateEnd;
        }

        public void setDateEnd(Date dateEnd) {
            this.dateEnd = dateEnd;
        }

        public String getPollutantName() {
            return pollutantName;
        }

        public void setPollutantName(String pollutantName) {
            this.pollutantName = pollutantName;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getComments() {
            // Html.fromHtml parses the stored markup, toString drops the styling, and each double
            // newline is then removed scanning left to right without overlap: a blank line between
            // a and b gives ab, and three newlines in a row leave one.
            return Html.fromHtml(comments).toString().replace("\n\n", "");
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            // Codes 1 and 2 build the title from the level and pollutant names, so level Orange
            // with pollutant Ozone gives AN AIR QUALITY ADVISORY of Orange Ozone; news returns the
            // stored title, and any other code gives an empty string.
            String result ="";
            switch(code) {
                case CODE_TYPE_Advisory: result = "AN AIR QUALITY ADVISORY of " + getLevelName() + " " + getPollutantName();
                    break;
                case CODE_TYPE_SpecialNote: result = "AN AIR QUALITY SPECIAL NOTICE FOR " + getLevelName() + " " + getPollutantName();
                    break;
                // A null title keeps the empty result instead of returning null.
                case CODE_TYPE_News: if (title!=null) result=title;
                    break;
            }
            return result;
        }

        public int getPollutantId() {
            return pollutantId;
        }

        public void setPollutantId(int pollutantId) {
            this.pollutantId = pollutantId;
        }

        /**
         * Advisory and special notice share one layout: the title and a newline, start and end
         * dates as day/month/year, the country followed by a period and newline, then the cleaned
         * comments. Any other code but news gives an empty string.
         */
        public String show() {
            String result ="";
            switch(code) {
                case CODE_TYPE_Advisory: result =  getTitle() + "\n"
                        + " LEVELS IS IN EFFECT FROM "
                        + android.text.format.DateFormat.format("dd/MM/yyyy", dateStart)
                        + " TO "
                        + android.text.format.DateFormat.format("dd/MM/yyyy", dateEnd)
                        + " FOR THESE COUNTIES "
                        + getCountry() + ".\n"
                        + getComments()
                ;
                    break;
                case CODE_TYPE_SpecialNote: result =  getTitle() + "\n"
                        + " LEVELS IS IN EFFECT FROM "
                        + android.text.format.DateFormat.format("dd/MM/yyyy", dateStart)
                        + " TO "
                        + android.text.format.DateFormat.format("dd/MM/yyyy", dateEnd)
                        + " FOR THESE COUNTIES "
                        + getCountry() + ".\n"
                        + getComments();
                    break;
                case CODE_TYPE_News:
                    // An empty title adds no newline, so the text begins directly with the
                    // comments.
                    result = (getTitle().isEmpty() ? getTitle() : getTitle() + "\n") + getComments();
                    break;
            }
            return result;
        }

        @Override
        public String toString() {
            // Delegating to show makes logging and string concatenation print the rendered text.
            return show();
        }
    }
}
