package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import daltara.max.appollution.R;
import daltara.max.appollution.models.Madad;

import java.util.List;

/**
 * A settings choice list: the madad list with the chosen row marked.
 */
public class AdapterPrefsItem extends AdapterMadad {
    private int selectedPosition = -1;

    public AdapterPrefsItem(Context context, List<Madad> madads) {
        super(context, madads);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setActivated(position == selectedPosition);
        // the rows have no activated look of their own
        view.setBackgroundResource(position == selectedPosition ? R.color.Wheat : 0);
        return view;
    }
}
