/*
 * Declares a single open method returning an android.hardware.Camera, for interchangeable
 * implementations.
 */
package com.jaltetec.didgah.barcodefragment.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {

    Camera open();

}
