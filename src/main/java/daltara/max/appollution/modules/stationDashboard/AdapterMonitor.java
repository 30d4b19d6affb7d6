package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.appollution.R;
import daltara.max.appollution.views.Pickers;

import java.util.List;

/**
 * Lists a station's monitors, one row each: a colour mark for the latest value, the monitor's
 * name, and the latest value with its units ("---" when there is none). The rows read the list
 * given last (ctor or setMonitorList) as it is now, so changes to that list show after
 * notifyDataSetChanged.
 */
public class AdapterMonitor extends ArrayAdapter<Monitor> {

    private List<Monitor> monitorList;

    public AdapterMonitor(Context context, List<Monitor> monitorList) {
        super(context, R.layout.list_item_monitor, monitorList);
        this.monitorList = monitorList;
    }

    public void setMonitorList(List<Monitor> monitorList) {
        this.monitorList = monitorList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return monitorList.size();
    }

    @Override
    public Monitor getItem(int position) {
        return monitorList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_monitor, parent, false);
        }
        View colorMark = convertView.findViewById(R.id.viewMonitorColor);
        TextView tvName = convertView.findViewById(R.id.tvMonitorName);
        TextView tvValue = convertView.findViewById(R.id.tvMonitorValue);

        Monitor monitor = getItem(position);
        MonitorValue latest = monitor.getMonitorLatestValue();
        tvName.setText(monitor.getName());
        if (latest == null) {
            tvValue.setText("---");
            colorMark.setBackgroundColor(Color.TRANSPARENT);
        } else {
            String value = latest.getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
            tvValue.setText(latest.isValid() ? (value + " " + monitor.getUnits()).trim() : value);
            colorMark.setBackgroundColor(Color.parseColor(
                    Pickers.getColorHexByValAndPollId(latest.getValue(), latest.isValid(), monitor.getPollutantId())));
        }
        return convertView;
    }
}
