/*
 * Shows Station objects as grid cells with id, name, latest worst-index value and a smiley image,
 * and lets the user mark a cell as the default station. getView and getDropDownView both go
 * through getCustomView, which picks a builder from getItemViewType. That override returns
 * FavoriteStationViewType for every position, so each cell is built by buildFavStatItemView.
 * Tapping a cell's default-station text stores the cell's position under "DefaultStation" in a
 * private shared preferences file and then notifies the context through
 * OnDefaultStationChangedListener.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;

import java.util.List;

public class AdapterGridStations extends ArrayAdapter<Station> {

        /**
         * Values compared against getItemViewType in getCustomView to choose the cell builder.
         */
        public static final int FavoriteStationViewType = 1;
        public static final int AddStationByAddressViewType = 2;
        private Context context;
        private List<Station> listStations;
        LayoutInflater layoutInflater;
        /**
         * Both are fetched again on every bind of a cell, and the click listener reads the editor
         * field when it runs, so it commits through the editor from the latest bind; all of them
         * edit the same preferences file.
         */
        SharedPreferences prefs;
        SharedPreferences.Editor editor;


    public AdapterGridStations(Context context, List<Station> listStations) {
            super(context, R.layout.grid_item_station, listStations);
        this.context = context;
            this.listStations = listStations;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Appends a placeholder Station with id ConstAppollution.InvalidValue and an empty name to
         * the passed list itself, so the caller's list grows by one.
         */
        private List<Station> addSearchItem(List<Station> listStations) {
            Station s = new Station(ConstAppollution.InvalidValue.intValue(), "");
            listStations.add(s);
            return listStations;
        }

        @Override
        public int getCount() {
            return listStations != null ? listStations.size() : 0;
        }

        @Override
        public Station getItem(final int position) {
            return listStations != null ? listStations.get(position) : null;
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

    @Override
    public void notifyDataSetChanged() {
            LogUtil.e("");
            super.notifyDataSetChanged();
            LogUtil.e("");
    }

    public View getCustomView(final int position, View convertView,
                                  ViewGroup parent) {
            int viewType = this.getItemViewType(position);
            if(viewType == AddStationByAddressViewType){
                return this.buildAddFavStatByAddressItemView(position, convertView, parent);
            }else{
                // FavoriteStationViewType
                return this.buildFavStatItemView(position, convertView, parent);
            }
        }

        private View buildFavStatItemView(final int position, View convertView, ViewGroup parent) {
            FavStationViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.grid_item_station, parent, false);
                holder = new FavStationViewHolder();
                holder.id = convertView.findViewById(R.id.tvGrStatId);
                holder.name = convertView.findViewById(R.id.tvGrStName);
                holder.ind = convertView.findViewById(R.id.tvGrInd);
                holder.img = convertView.findViewById(R.id.imgGrIndImg);
                holder.tvGrDefaultStatFav = convertView.findViewById(R.id.tvGrDefaultStatFav);
                holder.delBt = convertView.findViewById(R.id.imgBtDel);
                convertView.setTag(holder);
            } else {
                holder = (FavStationViewHolder) convertView.getTag();
            }
            Station station = getItem(position);
            holder.id.setText(station.getStationId().toString());
            holder.name.setText(station.getName());

            // The index counts as missing when there is no latest index or its worst value equals
            // ConstAppollution.InvalidValue; then "---" and the smiley for a null value are shown
            // instead of a drawn gradient bitmap.
            if (station.getIndexLatest() != null && !station.getIndexLatest().getWorstIndex().getIndexValue().equals(ConstAppollution.InvalidValue)) {
                holder.ind.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Kent").toString());
                holder.img.setImageBitmap(new SmileGradientDrawable(this.context, station.getIndexLatest().getWorstIndex()).toBitmap());
            } else {
                    holder.ind.setText("---");
                holder.img.setImageResource(Pickers.smileBigByValue(null));
            }


        this.prefs = this.context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.prefs.getInt("DefaultStation", 0);
        // The listener is replaced on each bind, so a recycled view stores the position it
        // currently shows. The saved value is that adapter position, not the station id, so
        // reordering the list changes which station it points to.
        holder.tvGrDefaultStatFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the new default is stored before the callback
                // runs; the context given to the constructor must implement
                // OnDefaultStationChangedListener or the cast throws ClassCastException.
                editor.putInt("DefaultStation", position);
                editor.commit();
                ((OnDefaultStationChangedListener) context).OnDefaultStationChanged();
            }
        });
            holder.tvGrDefaultStatFav.setText("");
            // INVISIBLE keeps the delete button's space in the layout, unlike GONE, so every cell
            // keeps the same size.
            holder.delBt.setVisibility(View.INVISIBLE);
            return convertView;
        }

        /**
         * Fills grid_item_add_fav_by_address with fixed sample texts; only the id comes from the
         * station, so a placeholder from addSearchItem shows the InvalidValue id.
         */
        private View buildAddFavStatByAddressItemView(final int position, View convertView, ViewGroup parent) {
            AddFavByLocationNameViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.grid_item_add_fav_by_address, parent, false);
                holder = new AddFavByLocationNameViewHolder();
                holder.id = convertView.findViewById(R.id.tvGrStatId);
                holder.name = convertView.findViewById(R.id.tvGrStName);
                holder.ind = convertView.findViewById(R.id.tvGrInd);
                holder.tvGrDefaultStatFav = convertView.findViewById(R.id.tvGrDefaultStatFav);
                convertView.setTag(holder);
            } else {
                holder = (AddFavByLocationNameViewHolder) convertView.getTag();
            }
            Station station = getItem(position);
            holder.id.setText(station.getStationId().toString());
            holder.name.setText("AddBy\nAddress");
            holder.tvGrDefaultStatFav.setText("");
            holder.ind.setText("sample city , example st 12");
            return convertView;
        }
        @Override
        public int getItemViewType(int position) {
            Station station = getItem(position);
            if(station.getStationId().equals(ConstAppollution.InvalidValue)){
                // only the favorite station layout is in use
            }
            return FavoriteStationViewType;

        }

        public List<Station> getStationList() {
            return this.listStations;
        }

        /**
         * Only this adapter's reference changes: ArrayAdapter methods such as add or remove still
         * act on the list given to the constructor, and the grid redraws only after
         * notifyDataSetChanged.
         */
        public void setStationList(List<Station> stations) {
            this.listStations = stations;
        }

        private static class FavStationViewHolder{
            TextView id;
            TextView name;
            TextView ind;
            TextView tvGrDefaultStatFav;
            ImageView img;
            ImageButton delBt;
        }

        private static class AddFavByLocationNameViewHolder{
            TextView id;
            TextView name;
            TextView tvGrDefaultStatFav;
            EditText ind;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Implemented by the context passed to the constructor and called after each new default
         * has been committed.
         */
        public interface OnDefaultStationChangedListener {
                public void OnDefaultStationChanged();
        }

    }
