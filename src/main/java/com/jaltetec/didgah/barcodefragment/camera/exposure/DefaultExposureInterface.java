/*
 * Implements ExposureInterface with a setExposure that leaves the parameters untouched for either
 * toLock value.
 */
package com.jaltetec.didgah.barcodefragment.camera.exposure;

import android.hardware.Camera;

public final class DefaultExposureInterface implements ExposureInterface {
    @Override
    public void setExposure(final Camera.Parameters parameters, final boolean toLock) {

    }
}
