package ilight.ascsoftware.com.au.ilight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.models.Light;

import java.util.ArrayList;

/**
 * Lists every light with a tick showing whether it belongs to the favourite. The tick only
 * shows the applicable flag; the activity flips it on a row click.
 */
public class FavouriteLightsAdapter extends CustomBaseAdapter
{

    public FavouriteLightsAdapter(Context context, ArrayList<Light> lights, int layout)
    {
        super(context, lights, layout);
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

        Light light = (Light)getItem(position);

        TextView name = (TextView) view.findViewById(R.id.favourite_light_name_text);
        name.setText(light.getName());

        CheckBox check = (CheckBox) view.findViewById(R.id.favourite_light_check);
        check.setChecked(light.isApplicable());

        return view;
    }

}
