/*
 * Declares setExposure, taking camera parameters and a toLock flag, for interchangeable
 * implementations.
 */
package com.jaltetec.didgah.barcodefragment.camera.exposure;

import android.hardware.Camera;

public interface ExposureInterface {

    void setExposure(final Camera.Parameters parameters, final boolean toLock);

}
