/*
 * Shows the lights of one layout page at a time in a LightView, with buttons that step through
 * pages and a lock button. The page range comes from iLightSettings when the activity is created,
 * and paging wraps around at both ends. Each page change loads that page's lights from
 * iLightSettings and updates the title and the "Page x of y" footer. The layout lock is forced on
 * whenever the system state has layout adjustment locked, and the resulting state is handed to the
 * LightView.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.controls.LightView;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;
import ilight.ascsoftware.com.au.ilight.models.SystemState;

import java.util.ArrayList;

public class LightLayoutActivity extends AppCompatActivity {

    private boolean layoutLocked;
    /**
     * Copy of the SystemState lock-adjustment flag, taken at the last updateLayoutForLock call.
     * While it is true, the user cannot toggle the lock.
     */
    private boolean layoutAdjustmentLocked;

    private LightView lightLayout;
    private TextView titleText;
    private TextView footerText;
    private ImageButton lockButton;

    /**
     * Zero-based, and it ranges from 0 to maxPageNumber, which is also zero-based.
     */
    private int currentPageNumber;
    private int maxPageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_layout);

        lightLayout = (LightView) findViewById(R.id.light_layout_view);
        titleText = (TextView) findViewById(R.id.layout_title_text);
        footerText = (TextView) findViewById(R.id.page_number_text);
        lockButton = (ImageButton) findViewById(R.id.lock_button);

        currentPageNumber = 0;
        // Read only here, so the page range stays fixed for the lifetime of this activity.
        maxPageNumber = iLightSettings.getInstance().getMaxPageNumber();

        LoadLightsForCurrentPage();
        // This runs after the first page loads, and it sets the lock button and the LightView
        // before any user input.
        updateLayoutForLock();
    }

    private void LoadLightsForCurrentPage() {
        ArrayList<Light> pageLights = iLightSettings.getInstance().RetrieveLightsForPage(currentPageNumber);

        lightLayout.setDisplayedLights(pageLights);

        setDisplayedPageDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_light_layout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void setDisplayedPageDetails() {
        titleText.setText(getPageName());
        // Both numbers are shown one-based; for example, current 0 and max 2 give "Page 1 of 3".
        footerText.setText(String.format("Page %d of %d", currentPageNumber + 1, maxPageNumber + 1));
    }

    /**
     * Maps pages 0 to 9 to the ten names in SystemState; any other number gives an empty title.
     */
    private String getPageName() {
        SystemState system = iLightSettings.getInstance().getSystemState();
        return currentPageNumber == 0 ? system.getPage1Name()
                : currentPageNumber == 1 ? system.getPage2Name()
                : currentPageNumber == 2 ? system.getPage3Name()
                : currentPageNumber == 3 ? system.getPage4Name()
                : currentPageNumber == 4 ? system.getPage5Name()
                : currentPageNumber == 5 ? system.getPage6Name()
                : currentPageNumber == 6 ? system.getPage7Name()
                : currentPageNumber == 7 ? system.getPage8Name()
                : currentPageNumber == 8 ? system.getPage9Name()
                : currentPageNumber == 9 ? system.getPage10Name()
                : "";
    }

    /**
     * Steps back one page and wraps from the first page to the last. For example, with
     * maxPageNumber 2, page 0 goes to page 2.
     */
    public void previousPage(View view) {
        currentPageNumber--;
        if (currentPageNumber < 0)
            currentPageNumber = maxPageNumber;
        LoadLightsForCurrentPage();
    }

    /**
     * Steps forward one page and wraps to page 0 after maxPageNumber.
     */
    public void nextPage(View view) {
        currentPageNumber++;
        if (currentPageNumber > maxPageNumber)
            currentPageNumber = 0;
        LoadLightsForCurrentPage();
    }

    public void toggleLayoutLock(View view) {
        if (!layoutAdjustmentLocked) {
            layoutLocked = !layoutLocked;
            updateLayoutForLock();
        }
    }

    /**
     * Re-reads the lock-adjustment flag from SystemState. When it is set, layoutLocked is forced
     * on, overriding any earlier toggle, and the button image and LightView follow the final
     * value.
     */
    private void updateLayoutForLock() {
        SystemState systemState = iLightSettings.getInstance().getSystemState();
        layoutAdjustmentLocked = systemState.isLockLayoutAdjustment();

        if (layoutAdjustmentLocked)
            layoutLocked = true;

        if (layoutLocked)
            lockButton.setBackgroundResource(R.drawable.btn_special_lock);
        else
            lockButton.setBackgroundResource(R.drawable.btn_special_unlock_on);

        lightLayout.setLayoutLocked(layoutLocked);
    }
}
