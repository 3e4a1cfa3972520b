/*
 * Edits the favourite held as current in settings: its name and the set of lights it applies to.
 * Tapping a light row flips that light's applicable flag and redraws the list. Applying gathers
 * the flagged lights, refuses an empty set, and sends a rename only when the text differs from the
 * stored name, alongside a separate update of the light list. Both requests start without waiting
 * on each other, and each reports its own result.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.adapters.FavouriteLightsAdapter;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;
import ilight.ascsoftware.com.au.ilight.models.ScheduleFavourite;

import java.util.ArrayList;

public class EditFavouriteActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    EditText favouriteNameText;
    ListView lightList;
    FavouriteLightsAdapter adapter;

    ScheduleFavourite currentFavourite;
    ArrayList<Light> currentLights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_favourite);

        favouriteNameText = (EditText) findViewById(R.id.favourite_name_text);
        lightList = (ListView) findViewById(R.id.selected_light_list);
        lightList.setOnItemClickListener(this);

        // Both are read from the settings singleton once; the lights list is the one the adapter
        // draws and the one getApplicableLights scans later.
        currentFavourite = iLightSettings.getInstance().getCurrentFavourite();
        currentLights = iLightSettings.getInstance().getLightsAllApplicable();
        adapter = new FavouriteLightsAdapter(this, currentLights, R.layout.listcell_light_favourite);
        lightList.setAdapter(adapter);

        // With no current favourite the activity finishes, since the other methods read its name
        // or number.
        if (currentFavourite == null) {
            finish();
        } else  {
            favouriteNameText.setText(currentFavourite.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Light selectedLight = (Light) adapter.getItem(position);
        // The flag is changed on the Light object itself, so getApplicableLights sees the change
        // later without any separate selection being kept.
        selectedLight.setApplicable(!selectedLight.isApplicable());
        // Notifying the adapter makes the list redraw so the tapped row shows its new flag.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_favourite, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void applyLightFavourites(View view) {
        ArrayList<Light> applicableLights = getApplicableLights();
        // At least one light must be flagged; otherwise nothing is sent and only a message is
        // shown.
        if (applicableLights.size() == 0) {
            Toast.makeText(this, "No Lights have been set as applicable to this Favourite.  Please select at least 1 Light.", Toast.LENGTH_LONG).show();
        } else {
            if (!currentFavourite.getName().equals(favouriteNameText.getText().toString())) {
                AirStreamServiceHelper.updateFavouriteName(currentFavourite.getNumber(), favouriteNameText.getText().toString(),
                        new Callback() {
                            public void onSuccess(String successMessage) {
                               // The stored name changes only after the rename succeeds, so after
                               // a failure the next apply still sees a difference and sends the
                               // rename again.
                               currentFavourite.setName(favouriteNameText.getText().toString());
                            }

                            public void onFailure() {
                                Toast.makeText(EditFavouriteActivity.this, "Unable to rename Favourite", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            AirStreamServiceHelper.updateFavouriteLights(currentFavourite.getNumber(), applicableLights,
                    new Callback() {
                        public void onSuccess(String successMessage) {
                            Toast.makeText(EditFavouriteActivity.this, "Favourite Updated", Toast.LENGTH_SHORT).show();
                        }

                        public void onFailure() {
                            Toast.makeText(EditFavouriteActivity.this, "Unable to update Favourite", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    /**
     * Keeps list order: lights A, B, C with only A and C flagged give [A, C].
     */
    private ArrayList<Light> getApplicableLights() {
        ArrayList<Light> applicableLights = new ArrayList<Light>();
        for (Light light : currentLights) {
            if (light.isApplicable()) {
                applicableLights.add(light);
            }
        }
        return applicableLights;
    }
}
