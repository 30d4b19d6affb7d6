/*
 * Maps readings and index values to display colors, gauge and smiley drawables, description
 * strings and styled value-with-units text for the views. The color lookup in
 * getColorHexByValAndPollId first uses ranges held by the nested FactorsRangesCache, which fetches
 * them through FactorsRanges. If those ranges lack the pollutant, it falls back to color and range
 * arrays in the app resources, walked by getColorForValue or by an inline loop. Most lookups
 * overwrite the static colorsArray and rangesArray, so the two getters return whatever the most
 * recent lookup used; before any lookup they return null unless setColorsArray was called. The
 * index helpers each fix a scale number and branch on it, throwing AppConfigExeption for an
 * unknown scale.
 */
package daltara.max.appollution.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Range;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import daltara.max.apiadapter.models.FactorsRanges;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;
import daltara.max.apiadapter.utils.MathUtil;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.configurations.AppConfigExeption;
import daltara.max.appollution.utils.LogUtil;

public class Pickers {
    /**
     * Hex color strings used by the last lookup, parallel to rangesArray; static, so every caller
     * shares it and each lookup replaces it.
     */
    private static String[] colorsArray;
    /**
     * Range boundaries used by the last lookup, read from the cached MonitorRangeInfo or a
     * resource array; they may run ascending or descending.
     */
    private static Float []  rangesArray;
    /**
     * Copied from FactorsRangesCache.CACHE on each lookup that gets past the missing-value check;
     * null while no ranges have arrived.
     */
    @Nullable
    public  static MonitorsRangesInfo monitorsRangesInfo ;

    /**
     * Returns the colors of the most recent lookup, not of a pollutant chosen here; the same array
     * object is handed out, so a caller's edits stay visible until the next lookup replaces it.
     */
    static public String[] getColorsArrayByPollId() {
        return colorsArray;
    }
    static public Float[]  getRangesArrayByPollId() {
        return rangesArray;
    }
    /**
     * Although an instance method, it writes the static field, so it changes what every caller of
     * getColorsArrayByPollId sees.
     */
    public void setColorsArray(String[] colorsArray) {
        this.colorsArray = colorsArray;
    }

    /**
     * Builds val followed by units minus its first and last characters, for example "(ppb)"
     * becomes "ppb", with the units drawn white in the platform's small text appearance. The
     * substring runs before the try, so a null units or one shorter than two characters throws out
     * of the method.
     */
    public static SpannableStringBuilder designValUnits(String val, String units){
        LogUtil.v("val:"+ val +" units:"+ units);
        units = units.substring(1,units.length()-1);
        SpannableStringBuilder sb = new SpannableStringBuilder(val);
        // A failure while styling is only logged; the builder already holds val, so the caller
        // still gets the value, just without units.
        try {
            final Spannable spannableUnits = new SpannableString(units);

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the small style from spreading onto text later
            // inserted at either edge of the units.
            spannableUnits.setSpan(new TextAppearanceSpan(ApplicationMy.getContext(), android.R.style.TextAppearance_Small), 0, units.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableUnits.setSpan(new ForegroundColorSpan(Color.WHITE), 0, units.length(), 0);
            sb.append(spannableUnits);

        }catch (Exception e){
           LogUtil.e("val:" + val + " units:" + units);

        }
        return sb;
    }

    /**
     * Returns the text shown for an index value; indexValue1 must not be null, since getIndexValue
     * is read first. With the scale fixed at 7, control takes the branch that returns the
     * description carried by indexValue1 itself. Resource strings are chosen only for scales 11 to
     * 13, and any scale outside 0 to 13 throws AppConfigExeption.
     */
    public static String getIndexDescriptionResource(IndexValue indexValue1) {
        Float indexValue = indexValue1.getIndexValue();

        // the index scale of this build is fixed to Kent
        int scale;
        switch ("Kent") {
            case "Kent":
                scale = 7;
                break;
            default:
                scale = -1;
                break;
        }

        switch (scale) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return indexValue1.getDescription();
            case 6:
            case 7:
            case 8:
            case 9:
                return indexValue1.getDescription();
            case 10:
                return indexValue1.getDescription();

            case 11:
            case 12:
            case 13:
                // Scales 11 to 13 use downward bands: above 50 up to 100 is air_good, above 0 up
                // to 50 is air_benoni, and 0 down to -400 is air_bad. For example 30 gives
                // air_benoni and -250 gives air_bad, while anything above 100 or below -400
                // reaches no_data.
                if (100f >= indexValue && indexValue > 50f){
                    return   ApplicationMy.getAppContext().getResources().getString(R.string.air_good);
            } else if (50f >= indexValue && indexValue > +0f){
                    return   ApplicationMy.getAppContext().getResources().getString(R.string.air_benoni);
            } else if (0f >= indexValue && indexValue > -200f) {
                    return ApplicationMy.getAppContext().getResources().getString(R.string.air_bad);
                } else if (-200f >= indexValue && indexValue >= -400f) {
                    return ApplicationMy.getAppContext().getResources().getString(R.string.air_bad);
                }
                return ApplicationMy.getAppContext().getResources().getString(R.string.no_data);
            default:
                throw new AppConfigExeption();
        }
    }



    /**
     * Picks the widget gauge drawable for an index value. The fixed scale 6 takes the one-per-unit
     * bands, where a value in [n, n+1) for n from 1 to 10 selects widget_gauge_n. So 4.7 gives
     * widget_gauge_4, and anything below 1 or from 11 up gives widget_gauge_no_legend. Unknown
     * scales throw AppConfigExeption.
     */
    public static  int getWidgetGaugeZikitIconByIndex(double indexVal){
        int resId = 0;

        // the index scale of this build is fixed to Kent
        int scale;
        switch ("Kent") {
            case "Kent":
                scale = 6;
                break;
            default:
                scale = -1;
                break;
        }

        switch (scale){
            case 0:
            case 1:
                // Scales 0 and 1 test their bands top to bottom and the first match wins, so 100
                // lands on widget_gauge_2 before the band starting at 100 is checked.
                if(0<=indexVal && indexVal < 51) {
                    resId = R.drawable.widget_gauge_1;
                }else if(51<=indexVal && indexVal < 101) {
                    resId = R.drawable.widget_gauge_2;
                }else if (100<=indexVal && indexVal < 151)  {
                    resId = R.drawable.widget_gauge_3;
                }else if (150<=indexVal && indexVal < 201)  {
                    resId = R.drawable.widget_gauge_4;
                }else if(200<=indexVal && indexVal < 301)  {
                    resId = R.drawable.widget_gauge_5;
                }else if (300<=indexVal && indexVal < 501) {
                    resId = R.drawable.widget_gauge_6;
                } else {
                    resId = R.drawable.widget_gauge_no_legend;
                }
                break;
            case 2:
            case 3:
            case 4:
                // Scales 2 to 4 use descending bands from (50, 100] as gauge 1 down to (-400,
                // -200] as gauge 4; -400 itself and anything above 100 get no_legend.
                if (100 >= indexVal && indexVal > 50) {
                    resId = R.drawable.widget_gauge_1;
                } else if (50 >= indexVal && indexVal > 0) {
                    resId = R.drawable.widget_gauge_2;
                } else if (0 >= indexVal && indexVal > -200) {
                    resId = R.drawable.widget_gauge_3;
                } else if (-200 >= indexVal && indexVal > -400) {
                    resId = R.drawable.widget_gauge_4;
                } else {
                    resId = R.drawable.widget_gauge_no_legend;
                }
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                if (1 <= indexVal && indexVal < 2 ){
                    resId = R.drawable.widget_gauge_1;
                } else if(2 <= indexVal && indexVal < 3){
                    resId = R.drawable.widget_gauge_2;
                } else if (3 <= indexVal && indexVal < 4){
                    resId = R.drawable.widget_gauge_3;
                } else if (4 <= indexVal && indexVal < 5){
                    resId = R.drawable.widget_gauge_4;
                } else if (5 <= indexVal && indexVal < 6 ){
                    resId = R.drawable.widget_gauge_5;
                }else if (6 <= indexVal && indexVal < 7){
                    resId = R.drawable.widget_gauge_6;
                }else if (7 <= indexVal && indexVal < 8 ){
                    resId = R.drawable.widget_gauge_7;
                }else if (8 <= indexVal && indexVal < 9 ){
                    resId = R.drawable.widget_gauge_8;
                }else if (9 <= indexVal && indexVal < 10 ){
                    resId = R.drawable.widget_gauge_9;
                }else if (10 <= indexVal && indexVal < 11 ){
                    resId = R.drawable.widget_gauge_10;
                }else {
                    resId = R.drawable.widget_gauge_no_legend;
                }
                break;
            case 10:
                // Scale 10 groups values into five gauges, and its top band includes 11, which the
                // per-unit bands above do not.
                if (1 <= indexVal && indexVal < 4 ){
                    resId = R.drawable.widget_gauge_1;
                } else if (4 <= indexVal && indexVal < 6){
                    resId = R.drawable.widget_gauge_2;
                } else if (6 <= indexVal && indexVal < 8){
                    resId = R.drawable.widget_gauge_3;
                } else if (8 <= indexVal && indexVal < 10){
                    resId = R.drawable.widget_gauge_4;
                } else if (10 <= indexVal && indexVal <= 11 ){
                    resId = R.drawable.widget_gauge_5;
                }  else {
                    resId = R.drawable.widget_gauge_no_legend;
                }
                break;
            default:
                throw new AppConfigExeption();
        }
        return resId;
    }



    /**
     * Converts density-independent pixels to physical pixels, adding 0.5 before the int cast so
     * positive results round to nearest: 7 dp at density 1.5 is 10.5, plus 0.5 gives 11.0 and so
     * 11. The cast truncates toward zero, so negative inputs do not round the same way.
     */
    public static int convertToPixels(Context context, int nDP)
    {
        return (int) ((nDP * context.getResources().getDisplayMetrics().density) + 0.5f) ;

    }

    /**
     * Reads a typed array resource into boxed floats, using 0 where getFloat has no value, then
     * recycles the TypedArray, which must not be touched afterwards.
     */
    private static Float[] convertTypedArrayToFloatArray (Resources resources, int id) {
        TypedArray typedArray = resources.obtainTypedArray(id);
        Float [] floatArray = new Float[typedArray.length()];

        for (int i = 0; i < typedArray.length(); i++) {
            floatArray[i] = typedArray.getFloat(i, 0);
        }
        typedArray.recycle();
        return floatArray;
    }


    /**
     * Overload with putLogs true, so any non-null value other than -9999 goes on to the range
     * lookup.
     */
    public static String getColorHexByValAndPollId(Float val,@NonNull Integer polId){
        return getColorHexByValAndPollId(val,true,polId);
    }



    /**
     * Returns the hex color for val under pollutant polId. Index pollutants are folded onto polId
     * 321, and negative values are clamped to 0 except for the ids listed below. Cached server
     * ranges win when they hold an entry for polId; otherwise a switch picks resource arrays. The
     * cache path and most switch cases store the arrays they used in colorsArray and rangesArray,
     * but ids 61, 62, 67, 68 and 69 return without touching them.
     */
    public static String getColorHexByValAndPollId(Float val,Boolean putLogs,@NonNull Integer polId) {
        Resources resources = ApplicationMy.getContext().getResources();

        // Read before the early return that follows. When putLogs is false, val is null, or val is
        // -9999, the result is the notValidMonitorColor resource string if the config shows
        // invalid monitors, else white; no arrays are touched.
        boolean isShowNotValidMonitors = AppConfig.Companion.isShowNotValidMonitors();
        // missing or invalid value
        if (!putLogs || val == null || val.equals(-9999f))return isShowNotValidMonitors ? ApplicationMy.getAppContext().getResources().getString(R.color.notValidMonitorColor) :  "#FFFFFF";
        // Every index pollutant shares the polId 321 ranges, both in the cache lookup and in the
        // resource switch.
        if (PollutantUtils.isIndexPollutant(polId)){
            polId = 321;
        }
        // Clamps negatives to 0 except for 15, 56, 57, 70 and the folded index id 321, which keep
        // negative values; for example -3 under polId 22 is colored as 0.
        if (polId != 15 && polId != 57  && polId != 56 && polId != 70 &&  polId != 321 && val < 0){
            val = 0f;
        }
        // The first access to FactorsRangesCache runs its static initializer, which starts the
        // fetch. Until the listener stores a result, this reads null and the resource switch below
        // is used.
        monitorsRangesInfo = FactorsRangesCache.CACHE;
        if (monitorsRangesInfo != null){

            MonitorRangeInfo  monitorRangeInfo = monitorsRangesInfo.getMonitorRangeInfoByPolId(polId);
            if (monitorRangeInfo != null) {
                colorsArray = monitorRangeInfo.getColorsArray();
                rangesArray = monitorRangeInfo.getRangesArray();
                if (!val.equals(-9999F)) {
                    // Direction comes from comparing the int parts of the first and last
                    // boundaries, so boundaries 100, 50, 0, -200 count as descending.
                    boolean descend = (rangesArray[0].intValue() > rangesArray[rangesArray.length - 1].intValue());
                    for (int i=0 ; i< colorsArray.length-1; i++){
                        if (descend){
                            // Descending bands include their upper boundary: with 100, 50, 0, the
                            // value 50 fails band 0 and matches band 1. Ascending bands include
                            // their lower boundary instead. rangesArray needs at least as many
                            // entries as colorsArray, since i+1 reaches colorsArray.length-1, and
                            // a value in no band gets the last color.
                            if (rangesArray[i] >= val && val > rangesArray[i+1]) return colorsArray[i];
                        } else {
                            if (rangesArray[i] <= val && val < rangesArray[i+1]) return colorsArray[i];
                        }
                    }


                    //not found color
                    return  colorsArray[colorsArray.length-1];
                }
            }
        }
        // Fallback when no cached ranges exist for polId: each case loads a color array and a
        // range array from resources, and several ids share one pair.
        switch (polId) {
            case 1:
                colorsArray = resources.getStringArray(R.array.colors_NO2);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_NO2);
                return getColorForValue(val,colorsArray, rangesArray);
            case 2:
                colorsArray = resources.getStringArray(R.array.colors_O3);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_O3);
                return getColorForValue(val,colorsArray, rangesArray);
            case 3:
                colorsArray = resources.getStringArray(R.array.colors_CO);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_CO);
                return getColorForValue(val,colorsArray, rangesArray);
            case 4:
                colorsArray = resources.getStringArray(R.array.colors_SO2);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_SO2);
                return getColorForValue(val, colorsArray, rangesArray);
            case 8:
                colorsArray = resources.getStringArray(R.array.colors_NO);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_NO);
                return getColorForValue(val,colorsArray, rangesArray);
            case 9:
                colorsArray = resources.getStringArray(R.array.colors_NOX);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_NOX);
                return getColorForValue(val,colorsArray, rangesArray);
            case 10:
                colorsArray = resources.getStringArray(R.array.colors_NH3);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_NH3);
                return getColorForValue(val,colorsArray, rangesArray);
            case 321:
                colorsArray = resources.getStringArray(R.array.colors_IND);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_IND);
                if (val.equals(-9999F)) {
                    return "#FFFFFE";
                }
                // Index ranges reuse the direction test and banding of the cached path rather than
                // getColorForValue, so a value outside every band gets the last color instead of
                // an end color chosen by side.
                boolean descend = (rangesArray[0].intValue() > rangesArray[rangesArray.length - 1].intValue());
                for (int i=0 ; i< colorsArray.length-1; i++){
                    if (descend){
                        if (rangesArray[i] >= val && val > rangesArray[i+1]) return colorsArray[i];
                    } else {
                        if (rangesArray[i] <= val && val < rangesArray[i+1]) return colorsArray[i];
                    }
                }


                //not found color
                return  colorsArray[colorsArray.length-1];
            case 20:
                colorsArray = resources.getStringArray(R.array.colors_WD);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_WD);
                return getColorForValue(val,colorsArray, rangesArray);


            case 22:
                colorsArray = resources.getStringArray(R.array.colors_PM10);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_PM10);
                return getColorForValue(val,colorsArray, rangesArray);
            case 21:
                colorsArray = resources.getStringArray(R.array.colors_PM25);
                rangesArray = convertTypedArrayToFloatArray(resources,
                        R.array.ranges_PM25);
                return getColorForValue(val,colorsArray, rangesArray);

            case 24:
            case 59:
                colorsArray = resources.getStringArray(R.array.colors_BENZIN);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_BENZIN);
                return getColorForValue(val,colorsArray, rangesArray);
            case 31:
                colorsArray = resources.getStringArray(R.array.colors_Toluene);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_Toluene);
                return getColorForValue(val,colorsArray, rangesArray);
            case 32:
                colorsArray = resources.getStringArray(R.array.colors_Ethylbenzene);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_Ethylbenzene);
                return getColorForValue(val,colorsArray, rangesArray);
            case 33:
                colorsArray = resources.getStringArray(R.array.colors_MP_Xylene);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_MP_Xylene);
                return getColorForValue(val,colorsArray, rangesArray);
            case 35:
                colorsArray = resources.getStringArray(R.array.colors_O_Xylene);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_O_Xylene);
                return getColorForValue(val,colorsArray, rangesArray);
            case 36:
                colorsArray = resources.getStringArray(R.array.colors_BP_lahatc);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_BP_lahatc);
                return getColorForValue(val,colorsArray, rangesArray);
            case 37:
            case 53:
                colorsArray = resources.getStringArray(R.array.colors_RAIN);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_RAIN);
                return getColorForValue(val,colorsArray, rangesArray);
            case 40:
                colorsArray = resources.getStringArray(R.array.colors_H2S);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_H2S);
                return getColorForValue(val,colorsArray, rangesArray);
            case 48:
                colorsArray = resources.getStringArray(R.array.colors_HEAT_LOAD_COW);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_HEAT_LOAD_COW);
                return getColorForValue(val,colorsArray, rangesArray);

            case 15:
            case 56:
            case 57:
            case 70:
                colorsArray = resources.getStringArray(R.array.colors_TEMP_Celsius);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_TEMP_Celsius);
                return getColorForValue(val, colorsArray, rangesArray);
            case 18:
            case 54:
            case 55:
                colorsArray = resources.getStringArray(R.array.colors_RH_lahut);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_RH_lahut);
                return getColorForValue(val,colorsArray, rangesArray);
            case 38:
            case 52:
                colorsArray = resources.getStringArray(R.array.colors_GSR_solar);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_GSR_solar);
                return getColorForValue(val,colorsArray, rangesArray);

            case 19:
            case 58:
                colorsArray = resources.getStringArray(R.array.colors_WS);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_WS);
                return getColorForValue(val,colorsArray, rangesArray);

            case 51:
            case 63:
            case 64:
                colorsArray = resources.getStringArray(R.array.colors_PENMAN_EVAPORATION_etadut);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_PENMAN_EVAPORATION_etadut);
                return getColorForValue(val,colorsArray, rangesArray);

            case 45:
                colorsArray = resources.getStringArray(R.array.colors_COOLING_HOURS_iomi);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_COOLING_HOURS_iomi);
                // For this id and the next, the color depends only on whether the range resource
                // holds exactly one entry, not on val: one entry gives the first color, otherwise
                // the fixed "#255F9A".
                if (rangesArray.length==1){
                    return colorsArray[0];
                }else {
                    return "#255F9A";
                }
            case 46:
                colorsArray = resources.getStringArray(R.array.colors_COOLING_HOURS_ACCUMULATIVE_mectaber_onati);
                rangesArray = convertTypedArrayToFloatArray(resources,
                        R.array.ranges_COOLING_HOURS_ACCUMULATIVE_mectaber_onati);
                if (rangesArray.length==1){
                    return colorsArray[0];
                }else {
                     return "#255F9A";
                }
            case 87:
                colorsArray = resources.getStringArray(R.array.colors_COD);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_COD);
                return getColorForValue(val, colorsArray, rangesArray);
            case 86:
                colorsArray = resources.getStringArray(R.array.colors_BOD5);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_BOD5);
                return getColorForValue(val, colorsArray, rangesArray);
            case 88:
                colorsArray = resources.getStringArray(R.array.colors_N_NH4);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_N_NH4);
                return getColorForValue(val, colorsArray, rangesArray);


            case 89:
                colorsArray = resources.getStringArray(R.array.colors_P_PO4);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_P_PO4);
                return getColorForValue(val, colorsArray, rangesArray);

            case 90:

                colorsArray = resources.getStringArray(R.array.colors_TSS);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_TSS);
                return getColorForValue(val, colorsArray, rangesArray);

            case 91:
                colorsArray = resources.getStringArray(R.array.colors_Turbidity);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_Turbidity);
                return getColorForValue(val, colorsArray, rangesArray);
            case 92:
                colorsArray = resources.getStringArray(R.array.colors_Coliform);
                rangesArray = convertTypedArrayToFloatArray(resources, R.array.ranges_Coliform);
                return getColorForValue(val, colorsArray, rangesArray);

            case 93:
                colorsArray = resources.getStringArray(R.array.colors_PH);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_PH);
                return getColorForValue(val, colorsArray, rangesArray);



            case 94:

                colorsArray = resources.getStringArray(R.array.colors_FLOW);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_FLOW);
                return getColorForValue(val,colorsArray,rangesArray);
            case 910:
            case 911:
                colorsArray = resources.getStringArray(R.array.colors_FloodsRainMap);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_FloodsRainMap);
                return getColorForValue(val,colorsArray,rangesArray);
            case 901:
            case 902:
                colorsArray = resources.getStringArray(R.array.colors_FloodsFlowMap);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_FloodsFlowMap);
                return getColorForValue(val,colorsArray,rangesArray);
            // Floods.
            case 74:
            case 75:
                colorsArray = resources.getStringArray(R.array.colors_FloodsFlow);
                rangesArray = convertTypedArrayToFloatArray(resources,R.array.ranges_FloodsFlow);
                return getColorForValue(val,colorsArray,rangesArray);
            case 61:
            case 62:
            case 67:
            case 68:
            case 69:
                // These ids get the fixed "#FFFFFE" without loading arrays, so colorsArray and
                // rangesArray keep the previous lookup's contents.
                return "#FFFFFE";
            default:
                break;
        }

        // Unlisted ids leave one-entry arrays holding 0 and "#FFFFFE", so the getters show a
        // single color rather than the previous lookup's arrays.
        rangesArray = new Float[]{0f};
        String colorHex = "#FFFFFE";

        colorsArray = new String[] {colorHex};
        return colorHex;
    }



    /**
     * Finds the color for val within boundaries that may run either way. First, -9999 gives
     * "#FFFFFE". Then exact boundary matches are checked, then each adjacent pair as an interval,
     * then values beyond either end; anything left gets the notValidMonitorColor string. Past the
     * first check val must not be null, since it is dereferenced by equals and the comparisons.
     */
    private static String getColorForValue(Float val,String colors[],Float ranges[]){
        if (null != val && val.equals(-9999F)) {
            return "#FFFFFE";
        }
        //last rangeInterval

        int rangeLen = colors.length - 1;
        // With one color per boundary, a value sitting exactly on a boundary takes that boundary's
        // color before any interval test; for example ranges 0, 50, 100 with three colors send 50
        // to colors[1].
        if (colors.length == ranges.length )  {
            for (int i=0; i < colors.length; i++) {
                if (val.equals(ranges[i])){
                    return colors[i];
                }
            }
        }

        // Set by the interval test for each pair; a true result returns at once, so it never
        // carries over to a later pair.
        boolean  isInBetween = false;
        for (int i=0 ; i< rangeLen ; i++) {
            float val1_range  = ranges[i];
            float val2_range  = ranges[i+1];
            // From API 21 the platform Range is used, and its contains includes both ends; older
            // devices use a half-open test. With ranges 0, 50, 100 and two colors, 50 gives
            // colors[0] on newer devices (closed [0, 50]) but colors[1] on older ones.
            if( Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                Range<Float> aFloatRange;
                // The pair goes to Range.create in the order MathUtil.isSortedLilleBig selects,
                // since Range.create rejects a lower bound above the upper.
                if (MathUtil.isSortedLilleBig(val1_range, val2_range)){
                    aFloatRange = Range.create(val1_range, val2_range);
                } else {
                    aFloatRange = Range.create(val2_range, val1_range);
                }
                isInBetween = aFloatRange.contains(val);
            } else {
                if (MathUtil.isSortedLilleBig(val1_range, val2_range)){
                    if (val1_range <= val && val < val2_range) {
                        isInBetween = true;
                    }
                } else {
                    if (val2_range <= val && val < val1_range){
                        isInBetween = true;
                    }
                }

            }

            if (isInBetween)
                return  colors[i];
        }// to search rangeInterval

        //val not in Ranges. if not sorted or not "less or equal" illegal range

        float rangeStart = ranges[0];
        // rangeEnd is ranges[colors.length - 1], so when ranges has one more entry than colors its
        // final boundary is not consulted here.
        float rangeEnd = ranges[rangeLen];
        // For ascending ends, a value below the first boundary takes colors[0] and one above the
        // end takes the last color; for descending ends the two sides swap. A value equal to an
        // end that no interval caught, or NaN, falls through.
        if (MathUtil.isSortedLilleBig(rangeStart, rangeEnd)) {
            if (val < rangeStart) {
                return colors[0];
            }
            if (val > rangeEnd){
                return colors[colors.length -1];
            }
        } else {
            if (val > rangeEnd) {
                return colors[0];
            }
            if (val < rangeStart){
                return colors[colors.length -1];
            }
        }
        // Returns the color resource read as a string, the same value used for invalid monitors.
        return ApplicationMy.getAppContext().getResources().getString(R.color.notValidMonitorColor);
    }


    public static int smileBigByValue(Float val){
        return smileByValue(val,true);
    }
    public static int smileByValue(Float val){
        return smileByValue(val,false);
    }
    /**
     * Picks a smiley drawable, large when big is true. val is truncated to an int first, so 3.9
     * counts as 3. The fixed scale 4 maps 1 to 3 to green, 4 to 6 to yellow and 7 to 10 to red.
     * Any other value, such as 0 or 11, leaves smileResId at -1 and returns ic_smile_question_b,
     * as a null val also does. An unknown scale throws AppConfigExeption.
     */
    public static int smileByValue(Float val,Boolean big){
        int smileResId = -1;
        if (null == val) return R.drawable.ic_smile_question_b;
        int intVal = (int) val.intValue();

        // the index scale of this build is fixed to Kent
        int scale;
        switch ("Kent") {
            case "Kent":
                scale = 4;
                break;
            default:
                scale = -1;
                break;
        }

        switch (scale) {
            case 0:
            case 1:
            case 2:
                // Scales 0 to 2 run downward: 51 to 100 is green, 0 to 50 is yellow, and -1 down
                // to -399 is red.
                if (100f >= intVal && intVal > 50f) {
                    smileResId = big ? R.drawable.green_happy_b : R.drawable.green_happy;
                } else if (50f >= intVal && intVal > -1) {
                    smileResId =  big ? R.drawable.yellow_benoni_b : R.drawable.yellow_benoni;
                } else if (-1 >= intVal && intVal > -400) {
                    smileResId = big ? R.drawable.red_sad_b : R.drawable.red_sad;
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                if (1 <= intVal && intVal <= 3) {

                        smileResId = big ? R.drawable.green_happy_b : R.drawable.green_happy;
                } else
                    if (3 < intVal && intVal <= 6) {
                    smileResId = big ? R.drawable.yellow_benoni_b : R.drawable.yellow_benoni;
                } else if (6 < intVal && intVal <= 10) {
                    smileResId = big ? R.drawable.red_sad_b : R.drawable.red_sad;
                }
                break;
            case 9:
                if (1 <= intVal && intVal <= 3) {
                    smileResId = big ? R.drawable.green_happy_b : R.drawable.green_happy;
                } else if (3 < intVal && intVal <= 7) {
                    smileResId = big ? R.drawable.yellow_benoni_b : R.drawable.yellow_benoni;
                } else if (7 < intVal && intVal <= 10) {
                    smileResId = big ? R.drawable.red_sad_b : R.drawable.red_sad;
                }
                break;
            case 7:
            case 8:
                // Scales 7 and 8 use ascending bands: 0 to 50 is green, 51 to 100 is yellow, and
                // 101 to 499 is red; 500 and above get the question icon.
                if (0 <= intVal && intVal < 51 ) {
                    smileResId = big ? R.drawable.green_happy_b : R.drawable.green_happy;
                } else   if (51 <= intVal && intVal < 101  ) {
                    smileResId = big ? R.drawable.yellow_benoni_b : R.drawable.yellow_benoni;
                } else   if (101 <= intVal && intVal < 500  ) {
                    smileResId = big ? R.drawable.red_sad_b : R.drawable.red_sad;
                }
                break;
            default:
                throw new AppConfigExeption();
        }

        return   (smileResId == -1 ? R.drawable.ic_smile_question_b : smileResId);
    }




    /**
     * Holds the ranges fetched from FactorsRanges. Its static initializer runs once, when the
     * class is first used, which here is the read of CACHE in getColorHexByValAndPollId. It
     * registers a listener that stores whatever arrives, null included. Until the listener runs,
     * CACHE reads null and color lookups use resource arrays; no path in this class requests the
     * ranges again.
     */
    private static class FactorsRangesCache {

        // lazy holder
        private static MonitorsRangesInfo CACHE = null;



        static {
            if (null == CACHE) {

                FactorsRanges.FactorsRangesReceiveGoodListener factorsRangesReceiveListener = new FactorsRanges.FactorsRangesReceiveGoodListener() {
                    @Override
                    public void onFactorsRangesReceiveListener(@Nullable MonitorsRangesInfo info) {
                        // Stored before logging, so a null result keeps lookups on the resource
                        // arrays.
                        CACHE = info;
                       if (null == info) {
                            LogUtil.e("monitorsRangesInfo=" + info );
                      } else {
                            LogUtil.e("monitorsRangesInfo=" + info.toString());
                        }
                    }

                };

                // Whether the listener has run before the initializer returns depends on how
                // FactorsRanges delivers; if it calls back later, the first lookup sees null.
                FactorsRanges.INSTANCE.getFactors(factorsRangesReceiveListener);
            }
        }//static


    }


}
