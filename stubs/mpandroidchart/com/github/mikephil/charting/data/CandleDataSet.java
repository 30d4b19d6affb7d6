// Stand-in for MPAndroidChart's CandleDataSet: a data set drawn as candles.
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }
}
