package loader;

import android.hardware.Camera;

import com.jaltetec.didgah.barcodefragment.camera.open.OpenCameraInterface;

/**
 * The default OpenCameraInterface of OpenCameraManager: opens the first back-facing camera.
 */
public final class ReflectiveLoader implements OpenCameraInterface {
    @Override
    public Camera open() {
        return Camera.open();
    }
}
