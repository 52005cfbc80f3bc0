/*
 * Caches per-software-type command lists and fetches missing ones by walking an array of requests
 * in order. For each request, an existing entry is reused unless it was converted and the request
 * asks for the command API. Otherwise a CommandAccessCodeTask or AccessCodeTask is started and
 * given this object, the request array and the current index. In the shown code, the listener's
 * onAccessCodesFetched runs only when the last request is served from the cache.
 */
package com.jaltetec.didgah.common.configuration;

import android.content.Context;

import com.jaltetec.didgah.common.version.SoftwareType;

import subscription.SubscriptionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessCode implements Serializable {

    public Map<SoftwareType, MobileCommands> commands;

    /**
     * Replaces any entry already stored for the software type; a null list is stored as an empty
     * MobileCommands, and the map is created on first use.
     */
    public void add(List<MobileCommand> commands, SoftwareType softwareType, boolean isApiRequest) {
        if (this.commands == null) {
            this.commands = new HashMap<>();
        }
        this.commands.put(softwareType,
                commands != null ? new MobileCommands(commands, isApiRequest) : new MobileCommands(new ArrayList<>(), isApiRequest));
    }

    /**
     * Each code becomes a STANDARD command with a null second argument; for example [3, 7] gives
     * two commands. Null input returns null, and empty input returns an empty list.
     */
    public List<MobileCommand> convertToCommands(List<Integer> codes) {
        if (codes == null) return null;

        List<MobileCommand> commands = new ArrayList<>();
        for (int code : codes) {
            commands.add(new MobileCommand(code, null, SubscriptionType.STANDARD));
        }
        return commands;
    }

    public MobileCommands getAccessCodes(SoftwareType module) {
        if (commands != null)
            return commands.get(module);

        return null;
    }

    /**
     * A null accessCode is replaced with a fresh, empty instance, and the walk starts at index 0,
     * so requests must contain at least one element.
     */
    public static void getAccessCodes(int id, Context context, Configuration.ConfigurationCallback listener, AccessCodeRequest[] requests, AccessCode accessCode) {
        if (accessCode == null) {
            accessCode = new AccessCode();
        }
        accessCode.getAccessCodes(id, context, listener, requests, 0);
    }

    public void getAccessCodes(int id, Context context, Configuration.ConfigurationCallback listener, AccessCodeRequest[] requests, int index) {
        AccessCodeRequest request = requests[index];
        MobileCommands commands = getAccessCodes(request.module);
        // Example: if an entry exists with converted true and the request has useCommand true, the
        // cache is skipped and a CommandAccessCodeTask is started.
        if (commands != null &&
                (!commands.converted || !request.useCommand)) {
            if (index < requests.length - 1) {
                getAccessCodes(id, context, listener, requests, index + 1);
            } else {
                listener.onAccessCodesFetched(id, this);
            }
        } else {
            if (request.useCommand) {
                new CommandAccessCodeTask(this, context, context, request, index, requests, id, listener).execute();
            } else {
                new AccessCodeTask(this, context, context, request, index, requests, id, listener).execute();
            }
        }
    }

    public static class AccessCodeRequest {
        public SoftwareType module;
        public String url;

        public AccessCodeRequest(SoftwareType module, String url) {
            this.module = module;
            this.url = url;
        }

        /**
         * This stays false when the two-argument constructor is used, which routes any fetch to
         * AccessCodeTask.
         */
        public boolean useCommand;

        public AccessCodeRequest(SoftwareType module, String url, boolean isCommandApi) {
            this.module = module;
            this.url = url;
            this.useCommand = isCommandApi;
        }
    }
}
