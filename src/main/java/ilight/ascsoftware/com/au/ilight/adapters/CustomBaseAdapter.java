/*
 * Abstract list adapter that holds the hosting activity, a backing list and a row layout id, and
 * reports the item count as the list size; subclasses supply item lookup, ids and row views.
 */
package ilight.ascsoftware.com.au.ilight.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class CustomBaseAdapter extends BaseAdapter
{
	protected Activity context;
	protected ArrayList<?> list;
	protected int layout;

	public CustomBaseAdapter(Context context, ArrayList<?> list, int layout) 
	{
		super();
		// The cast requires an Activity; passing any other Context throws ClassCastException here.
		this.context = (Activity) context;
		this.list = list;
		this.layout = layout;
	}

	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public abstract  Object getItem(int i);

	@Override
	public abstract  long getItemId(int i) ;

	@Override
	public abstract  View getView(final int position, View view, ViewGroup viewGroup);
	
}
