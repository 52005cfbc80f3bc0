/*
 * Holds, in mutable static fields, a server's API base address and the endpoint URL of each
 * software module. Each URL is built from a group base, a fixed module path and an optional
 * version suffix. initFromAccount reads a server name and an ssl flag from the Android account's
 * user data and passes them to setServerAddress, which rebuilds every base and module URL without
 * suffixes. loadVersions then fills the suffix fields and calls updateUrls to append them. The
 * version and URL fields are shared state, and a change to a version field reaches the URLs only
 * after updateUrls runs.
 */
package com.jaltetec.didgah.common.version;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.text.TextUtils;

import accounts.AccountHelper;
import helpers.VersionSelector;

/**
 * Has only static members, and callers read the public URL fields directly, so every reassignment
 * here is seen by all callers at once.
 */
public abstract class ServiceUrls
{
    /**
     * Until setServerAddress runs, apiBase and every URL derived from it are relative paths
     * starting with "/api/didgah", with no scheme or host.
     */
    public static String apiBase               = "/api/didgah";
    /**
     * The group bases are concatenated once, from apiBase, at class initialization, so changing
     * apiBase alone does not update them; setServerAddress therefore reassigns each one.
     */
    public static String coreUrl               = apiBase + "/core";
    public static String automationUrl         = apiBase + "/automation";
    public static String humanResourcesUrl     = apiBase + "/HumanResources";
    public static String logisticsUrl          = apiBase + "/Logistics";
    public static String customApplicationUrl  = apiBase + "/CustomApplication";
    /**
     * Null until setServerAddress runs; after that it holds the lowercased address with the scheme
     * chosen by the ssl flag.
     */
    public static String serverAddress;
    // region SoftwaresVersions
    public static String kernelVersion = "", commonVersion = "", documentManagerVersion = "", personnelSystemVersion = "", fixedAssetsVersion = "", organizerVersion = "";
    /**
     * The version fields hold the suffix produced by formatVersion, such as "/Version/3", not the
     * raw version, and an empty value means the URL carries no suffix.
     */
    public static String fileManagementSystemVersion = "", timeKeeperVersion = "", jaltetecSupportVersion = "", assessmentVersion = "", payrollVersion = "";
    public static String inventoryVersion            = "", welfareVersion = "", taskManagerVersion = "", bpmsVersion = "", edmsVersion = "", logisticsCommonVersion = "";
    // endregion
    // region SoftwaresUrls
    public static String kernelUrl               = coreUrl + "/kernel";
    /**
     * These starting values match what updateUrls produces when every version field is empty.
     */
    public static String commonUrl               = coreUrl + "/common";
    public static String documentManagerUrl      = automationUrl + "/documentmanager";
    public static String personnelSystemUrl      = humanResourcesUrl + "/PersonnelSystem";
    public static String fixedAssetsUrl          = logisticsUrl + "/FixedAssets";
    public static String organizerUrl            = automationUrl + "/Organizer5";
    public static String fileManagementSystemUrl = automationUrl + "/FileManagementSystem";
    public static String timeKeeperUrl           = humanResourcesUrl + "/TimeKeeper";
    public static String jaltetecSupportUrl      = customApplicationUrl + "/JaltetecSupport";
    public static String assessmentUrl           = humanResourcesUrl + "/Assessment";
    public static String payrollUrl              = humanResourcesUrl + "/Payroll";
    public static String inventoryUrl            = logisticsUrl + "/Inventory";
    public static String welfareUrl              = humanResourcesUrl + "/Welfare";
    public static String taskManagerUrl          = automationUrl + "/TaskManager5";
    public static String bpmsUrl                 = apiBase + "/BPMS/BPMS";
    public static String edmsUrl                 = automationUrl + "/EDMS";
    public static String logisticsCommonUrl      = logisticsUrl + "/Common";
    // endregion

    public static void updateUrls()
    {
        kernelUrl = coreUrl + "/kernel" + kernelVersion;
        commonUrl = coreUrl + "/common" + commonVersion;
        documentManagerUrl = automationUrl + "/documentmanager" + documentManagerVersion;
        personnelSystemUrl = humanResourcesUrl + "/PersonnelSystem" + personnelSystemVersion;
        fixedAssetsUrl = logisticsUrl + "/FixedAssets" + fixedAssetsVersion;
        organizerUrl = automationUrl + "/Organizer5" + organizerVersion;
        fileManagementSystemUrl = automationUrl + "/FileManagementSystem" + fileManagementSystemVersion;
        timeKeeperUrl = humanResourcesUrl + "/TimeKeeper" + timeKeeperVersion;
        jaltetecSupportUrl = customApplicationUrl + "/JaltetecSupport" + jaltetecSupportVersion;
        assessmentUrl = humanResourcesUrl + "/Assessment" + assessmentVersion;
        payrollUrl = humanResourcesUrl + "/Payroll" + payrollVersion;
        inventoryUrl = logisticsUrl + "/Inventory" + inventoryVersion;
        welfareUrl = humanResourcesUrl + "/Welfare" + welfareVersion;
        taskManagerUrl = automationUrl + "/TaskManager5" + taskManagerVersion;
        bpmsUrl = apiBase + "/BPMS/BPMS" + bpmsVersion;
        edmsUrl = automationUrl + "/EDMS" + edmsVersion;
        logisticsCommonUrl = logisticsUrl + "/Common" + logisticsCommonVersion;
    }

    /**
     * Resets every suffix to empty so that the URLs point at unversioned module paths under the
     * current bases.
     */
    public static void clearVersions()
    {
        kernelVersion = commonVersion = documentManagerVersion = personnelSystemVersion = fixedAssetsVersion = organizerVersion = "";
        fileManagementSystemVersion = timeKeeperVersion = jaltetecSupportVersion = assessmentVersion = payrollVersion = "";
        inventoryVersion = welfareVersion = taskManagerVersion = bpmsVersion = edmsVersion = logisticsCommonVersion = "";

        // Without this call the URL fields would keep their old version suffixes.
        updateUrls();
    }

    /**
     * Null or empty input gives an empty string, which leaves the module URL unversioned;
     * otherwise "5" becomes "/Version/5".
     */
    public static String formatVersion(String version)
    {
        return TextUtils.isEmpty(version) ? "" : "/Version/" + version;
    }

    public static void setSoftwareVersion(String version)
    {
        SoftwareType type = SoftwareType.KERNEL;
        // A null version returns before any field or URL is changed.
        if (version == null)
            return;

        switch (type)
        {
            case KERNEL:
                kernelVersion = formatVersion(version);
                break;
            case COMMON:
                commonVersion = formatVersion(version);
                break;
            case DOCUMENT_MANAGER:
                documentManagerVersion = formatVersion(version);
                break;
            case PERSONNEL_SYSTEM:
                personnelSystemVersion = formatVersion(version);
                break;
            case FIXED_ASSETS:
                fixedAssetsVersion = formatVersion(version);
                break;
            case ORGANIZER:
                organizerVersion = formatVersion(version);
                break;
            case FILE_MANAGEMENT_SYSTEM:
                fileManagementSystemVersion = formatVersion(version);
                break;
            case TIME_KEEPER:
                timeKeeperVersion = formatVersion(version);
                break;
            case JALTETEC_SUPPORT:
                jaltetecSupportVersion = formatVersion(version);
                break;
            case ASSESSMENT:
                assessmentVersion = formatVersion(version);
                break;
            case PAYROLL:
                payrollVersion = formatVersion(version);
                break;
            case INVENTORY:
                inventoryVersion = formatVersion(version);
                break;
            case WELFARE:
                welfareVersion = formatVersion(version);
                break;
            case TASK_MANAGER:
                taskManagerVersion = formatVersion(version);
                break;
            case BPMS:
                bpmsVersion = formatVersion(version);
                break;
            case EDMS:
                edmsVersion = formatVersion(version);
            case LOGISTICS_COMMON:
                logisticsCommonVersion = formatVersion(version);
            default:
                throw new IllegalArgumentException("Invalid softwareType: " + type);
        }

        // Rebuilds the URL fields so that the newly stored suffix takes effect.
        updateUrls();
    }

    /**
     * Reads the connection settings stored on the account named by AccountHelper, then configures
     * the address first and the versions second.
     */
    public static void initFromAccount(Application application)
    {
        String serverName = null;
        if (application != null)
        {
            // The server name is looked up only when an account name exists; otherwise it stays
            // null.
            final String username = AccountHelper.getAccountName(application);
            if (username != null)
            {
                final Account account = new Account(username, AccountHelper.ACCOUNT_TYPE);

                final AccountManager manager = AccountManager.get(application);
                //noinspection DataFlowIssue
                serverName = manager.getUserData(account, "serverName");
            }
        }

        // The "ssl" user data goes through Boolean.parseBoolean, so a missing value, or anything
        // other than "true" ignoring case, yields false and plain http.
        boolean isSsl = false;
        if (application != null)
        {
            final String username = AccountHelper.getAccountName(application);
            final Account account = new Account(username, AccountHelper.ACCOUNT_TYPE);

            final AccountManager manager = AccountManager.get(application);
            //noinspection DataFlowIssue
            isSsl = Boolean.parseBoolean(manager.getUserData(account, "ssl"));
        }

        // setServerAddress must run first, because it resets every module URL to its unversioned
        // form. loadVersions then appends the suffixes through updateUrls. Running them in the
        // reverse order would drop the suffixes.
        setServerAddress(serverName, isSsl);
        loadVersions(application);
    }

    /**
     * The parameter shadows the static field of the same name, and the field is written only by
     * the assignment through ServiceUrls.
     */
    public static void setServerAddress(String serverAddress, boolean isSsl)
    {
        serverAddress = serverAddress.toLowerCase();
        if (serverAddress.startsWith("http://"))
            serverAddress = serverAddress.replace("http://", "");
        if (serverAddress.startsWith("https://"))
            serverAddress = serverAddress.replace("https://", "");

        if (isSsl)
            serverAddress = "https://" + serverAddress;
        else
            serverAddress = "http://" + serverAddress;

        ServiceUrls.serverAddress = serverAddress;

        apiBase = serverAddress.concat("/api/didgah");

        coreUrl = apiBase + "/core";
        automationUrl = apiBase + "/automation";
        humanResourcesUrl = apiBase + "/HumanResources";
        logisticsUrl = apiBase + "/Logistics";
        customApplicationUrl = apiBase + "/CustomApplication";

        // The module URLs are reset without version suffixes, so loadVersions or updateUrls must
        // run afterwards to restore them.
        kernelUrl = coreUrl + "/kernel";
        commonUrl = coreUrl + "/common";
        documentManagerUrl = automationUrl + "/documentmanager";
        personnelSystemUrl = humanResourcesUrl + "/PersonnelSystem";
        fixedAssetsUrl = logisticsUrl + "/FixedAssets";
        organizerUrl = automationUrl + "/Organizer5";
        fileManagementSystemUrl = automationUrl + "/FileManagementSystem";
        timeKeeperUrl = humanResourcesUrl + "/TimeKeeper";
        jaltetecSupportUrl = customApplicationUrl + "/JaltetecSupport";
        assessmentUrl = humanResourcesUrl + "/Assessment";
        payrollUrl = humanResourcesUrl + "/Payroll";
        inventoryUrl = logisticsUrl + "/Inventory";
        welfareUrl = humanResourcesUrl + "/Welfare";
        taskManagerUrl = automationUrl + "/TaskManager5";
        bpmsUrl = apiBase + "/BPMS/BPMS";
        edmsUrl = automationUrl + "/EDMS";
        logisticsCommonUrl = logisticsUrl + "/Common";
    }

    /**
     * Each value that VersionSelector returns for a module's SoftwareType is turned into a suffix
     * by formatVersion, so a null or empty value leaves that module unversioned.
     */
    public static void loadVersions(Application application)
    {
        kernelVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.KERNEL));
        commonVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.COMMON));
        documentManagerVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.DOCUMENT_MANAGER));
        personnelSystemVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.PERSONNEL_SYSTEM));
        fixedAssetsVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.FIXED_ASSETS));
        organizerVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.ORGANIZER));
        fileManagementSystemVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.FILE_MANAGEMENT_SYSTEM));
        timeKeeperVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.TIME_KEEPER));
        jaltetecSupportVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.JALTETEC_SUPPORT));
        assessmentVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.ASSESSMENT));
        payrollVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.PAYROLL));
        inventoryVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.INVENTORY));
        welfareVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.WELFARE));
        taskManagerVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.TASK_MANAGER));
        bpmsVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.BPMS));
        edmsVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.EDMS));
        logisticsCommonVersion = formatVersion(VersionSelector.getVersion(application, SoftwareType.LOGISTICS_COMMON));

        // Appends the loaded suffixes to the URLs. The group bases must already be set, as
        // initFromAccount ensures by calling setServerAddress first.
        updateUrls();
    }
}
