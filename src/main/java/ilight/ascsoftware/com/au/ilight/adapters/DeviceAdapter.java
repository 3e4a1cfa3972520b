package ilight.ascsoftware.com.au.ilight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.models.iLightDevice;

import java.util.ArrayList;

/**
 * Lists the known devices by name, marked Local when reached on the network and Worldwide when
 * reached through the cloud.
 */
public class DeviceAdapter extends CustomBaseAdapter
{

    public DeviceAdapter(Context context, ArrayList<iLightDevice> devices, int layout)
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

        iLightDevice device = (iLightDevice)getItem(position);

        TextView name = (TextView) view.findViewById(R.id.device_name_text);
        name.setText(device.getDeviceName());

        TextView type = (TextView) view.findViewById(R.id.device_type_text);
        type.setText(device.isConnectedToDevice() ? "Local" : "Worldwide");

        return view;
    }

}
