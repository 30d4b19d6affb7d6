/*
 * Lists Madad entries as rows of id, name and description while leaving out each entry whose id is
 * 20. buildHiddenPositionsList records the list indexes of those entries in ascending order,
 * getCount subtracts their number, and getItem turns a visible position into a list index by
 * stepping over them. Code that replaces listMadads must rebuild the hidden indexes, as both
 * constructors and setMadadList do, or the count and the mapping disagree.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.models.Madad;

import java.util.ArrayList;
import java.util.List;

public class AdapterMadad extends ArrayAdapter<Madad> {

        private Context context;
        private List<Madad> listMadads;
        /**
         * Indexes into listMadads of the left-out entries, in ascending order because they are
         * added while scanning the list from the front.
         */
        private List<Integer> hiddenPositions = new ArrayList<>();
        private Integer viewAnchorId = null;
        private LayoutInflater layoutInflater;

        public AdapterMadad(Context context, List<Madad> listMadads) {
            super(context, R.layout.list_madad, listMadads);
            this.listMadads = listMadads;
            buildHiddenPositionsList();
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Clears first so a rebuild after setMadadList drops the old indexes; listMadads must be
         * non-null, and a null madad id throws NullPointerException when unboxed for the
         * comparison with 20.
         */
        private void buildHiddenPositionsList(){
            this.hiddenPositions.clear();
            for (int i = 0; i < this.listMadads.size(); i++) {
                // hide the madad with id 20
                Madad madad = this.listMadads.get(i);
                if (madad.getMadadId() == 20) {
                    this.hiddenPositions.add(i);
                }
            }
        }

        public AdapterMadad(Context context, List<Madad> listStations, Integer viewAnchorId) {
            super(context, R.layout.list_madad, listStations);
            this.listMadads = listStations;
            this.viewAnchorId = viewAnchorId;
            buildHiddenPositionsList();
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return listMadads != null ? (listMadads.size() - this.hiddenPositions.size()) : 0;
        }

        @Override
        public Madad getItem(int position) { // maps a visible position to the underlying one
            // by adding 1 for every hidden index at or before the given position
            for(Integer hiddenPosition : this.hiddenPositions){
                // Example: hidden indexes [2, 3] and visible position 2: 2 is at most 2, so
                // position becomes 3; 3 is at most 3, so it becomes 4, the first shown entry after
                // both. Comparing against the shifted position lets adjacent hidden indexes both
                // be skipped.
                if(hiddenPosition <= position){
                    position += 1;
                }
            }
            // Reads from listMadads, the same list the hidden indexes were built from, so a list
            // set through setMadadList is used for both.
            return listMadads.get(position);

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);

        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(final int position, View convertView,
                                  ViewGroup parent) {
            final Madad madad = getItem(position);
            MadadViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_madad, parent,
                        false);
                holder = new MadadViewHolder();
                holder.tvMadadId = convertView.findViewById(R.id.tvMadadId);
                holder.tvMadadName = convertView.findViewById(R.id.tvMadadName);
                holder.tvMadadDesc = convertView.findViewById(R.id.tvMadadDesc);
                convertView.setTag(holder);
            } else {
                holder = (MadadViewHolder) convertView.getTag();
            }

            holder.tvMadadId.setText(madad.getMadadId().toString());
            holder.tvMadadName.setText(madad.getMadadName());
            holder.tvMadadDesc.setText(madad.getMadadDescription());
            // Equal name and description would show the same text twice, so the description is
            // cleared; a null name throws NullPointerException here.
            if (madad.getMadadName().equals(madad.getMadadDescription())) {
                holder.tvMadadDesc.setText("");
            }

            return convertView;
        }

        public List<Madad> getMadadList() {
            return this.listMadads;
        }

        /**
         * The new list is not handed to ArrayAdapter and no redraw is triggered, so
         * notifyDataSetChanged must follow.
         */
        public void setMadadList(List<Madad> madads) {
            this.listMadads = madads;
            buildHiddenPositionsList();
        }

        private static class MadadViewHolder {
            TextView tvMadadId;
            TextView tvMadadName;
            TextView tvMadadDesc;
        }

    }
