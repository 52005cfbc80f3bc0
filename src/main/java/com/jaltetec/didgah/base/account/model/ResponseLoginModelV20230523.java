/*
 * Holds a login result in which each int key of AvailableMobileModules maps to a ModuleInfoModel,
 * and adds watermark text and a version string. Display name and token again appear in two letter
 * cases.
 */
package com.jaltetec.didgah.base.account.model;

import java.util.List;
import java.util.Map;

public class ResponseLoginModelV20230523 {
    public String DisplayName;
    public String UserName;
    public String Token;
    public Map<Integer, ModuleInfoModel> AvailableMobileModules;
    public Map<String, List<String>> WebApiAvailableVersions;
    public String WatermarkText;
    public String DidgahVersion;

    public String displayName;
    public String token;
}
