/*
 * Routes touch events from the authenticator screen by type. Type 0 watches the server field for a
 * tap on its icon and starts a barcode scan, and any other type hands events to the activity's
 * gesture detector.
 */
package com.jaltetec.didgah.base.account;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jaltetec.didgah.base.R;

public final class TouchHandler implements View.OnTouchListener {

    public final int type;
    public final DidgahAuthenticatorActivity activity;

    public TouchHandler(DidgahAuthenticatorActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (type) {
            case 0:

                // A tap on the compound drawable (left in RTL, right in LTR) starts the barcode scan.
                boolean iconTapped = false;

                // Only the lifting finger counts. For example, with RTL off, a 600px-wide field
                // and a 48px right drawable, an up event at x 560 starts a scan because 560 ≥ 552.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Expects the field to have a left drawable in RTL and a right one in LTR,
                    // since getCompoundDrawables gives null at an empty slot.
                    if (activity.getResources().getBoolean(R.bool.locale_is_rtl) && event.getX() <= activity.serverField.getCompoundDrawables()[0].getBounds().width()) {
                        activity.scanBarcode();
                        iconTapped = true;
                    } else if (!activity.getResources().getBoolean(R.bool.locale_is_rtl) && event.getX() >= activity.serverField.getWidth() - activity.serverField.getCompoundDrawables()[2].getBounds().width()) {
                        activity.scanBarcode();
                        iconTapped = true;
                    }
                }

                // Returning true consumes only the icon tap; other touches return false, so the
                // field still handles them normally.
                return iconTapped;
            default:

                activity.gestureDetector.onTouchEvent(event);
                // Returning false lets the view keep processing the event after the detector has
                // seen it.
                return false;
        }
    }
}
