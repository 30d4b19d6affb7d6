/*
 * Binds a list of Madad report entries to grid cells, each showing the entry's name and an icon.
 * The list given to the constructor, or the one from ConstAppollution.Reports.getAllReports() when
 * only a context is given, is kept as listReports and drives getCount and getItem. Both getView
 * and getDropDownView go through getCustomView. That method inflates grid_item_reports_menu only
 * when no recycled cell is offered and caches the cell's text and image views in a
 * ViewHolderReport stored as the view's tag.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;

import java.util.ArrayList;

public class AdapterGridReports extends ArrayAdapter<Madad> {

        /**
         * The same list reference the superclass receives; when it is null, getCount returns 0 and
         * getItem returns null.
         */
        private ArrayList<Madad> listReports;
        private LayoutInflater layoutInflater;

        public AdapterGridReports(Context context, ArrayList<Madad> listStations) {
            super(context, R.layout.grid_item_reports_menu, listStations);
            this.listReports = listStations;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public AdapterGridReports(Context context){
            this(context, ConstAppollution.Reports.getAllReports());
        }

        @Override
        public int getCount() {
            return listReports != null ? listReports.size() : 0;
        }

        @Override
        public Madad getItem(final int position) {
            return listReports != null ? listReports.get(position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private View getCustomView(final int position, View convertView,
                                   ViewGroup parent) {
            // The item is used without a null check, so a null entry makes report.toString() throw
            // NullPointerException.
            final Madad report = getItem(position);
            LogUtil.e(report.toString());
            ViewHolderReport holder = null;
            // A null convertView means no recycled cell is available, so one is inflated with
            // attachToRoot false and the grid attaches it itself.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.grid_item_reports_menu, parent, false);
                holder = new ViewHolderReport();
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tvReportsGrName);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imgReportsGrIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderReport) convertView.getTag();
            }

            holder.tvName.setText(report.getMadadName());

            // the description holds the icon's drawable resource id
            int reportId = Integer.parseInt(report.getMadadDescription());
            // The description must hold a decimal resource id; any other text makes
            // Integer.parseInt throw NumberFormatException before an icon is set.
            holder.imageView.setBackgroundResource(reportId);
            return convertView;
        }

        /**
         * Caches the two child views so a recycled cell skips findViewById; this works because
         * every cell comes from the same layout.
         */
        private static class ViewHolderReport {
            TextView tvName;
            ImageView imageView;
        }

    }
