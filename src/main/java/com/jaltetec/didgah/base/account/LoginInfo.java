/*
 * Turns a login response object into the fields kept for a session. The constructor writes the
 * input out as JSON, then fills the fields through applyLegacyModel or applyModel. Both methods
 * map server GUID strings to SoftwareType values, build a ModuleKind-keyed map of software lists,
 * convert the version map with convertVersionMap and end with buildVersions. mergeVersions later
 * combines the resulting Versions with one held from before. The class is Serializable, so every
 * field value must itself serialize for Java serialization to succeed.
 */
package com.jaltetec.didgah.base.account;

import com.jaltetec.didgah.base.account.model.ModuleInfoModel;
import com.jaltetec.didgah.base.account.model.ResponseLoginModel;
import com.jaltetec.didgah.base.account.model.ResponseLoginModelV20230523;
import com.jaltetec.didgah.common.version.SoftwareType;
import com.jaltetec.didgah.common.version.Versions;
import json.JsonHelper;
import modules.ModuleKind;
import subscription.SubscriptionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoginInfo implements Serializable {

    public String token;
    public String displayName;
    public String userName;
    public String watermarkText;
    public String didgahVersion;
    /**
     * Filled only by applyLegacyModel. It holds SoftwareType entries that begin with KERNEL and
     * COMMON, or it is null when the legacy response has no availableMobileModules list.
     */
    public ArrayList mobileModules;
    /**
     * Built from webApiVersions by buildVersions. It is left unchanged when webApiVersions is
     * null, so an earlier value survives.
     */
    public Versions versions;
    /**
     * Maps ModuleKind to a list of SoftwareType. Each list starts with KERNEL and COMMON and then
     * has one entry per recognized GUID; unknown GUIDs are dropped and repeats are kept.
     */
    public HashMap moduleMap;
    /**
     * Maps SoftwareType to the raw version lists from convertVersionMap. buildVersions reads it,
     * so it must be set before that call.
     */
    public HashMap webApiVersions;
    /**
     * Maps ModuleKind to SubscriptionType and is set only by applyModel.
     */
    public HashMap subscriptionTypes;

    public LoginInfo(Object model) throws Exception {

        if (model == null) throw new Exception("Input model is null");

        // Serializing the input lets either response class be read back by matching JSON property
        // names, whatever the input's own type is.
        String json = new JsonHelper().toJson(model);

        // The legacy login response is tried first, then the newer format.
        try {
            applyLegacyModel((ResponseLoginModel) new JsonHelper().fromJson(ResponseLoginModel.class, json));
        } catch (Exception ex) {
            // Reached when deserializing into the legacy class or applying it throws anything; the
            // same JSON is then read as the newer model.
            try {
                applyModel((ResponseLoginModelV20230523) new JsonHelper().fromJson(ResponseLoginModelV20230523.class, json));
            } catch (Exception ex1) {
                // Both failures collapse into one generic exception, and neither cause is
                // attached.
                throw new Exception("Input type is invalid");
            }
        }
    }

    /**
     * Creates a fresh Versions and copies each list into it as a String array. Because
     * convertVersionMap yields no KERNEL or COMMON key, this method never sets those two.
     */
    public final void buildVersions() {
        if (webApiVersions != null) {
            versions = new com.jaltetec.didgah.common.version.Versions();

            for (Object o : webApiVersions.keySet()) {
                SoftwareType softwareType = (SoftwareType) o;
                List stringList = (List) webApiVersions.get(softwareType);
                // A key whose list is null is skipped rather than stored as empty.
                if (stringList == null)
                    continue;

                // Every list element must be a String, or toArray into a String[] throws
                // ArrayStoreException.
                versions.setVersions(softwareType, (String[]) stringList.toArray(new String[0]));
            }
        }
    }

    /**
     * Returns the current versions after filling KERNEL and COMMON from old wherever versionIsSet
     * reports them unset. This covers the two types that buildVersions never sets. The current
     * object is modified in place. If one side is null the other side is returned, and if both are
     * null the result is null. For example, a current object with only PAYROLL set, merged with an
     * old one that has KERNEL and COMMON set, comes back holding all three.
     */
    public final Versions mergeVersions(Versions old) {
        if (old == null)
            return versions;

        if (versions == null)
            return old;

        if (!versions.versionIsSet(SoftwareType.KERNEL))
            versions.setVersions(SoftwareType.KERNEL, old.getVersions(SoftwareType.KERNEL));

        if (!versions.versionIsSet(SoftwareType.COMMON))
            versions.setVersions(SoftwareType.COMMON, old.getVersions(SoftwareType.COMMON));

        return versions;
    }

    public final void applyLegacyModel(ResponseLoginModel oldModel) {
        // The lower-case property wins, and the capitalized one is used only when it is null, so a
        // response may use either spelling; the token below follows the same rule.
        displayName = oldModel.displayName != null ? oldModel.displayName : oldModel.DisplayName;
        token = oldModel.token != null ? oldModel.token : oldModel.Token;

        ArrayList modules = null;
        // A missing list leaves mobileModules null, while an empty list yields just KERNEL and
        // COMMON.
        if (oldModel.availableMobileModules != null) {
            modules = new ArrayList<>();
            modules.add(SoftwareType.KERNEL);
            modules.add(SoftwareType.COMMON);
            // Mobile module GUIDs differ from the software GUIDs for the first modules.
            for (String guid : oldModel.availableMobileModules)
                if ("A55A9C0D-5D3D-463A-A383-DE8B4B31704E".equalsIgnoreCase(guid)) modules.add(SoftwareType.DOCUMENT_MANAGER);
                else if ("B9188C52-1878-4682-8D9C-1B5118936621".equalsIgnoreCase(guid)) modules.add(SoftwareType.PERSONNEL_SYSTEM);
                else if ("3EF9B90D-9AFD-4377-980A-71A3118BD277".equalsIgnoreCase(guid)) modules.add(SoftwareType.FIXED_ASSETS);
                else if ("E965011F-3B6A-43AE-AB2A-6BA54D7B971C".equalsIgnoreCase(guid)) modules.add(SoftwareType.ORGANIZER);
                else if ("7B096E92-1834-45F6-87DD-297BEA9F7D9D".equalsIgnoreCase(guid)) modules.add(SoftwareType.FILE_MANAGEMENT_SYSTEM);
                else if ("A0A121DB-C96C-4090-9749-7C576D7050BA".equalsIgnoreCase(guid)) modules.add(SoftwareType.TIME_KEEPER);
                else if ("0660360F-1FFA-4181-8C9E-ED32E372AE12".equalsIgnoreCase(guid)) modules.add(SoftwareType.JALTETEC_SUPPORT);
                else if ("5EC0FE5F-D347-4C6E-B5BD-40DE25DF38AE".equalsIgnoreCase(guid)) modules.add(SoftwareType.ASSESSMENT);
                else if ("B2DFD9EC-776F-4169-80FD-0888BF7DE601".equalsIgnoreCase(guid)) modules.add(SoftwareType.PAYROLL);
                else if ("C27421B8-0F80-4E67-8FEC-D49CEC05A251".equalsIgnoreCase(guid)) modules.add(SoftwareType.INVENTORY);
                else if ("97906B66-EF66-4A12-95BB-EA7EE4E5CACE".equalsIgnoreCase(guid)) modules.add(SoftwareType.WELFARE);
                else if ("31E03183-D746-4B59-908A-F7229B81E0BA".equalsIgnoreCase(guid)) modules.add(SoftwareType.TASK_MANAGER);
                else if ("2CC1539A-9C27-49F8-8202-F2E8AD960C8B".equalsIgnoreCase(guid)) modules.add(SoftwareType.BPMS);
                else if ("027E9D2A-4571-4B59-88D3-3966416892C2".equalsIgnoreCase(guid)) modules.add(SoftwareType.EDMS);
                else if ("644c8c27-2422-4ecf-9308-0d33166b7160".equalsIgnoreCase(guid)) modules.add(SoftwareType.LOGISTICS_COMMON);
        }
        mobileModules = modules;

        Map<Integer, List<String>> multiModules = oldModel.AvailableMobileModules;

        HashMap moduleMap = null;

        if (multiModules != null) {

            // Adds, or overwrites, an entry with a null list at one fixed ModuleKind ordinal, so
            // that kind always ends up in moduleMap with only KERNEL and COMMON. It mutates the
            // deserialized map whose keys the loop below walks, so it has to come before that
            // loop.
            multiModules.put(ModuleKind.DIDGAH.ordinal(), null);

            moduleMap = new HashMap<>(multiModules.size());

            for (Integer key : multiModules.keySet()) {

                // Keys are enum ordinals, and one with no matching ModuleKind is skipped; for
                // example, key 5 is dropped when ModuleKind has five constants.
                if (key < 0 || key >= ModuleKind.values().length)
                    continue;

                ModuleKind moduleKind = ModuleKind.values()[key];

                ArrayList moduleList = new ArrayList<>();
                moduleList.add(SoftwareType.KERNEL);
                moduleList.add(SoftwareType.COMMON);

                List<String> moduleGuids = multiModules.get(key);
                // A null GUID list still yields an entry, holding only KERNEL and COMMON.
                if (moduleGuids == null) {
                    moduleMap.put(moduleKind, moduleList);
                    continue;
                }

                // GUIDs are compared ignoring case. A GUID that is not listed is ignored, and a
                // repeated GUID adds its type twice. This table is the same as
                // convertVersionMap's, not the one used for mobileModules above.
                for (String guid : moduleGuids)
                    if ("7C48F1EE-18C0-4406-84B0-3AD426CE5AEE".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.DOCUMENT_MANAGER);
                    else if ("66944D9C-31F4-4594-9407-4E1F64C079D9".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.PERSONNEL_SYSTEM);
                    else if ("4DE9E389-539D-4653-81D2-AF2BAF6A2A0E".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.FIXED_ASSETS);
                    else if ("C56A4180-65AA-42EC-A945-5FD21DEC0538".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.ORGANIZER);
                    else if ("CB8175FA-F195-4FB2-8D2C-752B9A2D692F".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.FILE_MANAGEMENT_SYSTEM);
                    else if ("0E80338A-135F-4F89-B9AE-85B2EE582656".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.TIME_KEEPER);
                    else if ("79500FDC-20AC-46CA-951B-22BA7C6978E1".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.JALTETEC_SUPPORT);
                    else if ("5EC0FE5F-D347-4C6E-B5BD-40DE25DF38AE".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.ASSESSMENT);
                    else if ("B2DFD9EC-776F-4169-80FD-0888BF7DE601".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.PAYROLL);
                    else if ("C27421B8-0F80-4E67-8FEC-D49CEC05A251".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.INVENTORY);
                    else if ("97906B66-EF66-4A12-95BB-EA7EE4E5CACE".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.WELFARE);
                    else if ("31E03183-D746-4B59-908A-F7229B81E0BA".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.TASK_MANAGER);
                    else if ("2CC1539A-9C27-49F8-8202-F2E8AD960C8B".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.BPMS);
                    else if ("027E9D2A-4571-4B59-88D3-3966416892C2".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.EDMS);
                    else if ("644c8c27-2422-4ecf-9308-0d33166b7160".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.LOGISTICS_COMMON);

                moduleMap.put(moduleKind, moduleList);
            }
        }

        // Null when the response had no AvailableMobileModules map, and it replaces any earlier
        // value either way.
        this.moduleMap = moduleMap;

        webApiVersions = convertVersionMap(oldModel.WebApiAvailableVersions);
        userName = oldModel.UserName;

        // Must come last, because it reads the webApiVersions set just above.
        buildVersions();
    }

    /**
     * Follows the same steps as applyLegacyModel for the newer response, where each module kind
     * carries a ModuleInfoModel with subscription data and a GUID list. It also records
     * subscription types, watermark text and a version string, and it leaves mobileModules
     * untouched.
     */
    public final void applyModel(ResponseLoginModelV20230523 model) {
        displayName = model.displayName != null ? model.displayName : model.DisplayName;
        token = model.token != null ? model.token : model.Token;

        Map<Integer, ModuleInfoModel> multiModulesV2 = model.AvailableMobileModules;

        HashMap moduleMap = null;

        if (multiModulesV2 != null) {

            // As in the legacy path, one fixed ordinal is forced in, here with
            // SubscriptionType.STANDARD's value and a null GUID list. That kind therefore reaches
            // the subscription step and then gets a list of only KERNEL and COMMON.
            multiModulesV2.put(ModuleKind.DIDGAH.ordinal(), new ModuleInfoModel(SubscriptionType.STANDARD.getValue(), null));

            moduleMap = new HashMap<>(multiModulesV2.size());
            // Replaced only when the module map is present; a response without it keeps whatever
            // subscriptionTypes held before.
            subscriptionTypes = new HashMap<>(multiModulesV2.size());

            for (Integer key : multiModulesV2.keySet()) {

                if (key < 0 || key >= ModuleKind.values().length)
                    continue;

                ModuleKind moduleKind = ModuleKind.values()[key];

                ArrayList moduleList = new ArrayList<>();
                moduleList.add(SoftwareType.KERNEL);
                moduleList.add(SoftwareType.COMMON);

                ModuleInfoModel moduleModel = multiModulesV2.get(key);
                // Unlike the legacy path, a null entry is skipped entirely, so its kind gets
                // neither a moduleMap nor a subscriptionTypes entry.
                if (moduleModel == null)
                    continue;

                SubscriptionType subscriptionType;
                // The trial flag takes precedence over the numeric code; otherwise
                // SubscriptionType.get resolves the code, with BASE as its second argument.
                if (moduleModel.IsInTrialPeriod)
                    subscriptionType = SubscriptionType.TRIAL;
                else
                    subscriptionType = SubscriptionType.get(moduleModel.SubscriptionType, SubscriptionType.BASE);
                subscriptionTypes.put(moduleKind, subscriptionType);

                List<String> moduleGuids = moduleModel.SoftwareGuids;
                if (moduleGuids == null) {
                    moduleMap.put(moduleKind, moduleList);
                    continue;
                }

                // Uses the same case-insensitive GUID table as convertVersionMap, and unrecognized
                // GUIDs are dropped.
                for (String guid : moduleGuids)
                    if ("7C48F1EE-18C0-4406-84B0-3AD426CE5AEE".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.DOCUMENT_MANAGER);
                    else if ("66944D9C-31F4-4594-9407-4E1F64C079D9".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.PERSONNEL_SYSTEM);
                    else if ("4DE9E389-539D-4653-81D2-AF2BAF6A2A0E".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.FIXED_ASSETS);
                    else if ("C56A4180-65AA-42EC-A945-5FD21DEC0538".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.ORGANIZER);
                    else if ("CB8175FA-F195-4FB2-8D2C-752B9A2D692F".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.FILE_MANAGEMENT_SYSTEM);
                    else if ("0E80338A-135F-4F89-B9AE-85B2EE582656".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.TIME_KEEPER);
                    else if ("79500FDC-20AC-46CA-951B-22BA7C6978E1".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.JALTETEC_SUPPORT);
                    else if ("5EC0FE5F-D347-4C6E-B5BD-40DE25DF38AE".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.ASSESSMENT);
                    else if ("B2DFD9EC-776F-4169-80FD-0888BF7DE601".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.PAYROLL);
                    else if ("C27421B8-0F80-4E67-8FEC-D49CEC05A251".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.INVENTORY);
                    else if ("97906B66-EF66-4A12-95BB-EA7EE4E5CACE".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.WELFARE);
                    else if ("31E03183-D746-4B59-908A-F7229B81E0BA".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.TASK_MANAGER);
                    else if ("2CC1539A-9C27-49F8-8202-F2E8AD960C8B".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.BPMS);
                    else if ("027E9D2A-4571-4B59-88D3-3966416892C2".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.EDMS);
                    else if ("644c8c27-2422-4ecf-9308-0d33166b7160".equalsIgnoreCase(guid)) moduleList.add(SoftwareType.LOGISTICS_COMMON);

                moduleMap.put(moduleKind, moduleList);
            }
        }

        this.moduleMap = moduleMap;

        webApiVersions = convertVersionMap(model.WebApiAvailableVersions);
        userName = model.UserName;
        watermarkText = model.WatermarkText;
        didgahVersion = model.DidgahVersion;

        buildVersions();
    }

    /**
     * Rekeys a server map from GUID strings to SoftwareType and passes each value through
     * unchanged; keys with no match are dropped. Matching ignores case: a key
     * "b2dfd9ec-776f-4169-80fd-0888bf7de601" that maps to a version list becomes a PAYROLL entry
     * with the same list. Null input gives null, and an empty map gives an empty map.
     */
    public static HashMap convertVersionMap(Map moduleVersions) {
        if (moduleVersions == null)
            return null;

        HashMap map = new HashMap(moduleVersions.size());

        for (Object o : moduleVersions.keySet()) {
            // Every key must be a String, or the cast throws ClassCastException.
            String guid = (String) o;

            // If two keys differ only in case, both land on the same type, and whichever the
            // iteration reaches last wins.
            if ("7C48F1EE-18C0-4406-84B0-3AD426CE5AEE".equalsIgnoreCase(guid)) map.put(SoftwareType.DOCUMENT_MANAGER, moduleVersions.get(guid));
            else if ("66944D9C-31F4-4594-9407-4E1F64C079D9".equalsIgnoreCase(guid)) map.put(SoftwareType.PERSONNEL_SYSTEM, moduleVersions.get(guid));
            else if ("4DE9E389-539D-4653-81D2-AF2BAF6A2A0E".equalsIgnoreCase(guid)) map.put(SoftwareType.FIXED_ASSETS, moduleVersions.get(guid));
            else if ("C56A4180-65AA-42EC-A945-5FD21DEC0538".equalsIgnoreCase(guid)) map.put(SoftwareType.ORGANIZER, moduleVersions.get(guid));
            else if ("CB8175FA-F195-4FB2-8D2C-752B9A2D692F".equalsIgnoreCase(guid)) map.put(SoftwareType.FILE_MANAGEMENT_SYSTEM, moduleVersions.get(guid));
            else if ("0E80338A-135F-4F89-B9AE-85B2EE582656".equalsIgnoreCase(guid)) map.put(SoftwareType.TIME_KEEPER, moduleVersions.get(guid));
            else if ("79500FDC-20AC-46CA-951B-22BA7C6978E1".equalsIgnoreCase(guid)) map.put(SoftwareType.JALTETEC_SUPPORT, moduleVersions.get(guid));
            else if ("5EC0FE5F-D347-4C6E-B5BD-40DE25DF38AE".equalsIgnoreCase(guid)) map.put(SoftwareType.ASSESSMENT, moduleVersions.get(guid));
            else if ("B2DFD9EC-776F-4169-80FD-0888BF7DE601".equalsIgnoreCase(guid)) map.put(SoftwareType.PAYROLL, moduleVersions.get(guid));
            else if ("C27421B8-0F80-4E67-8FEC-D49CEC05A251".equalsIgnoreCase(guid)) map.put(SoftwareType.INVENTORY, moduleVersions.get(guid));
            else if ("97906B66-EF66-4A12-95BB-EA7EE4E5CACE".equalsIgnoreCase(guid)) map.put(SoftwareType.WELFARE, moduleVersions.get(guid));
            else if ("31E03183-D746-4B59-908A-F7229B81E0BA".equalsIgnoreCase(guid)) map.put(SoftwareType.TASK_MANAGER, moduleVersions.get(guid));
            else if ("2CC1539A-9C27-49F8-8202-F2E8AD960C8B".equalsIgnoreCase(guid)) map.put(SoftwareType.BPMS, moduleVersions.get(guid));
            else if ("027E9D2A-4571-4B59-88D3-3966416892C2".equalsIgnoreCase(guid)) map.put(SoftwareType.EDMS, moduleVersions.get(guid));
            else if ("644c8c27-2422-4ecf-9308-0d33166b7160".equalsIgnoreCase(guid)) map.put(SoftwareType.LOGISTICS_COMMON, moduleVersions.get(guid));
        }

        return map;
    }
}
