package editor;

import android.webkit.ValueCallback;

/**
 * Result of evaluating getOutput(): the page sends the output itself through bridge.onOutput, so
 * the returned value is not used.
 */
public final class OutputValueCallback implements ValueCallback<String> {
    @Override
    public void onReceiveValue(String value) {
    }
}
