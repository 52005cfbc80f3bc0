/*
 * Sets up a PlatformSupportManager for OpenCameraInterface with DefaultOpenCameraInterface as the
 * default instance, and registers one implementation class, by fully qualified name, for the
 * Gingerbread API level.
 */
package com.jaltetec.didgah.barcodefragment.camera.open;

import android.os.Build;

import com.jaltetec.didgah.barcodefragment.common.PlatformSupportManager;

import loader.DefaultOpenCameraInterface;

public final class OpenCameraManager extends PlatformSupportManager<OpenCameraInterface> {

    public OpenCameraManager() {
        super(OpenCameraInterface.class, new DefaultOpenCameraInterface());

        addImplementationClass(Build.VERSION_CODES.GINGERBREAD, "com.jaltetec.didgah.barcodefragment.camera.open.GingerbreadOpenCameraInterface");
    }
}
