/*
 * Builds the request that saves one draft's editor content and routes its outcome to an
 * OutputListener. sendRequest posts a JSON map through the shared HttpClient and passes this task
 * as both response listeners. The task's onSuccess and onError then forward to the listener.
 */
package editor;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.http.AsyncRequestTask;
import app.http.DialogMode;
import app.http.HttpClient;
import async.AsyncOperationFailure;

/**
 * Saves the editor output of a draft on the server.
 */
public final class SaveDraftTask extends AsyncRequestTask {
    public final String draftId;
    public final Context requestContext;
    public final String content;
    public final OutputListener listener;

    public SaveDraftTask(Context context, DialogMode dialogMode, String draftId, Context requestContext, String content,
                         OutputListener listener) {
        super(context, dialogMode);
        this.draftId = draftId;
        this.requestContext = requestContext;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public void sendRequest() {
        // The map keys become the posted JSON field names, so renaming them changes the request.
        Map<String, Object> body = new HashMap<>();
        body.put("EncFileID", draftId);
        body.put("Content", content);
        String url = com.jaltetec.didgah.common.version.ServiceUrls.commonUrl + "/File/SmartFile/SaveSmartHtmlContent";
        // The HttpClient instance comes from requestContext, which is separate from the context
        // given to super.
        HttpClient.getInstance(requestContext).postJson(url, body, this, this);
    }

    @Override
    public void onSuccess(Object result) {
        listener.onOutputSaved(result);
    }

    @Override
    public void onError(Exception e) {
        // The request code is always 0; OutputListener does not read it.
        listener.onExceptionOccurred(0, new AsyncOperationFailure(e));
    }
}
