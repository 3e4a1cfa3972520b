/*
 * Backs a list view with the given components, filling each row with only the component's name.
 */
package ilight.ascsoftware.com.au.ilight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.models.Component;

import java.util.ArrayList;

/**
 * Lists the lights and switches that can be deleted, by name.
 */
public class DeleteDeviceAdapter extends CustomBaseAdapter
{

    public DeleteDeviceAdapter(Context context, ArrayList<Component> devices, int layout)
    {
        super(context, devices, layout);
    }

    /**
     * The position indexes the constructor's list directly.
     */
    @Override
    public Object getItem(int i)
    {
        return list.get(i);
    }

    /**
     * Every row reports id 0, so callers must identify items by position.
     */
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

        // The cast holds because the constructor only takes a list of Component.
        Component device = (Component)getItem(position);

        TextView name = (TextView) view.findViewById(R.id.delete_device_name_text);
        name.setText(device.getName());

        return view;
    }

}
