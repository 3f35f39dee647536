/*
 * Turns the shared list of MoonPhaseData into list rows, each showing the formatted date and
 * either a full-moon or a new-moon icon. Rows are display-only.
 */
package de.zalnedor.physik.astronomie.mond;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Zeigt die Mondphasen in einer Liste an.
 * 
 * 
 */
public class MoonPhasesListViewBaseAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<MoonPhaseData> data;
    private LayoutInflater inflater = null;

    public MoonPhasesListViewBaseAdapter(Context context, ArrayList<MoonPhaseData> data)
    {
        this.context = context;
        // Keeps the caller's list rather than a copy, so entries the owning activity appends
        // appear after notifyDataSetChanged.
        this.data = data;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public MoonPhaseData getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public boolean isEnabled(int pos)
    {
        // False for every position, so no row can be clicked or selected.
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {

        View row = view;

        // A recycled row passed in by the list is reused. A new row is inflated only when none is
        // given, and its date and icon are always overwritten below.
        if (view == null)
        {
            row = inflater.inflate(R.layout.listview_item_mondphasen, null);
        }

        ImageView state = (ImageView) row.findViewById(R.id.listViewItemMoonStatus);
        TextView time = (TextView) row.findViewById(R.id.listViewItemDatum);

        time.setText(data.get(position).getFormattedMoonTime());
        // MoonListViewActivity creates only these two states, so one of the two branches always
        // sets the icon.
        if (data.get(position).getMoonState() == MoonPhaseData.MOON_STATE_FULL)
        {
            state.setImageDrawable(context.getResources().getDrawable(R.drawable.moon_state_full));
        } else if (data.get(position).getMoonState() == MoonPhaseData.MOON_STATE_NEW)
        {
            state.setImageDrawable(context.getResources().getDrawable(R.drawable.moon_state_new));
        }

        return row;
    }

}
