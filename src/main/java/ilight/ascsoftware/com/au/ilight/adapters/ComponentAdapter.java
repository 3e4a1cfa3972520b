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
 * Lists lights and switch inputs by name with their group, for example "LG1", or "-" when
 * none is set.
 */
public class ComponentAdapter extends CustomBaseAdapter
{

    public ComponentAdapter(Context context, ArrayList<Component> components, int layout)
    {
        super(context, components, layout);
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

        Component component = (Component)getItem(position);

        TextView name = (TextView) view.findViewById(R.id.component_name_text);
        name.setText(component.getName());

        TextView group = (TextView) view.findViewById(R.id.component_group_text);
        group.setText(component.getFullGroupDisplay());

        return view;
    }

}
