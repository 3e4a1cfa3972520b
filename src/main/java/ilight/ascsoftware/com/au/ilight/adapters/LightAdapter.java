/*
 * Binds each Light in the list to a reusable row showing its name, an on/off switch and either a
 * status image or a text. Flipping the switch sends the new state through AirStreamServiceHelper,
 * stores it on the Light and redraws that row's status straight away, without waiting for the list
 * to refresh. configureLightDisplay decides per light whether the image or the text is shown and
 * hides the other.
 */
package ilight.ascsoftware.com.au.ilight.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.enums.SpecialFxType;
import ilight.ascsoftware.com.au.ilight.models.Light;

import java.util.ArrayList;

public class LightAdapter extends CustomBaseAdapter
{

	public LightAdapter(Context context, ArrayList<Light> lights, int layout) 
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
            // Every row reports id 0 whatever its position.
            return 0;
    }

	@Override
    public View getView(final int position, View view, ViewGroup viewGroup) 
	{
		// Recycled rows arrive non-null and keep their inflated layout; only fresh rows are
		// inflated, with attachToRoot false so the list itself adds them.
		if(view == null)
        {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(layout, viewGroup, false);
        }
		
		final Light light = (Light)getItem(position);
		
		// Held in a final local so the switch listener can still use it after getView returns.
		final int lightIndex = light.getIndex();
		
        TextView name = (TextView) view.findViewById(R.id.light_name_text);
        name.setText(light.getName());

        final Switch onOff = (Switch)view.findViewById(R.id.light_on_off_switch);
        
    	final ImageView lightStatusImage = (ImageView) view.findViewById(R.id.light_status_image);

    	final TextView brightnessText = (TextView) view.findViewById(R.id.light_brightness_text);
    	
        if(light.isOn())
        {
        	Log.w("iLight Services", "Listcell for Light " + lightIndex + " is ON");
        }
        else
        {
        	Log.w("iLight Services", "Listcell for Light " + lightIndex + " is OFF");
        }
        
        // A recycled row may still carry the listener of another light; it is removed before
        // setChecked, otherwise setting the initial state would fire it and send a command for the
        // wrong light.
        onOff.setOnCheckedChangeListener(null);
        onOff.setChecked(light.isOn());
        
        onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				//toggle the bulb
				AirStreamServiceHelper.turnLightOnOff(lightIndex, isChecked);
				
				light.setOn(isChecked);
				
				// Redraws only this row from the updated Light, using the views captured when the
				// listener was created.
				configureLightDisplay(lightStatusImage, brightnessText, light);
				
				if (light.isOn())
		        {
		        	Log.w("iLight Services", "Updated Light " + lightIndex + " turned ON");
		        }
		        else
		        {
		        	Log.w("iLight Services", "Updated Light " + lightIndex + " turned OFF");
		        }
				
			}
		});
	        
        configureLightDisplay(lightStatusImage, brightnessText, light);
        
        
        return view;	
    }
	
	
	/**
	 * When on, the checks run in priority order: not powered, then alarm, then iSense, then a
	 * special effect (Auto shows the word in the light colour), else the brightness as text. For
	 * example on, powered, no alarm or iSense, effect None, brightness 75, RGB mode gives the text
	 * "75%" in lightColour(). When off, "Off" in white is shown regardless of the other flags.
	 */
	private void configureLightDisplay(ImageView lightStatusImage, TextView brightnessText, Light light)
	{
		// Both views are reset first because rows are recycled; each branch below then hides
		// whichever view it does not use.
		brightnessText.setVisibility(View.GONE);
		lightStatusImage.setVisibility(View.VISIBLE);
		
		if(light.isOn())
        {
        	if(!light.isPowered())
        	{
        		lightStatusImage.setImageResource(light.getNotPoweredImage());
        	}
        	else
        	{
        		if(light.isAlarm())
				{
					lightStatusImage.setImageResource(light.getAlarmImage());
				}
        		else if(light.iSense())
				{
					lightStatusImage.setImageResource(light.getiSenseImage());
				}
				else if(light.getSpecialFx() != SpecialFxType.None)
				{	
					if(light.getSpecialFx() == SpecialFxType.Auto)
					{
						brightnessText.setVisibility(View.VISIBLE);
						lightStatusImage.setVisibility(View.GONE);
						brightnessText.setText("Auto");
						brightnessText.setTextColor(light.lightColour());
					}
					else
					{
						lightStatusImage.setImageResource(light.getSpecialEffectsResourceId());
					}
				}
	        	else
	        	{
	        		brightnessText.setVisibility(View.VISIBLE);
					lightStatusImage.setVisibility(View.GONE);
					brightnessText.setText(light.getBrightness() + "%");
	        		if(light.isRgbMode())
	        		{
	        			brightnessText.setTextColor(light.lightColour());
	        		}
	        		else
	        		{
	        			brightnessText.setTextColor(light.temperatureColour());
	        		}
	        	}
        		
        	}
        }
        else
        {
        	brightnessText.setVisibility(View.VISIBLE);
        	lightStatusImage.setVisibility(View.GONE);
			brightnessText.setText("Off");
			brightnessText.setTextColor(Color.WHITE);
        }
        
        
	}

}
