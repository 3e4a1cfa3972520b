/*
 * Shows nine schedule favourites, each as a name label and a clock icon that is visible while its
 * schedule is enabled. A tap either toggles that favourite's schedule or opens an editor for it,
 * depending on the editMode flag that toggleEditModel flips. onCreate binds the views, and
 * onResume redraws them from the schedule list held by the iLightSettings singleton. Toggling
 * sends the new state through AirStreamServiceHelper and changes the local favourite only in the
 * success callback. Editing stores the chosen favourite as the current one in iLightSettings
 * before starting EditScheduleActivity.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.ScheduleFavourite;

import java.util.ArrayList;

public class ScheduleActivity extends AppCompatActivity
{
	/**
	 * Decides whether pressFavourite edits or toggles. It is reset to false in every onCreate, so
	 * a recreated activity always starts outside edit mode.
	 */
	private boolean editMode;

	/**
	 * Slots 1 to 9 match favourite numbers 0 to 8 in displayFavourites, bound in the order blue,
	 * pink, lime, red, orange, navy, yellow, green, grey.
	 */
	TextView favourite1Text;
	TextView favourite2Text;
	TextView favourite3Text;
	TextView favourite4Text;
	TextView favourite5Text;
	TextView favourite6Text;
	TextView favourite7Text;
	TextView favourite8Text;
	TextView favourite9Text;
	TextView editText;

	ImageView favourite1clock;
	ImageView favourite2clock;
	ImageView favourite3clock;
	ImageView favourite4clock;
	ImageView favourite5clock;
	ImageView favourite6clock;
	ImageView favourite7clock;
	ImageView favourite8clock;
	ImageView favourite9clock;

	/**
	 * Parsed once in onCreate and used as the edit label colour while edit mode is on.
	 */
	int orangeColour;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		editMode = false;

		favourite1Text = findViewById(R.id.favourite_blue_text);
		favourite2Text = findViewById(R.id.favourite_pink_text);
		favourite3Text = findViewById(R.id.favourite_lime_text);
		favourite4Text = findViewById(R.id.favourite_red_text);
		favourite5Text = findViewById(R.id.favourite_orange_text);
		favourite6Text = findViewById(R.id.favourite_navy_text);
		favourite7Text = findViewById(R.id.favourite_yellow_text);
		favourite8Text = findViewById(R.id.favourite_green_text);
		favourite9Text = findViewById(R.id.favourite_grey_text);

		favourite1clock = findViewById(R.id.blue_clock_image);
		favourite2clock = findViewById(R.id.pink_clock_image);
		favourite3clock = findViewById(R.id.lime_clock_image);
		favourite4clock = findViewById(R.id.red_clock_image);
		favourite5clock = findViewById(R.id.orange_clock_image);
		favourite6clock = findViewById(R.id.navy_clock_image);
		favourite7clock = findViewById(R.id.yellow_clock_image);
		favourite8clock = findViewById(R.id.green_clock_image);
		favourite9clock = findViewById(R.id.grey_clock_image);

		editText = findViewById(R.id.edit_text);

		orangeColour = Color.parseColor("#EE9A00");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Redrawing on each resume picks up any changes made to the shared schedule list while
		// another screen was in front, such as after returning from EditScheduleActivity.
		displayFavourites();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_schedule, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Public with a View parameter so it can be wired as a click handler. It flips edit mode and
	 * colours the edit label orange while on and white while off.
	 */
	public void toggleEditModel(View view)
	{
		if (editMode)
		{
			editMode = false;
			editText.setTextColor(Color.WHITE);
		}
		else
		{
			editMode = true;
			editText.setTextColor(orangeColour);
		}
	}

	// region Display

	private void displayFavourites()
	{
		// The list is read fresh on each call. Each favourite goes to the slot given by getNumber,
		// not by its list position. Numbers outside 0 to 8 are ignored, and a slot with no
		// matching favourite keeps whatever it showed before.
		ArrayList<ScheduleFavourite> favourites = iLightSettings.getInstance().getSchedules();

		for (ScheduleFavourite favourite : favourites)
		{
			switch (favourite.getNumber())
			{
				case 0:
					favourite1Text.setText(favourite.getName());
					if (favourite.getScheduleEnabled())
					{
						favourite1clock.setVisibility(View.VISIBLE);
					}
					else
					{
						// INVISIBLE hides the clock but keeps its space in the layout, so the rows
						// do not shift.
						favourite1clock.setVisibility(View.INVISIBLE);
					}
					break;
				case 1:
					favourite2Text.setText(favourite.getName());
					if (favourite.getScheduleEnabled())
					{
						favourite2clock.setVisibility(View.VISIBLE);
					}
					else
					{
						favourite2clock.setVisibility(View.INVISIBLE);
					}
					break;
				case 2:
					favourite3Text.setText(favourite.getName());
					if (favourite.getScheduleEnabled())
					{
						favourite3clock.setVisibility(View.VISIBLE);
					}
					else
					{
						favourite3clock.setVisibility(View.INVISIBLE);
					}
					break;
				case 3:
					favourite4Text.setText(favourite.getName());
					if (favourite.getScheduleEnabled())
					{
						favourite4clock.setVisibility(View.VISIBLE);
					}
					else
					{
						favourite4clock.setVisibility(View.INVISIBLE);
					}
					break;
				case 4:
					favourite5Text.setText(favourite.getName());
					if (favourite.getScheduleEnabled())
					{
						favourite5clock.setVisibility(View.VISIBLE);
					}
					else
					{
						favourite5clock.setVisibility(View.INVISIBLE);
					}
					break;
				case 5:
					favourite6Text.setText(favourite.getName());
					if (favourite.getScheduleEnabled())
					{
						favourite6clock.setVisibility(View.VISIBLE);
					}
					else
					{
						favourite6clock.setVisibility(View.INVISIBLE);
					}
					break;
				case 6:
					favourite7Text.setText(favourite.getName());
					if (favourite.getScheduleEnabled())
					{
						favourite7clock.setVisibility(View.VISIBLE);
					}
					else
					{
						favourite7clock.setVisibility(View.INVISIBLE);
					}
					break;
				case 7:
					favourite8Text.setText(favourite.getName());
					if (favourite.getScheduleEnabled())
					{
						favourite8clock.setVisibility(View.VISIBLE);
					}
					else
					{
						favourite8clock.setVisibility(View.INVISIBLE);
					}
					break;
				case 8:
					favourite9Text.setText(favourite.getName());
					if (favourite.getScheduleEnabled())
					{
						favourite9clock.setVisibility(View.VISIBLE);
					}
					else
					{
						favourite9clock.setVisibility(View.INVISIBLE);
					}
					break;
				default:
					break;
			}
		}
	}

	// endregion

	// region Favourite Presses

	private int getFavouriteIndex(View view)
	{
		// Starts at 0, so the blue button, which has no case, and any unknown view both map to
		// favourite 0. For example, the grey button gives 8 and the blue one falls through to 0.
		int index = 0;

		switch (view.getId())
		{
			case R.id.favourite_pink_button:
				index = 1;
				break;
			case R.id.favourite_lime_button:
				index = 2;
				break;
			case R.id.favourite_red_button:
				index = 3;
				break;
			case R.id.favourite_orange_button:
				index = 4;
				break;
			case R.id.favourite_navy_button:
				index = 5;
				break;
			case R.id.favourite_yellow_button:
				index = 6;
				break;
			case R.id.favourite_green_button:
				index = 7;
				break;
			case R.id.favourite_grey_button:
				index = 8;
				break;
			default:
				break;
		}

		return index;
	}

	/**
	 * Shared tap handler for all nine favourite buttons. The current mode picks the action.
	 */
	public void pressFavourite(View view)
	{
		if (editMode)
			editSchedule(view);
		else
			enableSchedule(view);
	}

	// endregion

	public void editSchedule(View view)
	{
		//Determine the Favourite to Edit
		int favouriteIndex = getFavouriteIndex(view);

		// The chosen favourite reaches EditScheduleActivity through the shared settings singleton,
		// not through the Intent.
		ScheduleFavourite favourite = iLightSettings.getInstance().getScheduleFavouriteForIndex(favouriteIndex);
		iLightSettings.getInstance().setCurrentFavourite(favourite);

		Intent intent = new Intent(this, EditScheduleActivity.class);
		startActivity(intent);
	}

	public void enableSchedule(View view)
	{
		//Determine the Favourite to toggle
		final int favouriteIndex = getFavouriteIndex(view);

		final ScheduleFavourite favourite = iLightSettings.getInstance().getScheduleFavouriteForIndex(favouriteIndex);

		if ( favourite != null )
		{
			// The new state is the inverse of the current one. For example, an enabled favourite
			// sends false. The local flag is set only on success, so after a failure the display
			// still shows the last confirmed state.
			final boolean scheduleEnabled = !favourite.getScheduleEnabled();
			AirStreamServiceHelper.enableSchedule(favouriteIndex, scheduleEnabled, new Callback()
			{
				@Override
				public void onSuccess(String message)
				{
					Toast.makeText(ScheduleActivity.this, message, Toast.LENGTH_SHORT).show();

					favourite.setScheduleEnabled(scheduleEnabled);

					// Redrawing after the flag change shows or hides this favourite's clock.
					displayFavourites();
				}

				@Override
				public void onFailure()
				{
					Toast.makeText(ScheduleActivity.this, "Could not enable Schedule", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
		{
			// Same message as a failed request. Here no favourite was found for the tapped index,
			// so nothing is sent.
			Toast.makeText(ScheduleActivity.this, "Could not enable Schedule", Toast.LENGTH_SHORT).show();
		}
	}
}
