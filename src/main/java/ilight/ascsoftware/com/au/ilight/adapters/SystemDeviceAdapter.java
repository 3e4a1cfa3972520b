/*
 * Backs a list view with a list of strings, showing each string unchanged in one row.
 */
package ilight.ascsoftware.com.au.ilight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.R;

import java.util.ArrayList;

/**
 * Lists the system's devices, one reported string per row.
 */
public class SystemDeviceAdapter extends CustomBaseAdapter
{

    public SystemDeviceAdapter(Context context, ArrayList<String> devices, int layout)
    {
        super(context, devices, layout);
    }

    @Override
    public Object getItem(int i)
    {
        return list.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0, so items are told apart by position only.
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

        TextView text = (TextView) view.findViewById(R.id.system_device_text);
        // The cast holds because the constructor only accepts a list of String.
        text.setText((String)getItem(position));

        return view;
    }

}
