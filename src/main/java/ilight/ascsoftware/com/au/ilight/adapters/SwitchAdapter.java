package ilight.ascsoftware.com.au.ilight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.models.Switch;

import java.util.ArrayList;

/**
 * Lists switch inputs by name with the platform and group each one drives, for example
 * "S1 \ B2" with "iLight LG1".
 */
public class SwitchAdapter extends CustomBaseAdapter
{

    public SwitchAdapter(Context context, ArrayList<Switch> switches, int layout)
    {
        super(context, switches, layout);
    }

    @Override
    public Object getItem(int i)
    {
        return list.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        // Rows are recycled, so inflate only when none is given.
        if(view == null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(layout, viewGroup, false);
        }

        Switch sw = (Switch)getItem(position);

        TextView name = (TextView) view.findViewById(R.id.switch_name_text);
        name.setText(sw.getName());

        TextView group = (TextView) view.findViewById(R.id.switch_group_text);
        group.setText(sw.getPlatformName() + " " + sw.getFullGroupDisplay());

        return view;
    }

}
