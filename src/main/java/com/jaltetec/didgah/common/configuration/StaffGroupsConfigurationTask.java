/*
 * Fetches the staff groups from the configuration service and reports them to a configuration
 * callback, tagged with the request id. executeRequest asks HttpClient for a ClientCachedDataModel
 * at the staff-groups path under ServiceUrls.baseUrl, and the task passes itself as both listener
 * arguments. When a response arrives, onSuccess converts the model through StaffGroup, stores its
 * header in preferences and passes the data on. A failure reaches the callback wrapped in an
 * AsyncOperationFailure.
 */
package com.jaltetec.didgah.common.configuration;

import android.app.Application;

import com.jaltetec.didgah.common.preferences.ClientCacheDataHeader;
import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.preferences.model.ClientCachedDataModel;
import com.jaltetec.didgah.common.version.ServiceUrls;

import java.util.List;

import async.AsyncOperationFailure;
import app.http.AsyncRequestTask;
import app.http.HttpClient;
import preferences.PreferencesHelper;

public final class StaffGroupsConfigurationTask extends AsyncRequestTask {

    public final Application application;
    public final Configuration.ConfigurationCallback callback;
    /**
     * Sent back with every callback, whether success, null response or failure, so the caller can
     * match the result to its request.
     */
    public final int requestId;

    public StaffGroupsConfigurationTask(
            final Application context,
            final Application application,
            final Configuration.ConfigurationCallback configurationCallback,
            final int requestId) {

        // Only context goes to the base task; application is kept separately for the HTTP client
        // and for preferences.
        super(context);
        this.application = application;
        callback = configurationCallback;
        this.requestId = requestId;
    }

    @Override
    public final void executeRequest() {

        final String serverAddress = ServiceUrls.serverAddress;
        final String url = androidx.activity.result.c_2.s(new StringBuilder(), ServiceUrls.baseUrl,
                "/Configuration/Configuration/staffGroups");
        HttpClient.getInstance(application).getObject(url, ClientCachedDataModel.class, this, this, true);
    }

    @Override
    public final void onSuccess(final Object response) {

        final ClientCachedDataModel clientCachedDataModel = (ClientCachedDataModel) response;

        if (clientCachedDataModel != null) {
            final ClientCachedData clientCachedData = StaffGroup.getClientCachedData(clientCachedDataModel);
            final ClientCacheDataHeader clientCacheDataHeader = clientCachedData.header;
            // The header is saved before the callback runs, so it is already stored when the
            // caller handles the list.
            PreferencesHelper.save(application, "header_key_staff_groups", clientCacheDataHeader);

            callback.onStaffGroupsFetched(requestId, (List) clientCachedData.data);
        } else {
            // A null response still reports completion, with a null list rather than an exception.
            callback.onStaffGroupsFetched(requestId, null);
        }
    }

    @Override
    public final void onFailure(final Exception exception) {
        callback.onExceptionOccurred(requestId, new AsyncOperationFailure(exception));
    }
}
