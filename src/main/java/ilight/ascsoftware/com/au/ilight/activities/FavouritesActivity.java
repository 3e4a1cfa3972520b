/*
 * Shows nine schedule favourites as colour-coded slots, and runs a favourite or opens it for
 * editing when its button is pressed. The slot labels are filled from the iLightSettings singleton
 * on every resume, so names changed on another screen show on return. One editMode flag, flipped
 * by toggleEditModel, decides what pressFavourite does. In edit mode the slot's favourite is
 * stored as the current favourite in iLightSettings and EditFavouriteActivity starts; otherwise
 * the slot index is sent through AirStreamServiceHelper and a toast reports the outcome. Slot
 * order is fixed by colour, blue to grey matching indices 0 to 8, for both labels and buttons.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.ScheduleFavourite;

import java.util.ArrayList;

public class FavouritesActivity extends AppCompatActivity {

    /**
     * Labels for the slots in the order blue, pink, lime, red, orange, navy, yellow, green, grey;
     * favourite1Text shows the favourite numbered 0 and favourite9Text the one numbered 8.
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
    /**
     * When true, a slot press opens that favourite for editing instead of activating it; it starts
     * false in each new instance.
     */
    private boolean editMode;
    int orangeColour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        this.editMode = false;

        this.favourite1Text = (TextView)findViewById(R.id.favourite_blue_text);
        this.favourite2Text = (TextView)findViewById(R.id.favourite_pink_text);
        this.favourite3Text = (TextView)findViewById(R.id.favourite_lime_text);
        this.favourite4Text = (TextView)findViewById(R.id.favourite_red_text);
        this.favourite5Text = (TextView)findViewById(R.id.favourite_orange_text);
        this.favourite6Text = (TextView)findViewById(R.id.favourite_navy_text);
        this.favourite7Text = (TextView)findViewById(R.id.favourite_yellow_text);
        this.favourite8Text = (TextView)findViewById(R.id.favourite_green_text);
        this.favourite9Text = (TextView)findViewById(R.id.favourite_grey_text);
        this.editText = (TextView)findViewById(R.id.edit_text);

        // Highlight colour for the edit label while edit mode is on, parsed once when the screen
        // is created.
        this.orangeColour = Color.parseColor("#EE9A00");
    }

    @Override
    protected void onResume() {
        super.onResume();
        displayFavourites();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_favourites, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips editMode and recolours the edit label to show the state, orange while editing and
     * white otherwise; the next slot press uses the new mode.
     */
    public void toggleEditModel(View view) {
        if(this.editMode) {
            this.editMode = false;
            this.editText.setTextColor(Color.WHITE);
        } else {
            this.editMode = true;
            this.editText.setTextColor(this.orangeColour);
        }
    }

    /**
     * Puts each stored favourite's name in the slot that matches its number, 0 to 8. A favourite
     * numbered outside that range is skipped, and a slot with no matching favourite keeps the text
     * it already shows. If two favourites share a number, the later one in the list wins.
     */
    private void displayFavourites() {
        ArrayList<ScheduleFavourite> favourites = iLightSettings.getInstance().getSchedules();
        for(ScheduleFavourite favourite : favourites) {
            switch(favourite.getNumber()) {
                case 0 :
                    favourite1Text.setText(favourite.getName());
                    break;
                case 1 :
                    favourite2Text.setText(favourite.getName());
                    break;
                case 2 :
                    favourite3Text.setText(favourite.getName());
                    break;
                case 3 :
                    favourite4Text.setText(favourite.getName());
                    break;
                case 4 :
                    favourite5Text.setText(favourite.getName());
                    break;
                case 5 :
                    favourite6Text.setText(favourite.getName());
                    break;
                case 6 :
                    favourite7Text.setText(favourite.getName());
                    break;
                case 7 :
                    favourite8Text.setText(favourite.getName());
                    break;
                case 8 :
                    favourite9Text.setText(favourite.getName());
                    break;
            }
        }
    }

    /**
     * Maps a pressed button to its slot index by view id, pink giving 1 through grey giving 8. The
     * blue button has no case and falls to the default, so it and any unrecognised id both give 0.
     */
    private int getFavouriteIndex(View view) {

        int index = 0;
        switch(view.getId()) {
            case R.id.favourite_pink_button : index = 1;
                break;
            case R.id.favourite_lime_button : index = 2;
                break;
            case R.id.favourite_red_button : index = 3;
                break;
            case R.id.favourite_orange_button : index = 4;
                break;
            case R.id.favourite_navy_button : index = 5;
                break;
            case R.id.favourite_yellow_button : index = 6;
                break;
            case R.id.favourite_green_button : index = 7;
                break;
            case R.id.favourite_grey_button : index = 8;
                break;
            default:
                 break;
        }

        return index;
    }

    /**
     * Click handler shared by all nine slot buttons; the current editMode picks the path.
     */
    public void pressFavourite(View view) {
        if(this.editMode) {
            this.editFavourite(view);
        } else {
            this.activateFavourite(view);
        }
    }

    /**
     * The chosen favourite reaches the next screen through the iLightSettings singleton, not the
     * intent, so setCurrentFavourite must run before the activity starts.
     */
    public void editFavourite(View view) {
        int index = this.getFavouriteIndex(view);
        ScheduleFavourite currentFav = iLightSettings.getInstance().getScheduleFavouriteForIndex(index);
        iLightSettings.getInstance().setCurrentFavourite(currentFav);
        Intent intent = new Intent(this, EditFavouriteActivity.class);
        this.startActivity(intent);
    }


    public void activateFavourite(View view) {
        int index = this.getFavouriteIndex(view);

        // The callback only shows a short toast for success or failure; the result string is not
        // used.
        AirStreamServiceHelper.activateFavourite(index, new Callback() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(FavouritesActivity.this, "Favourite Activated", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(FavouritesActivity.this, "Unable to activate Favourite", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
