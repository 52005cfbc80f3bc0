/*
 * Reacts to spinner selections by storing the chosen software on the filter adapter and then, 200
 * ms later on the main thread, telling the activity's cartable fragment to switch to it. Position
 * 0 stands for no filter, a null software.
 */
package app.main;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.common.configuration.Software;

public final class SoftwareSelectionListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;
    public final SoftwareFilterAdapter filterAdapter;

    public SoftwareSelectionListener(MainActivity activity, SoftwareFilterAdapter filterAdapter) {
        this.activity = activity;
        this.filterAdapter = filterAdapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Software selectedSoftware = null;
        // Position minus one indexes the activity's availableSoftware list, which must hold the
        // same items in the same order as the adapter.
        if (position != 0)
            selectedSoftware = activity.configuration.availableSoftware.get(position - 1);

        // Reselecting the current choice, null after null or equal after equal, returns early so
        // the fragment is not switched again.
        if (selectedSoftware == null && filterAdapter.selectedSoftware == null || selectedSoftware != null && selectedSoftware.equals(filterAdapter.selectedSoftware))
            return;

        filterAdapter.selectedSoftware = selectedSoftware;
        final Software software = selectedSoftware;
        new Handler(Looper.getMainLooper()).postDelayed(() -> activity.cartableFragment.changeSoftware(software), 200);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
