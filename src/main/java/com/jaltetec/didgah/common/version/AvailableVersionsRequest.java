/*
 * Fetches the available versions of one software type from its server and records them in a shared
 * Versions holder. sendRequest builds the address from the base URL for that type and asks the
 * HTTP client for an AvailableVersionModel, with this task getting the outcome. On success the
 * returned list is stored under the same type and the callback is told. On failure the exception
 * is wrapped and passed on. The request code is returned unchanged, so the callback can tell
 * requests apart.
 */
package com.jaltetec.didgah.common.version;

import android.content.Context;

import app.http.AsyncRequestTask;
import app.http.HttpClient;
import async.AsyncOperationFailure;

public final class AvailableVersionsRequest extends AsyncRequestTask {

	/**
	 * Chooses both the base URL in sendRequest and the Versions slot that is written on success.
	 */
	public final SoftwareType softwareType;
	public final Context context;
	public final VersionCallback callback;
	public final int requestCode;
	/**
	 * Shared holder that is written on success and then handed to the callback as it is.
	 */
	public final Versions versions;


	/**
	 * The first context goes to the base task. httpContext is the one used for the HTTP client in
	 * sendRequest.
	 */
	public AvailableVersionsRequest(Context context, SoftwareType softwareType, Context httpContext, VersionCallback callback, int requestCode, Versions versions) {
		super(context);
		this.softwareType = softwareType;
		this.context = httpContext;
		this.callback = callback;
		this.requestCode = requestCode;
		this.versions = versions;
	}

	@Override
	public final void onSuccess(Object response) {
		// The cast depends on sendRequest asking the client for AvailableVersionModel.class.
		AvailableVersionModel availableVersionModel = (AvailableVersionModel) response;
		// Stored before the callback fires, so the callback reads the fresh list for this type.
		this.versions.setVersions(this.softwareType, availableVersionModel.availableVersions);
		this.callback.onVersionsChecked(this.requestCode, this.versions);
	}

	@Override
	public final void onError(Exception e) {
		this.callback.onExceptionOccurred(this.requestCode, new AsyncOperationFailure(e));
	}

	@Override
	public final void sendRequest() {
		String url;
		// Every type uses the same path under its own base URL. For example, COMMON gives
		// ServiceUrls.commonUrl followed by that path. The static base URLs are read at send time.
		switch (this.softwareType) {
			case KERNEL:
				url = ServiceUrls.kernelUrl + "/Core/VersionManager/getavailableversions";
				break;
			case COMMON:
				url = ServiceUrls.commonUrl + "/Core/VersionManager/getavailableversions";
				break;
			case DOCUMENT_MANAGER:
				url = ServiceUrls.documentManagerUrl + "/Core/VersionManager/getavailableversions";
				break;
			case FIXED_ASSETS:
				url = ServiceUrls.fixedAssetsUrl + "/Core/VersionManager/getavailableversions";
				break;
			case PERSONNEL_SYSTEM:
				url = ServiceUrls.personnelSystemUrl + "/Core/VersionManager/getavailableversions";
				break;
			case ORGANIZER:
				url = ServiceUrls.organizerUrl + "/Core/VersionManager/getavailableversions";
				break;
			case FILE_MANAGEMENT_SYSTEM:
				url = ServiceUrls.fileManagementSystemUrl + "/Core/VersionManager/getavailableversions";
				break;
			case TIME_KEEPER:
				url = ServiceUrls.timeKeeperUrl + "/Core/VersionManager/getavailableversions";
				break;
			case JALTETEC_SUPPORT:
				url = ServiceUrls.jaltetecSupportUrl + "/Core/VersionManager/getavailableversions";
				break;
			case ASSESSMENT:
				url = ServiceUrls.assessmentUrl + "/Core/VersionManager/getavailableversions";
				break;
			case PAYROLL:
				url = ServiceUrls.payrollUrl + "/Core/VersionManager/getavailableversions";
				break;
			case INVENTORY:
				url = ServiceUrls.inventoryUrl + "/Core/VersionManager/getavailableversions";
				break;
			case WELFARE:
				url = ServiceUrls.welfareUrl + "/Core/VersionManager/getavailableversions";
				break;
			case TASK_MANAGER:
				url = ServiceUrls.taskManagerUrl + "/Core/VersionManager/getavailableversions";
				break;
			case BPMS:
				url = ServiceUrls.bpmsUrl + "/Core/VersionManager/getavailableversions";
				break;
			case EDMS:
				url = ServiceUrls.edmsUrl + "/Core/VersionManager/getavailableversions";
				break;
			case LOGISTICS_COMMON:
				url = ServiceUrls.logisticsCommonUrl + "/Core/VersionManager/getavailableversions";
				break;
			// All 17 constants have a case, so this throws only if the enum gains a constant that
			// is not added here.
			default:
				throw new IncompatibleClassChangeError();
		}

		HttpClient.getInstance(this.context).getObject(url, AvailableVersionModel.class, this, this, true);
	}
}
