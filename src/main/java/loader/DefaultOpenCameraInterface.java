package loader;

import android.hardware.Camera;

import com.jaltetec.didgah.barcodefragment.camera.open.OpenCameraInterface;

/**
 * The default OpenCameraInterface of OpenCameraManager: opens the first back-facing camera.
 */
public final class DefaultOpenCameraInterface implements OpenCameraInterface {
    @Override
    public Camera open() {
        return Camera.open();
    }
}
