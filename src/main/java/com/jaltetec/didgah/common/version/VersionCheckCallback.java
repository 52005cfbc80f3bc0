/*
 * Runs the version check in two stages. A mode 0 instance judges the kernel version and then
 * starts a COMMON check using a mode 1 instance. The mode 1 instance judges the common version and
 * then either finishes or hands off to SoftwareTypeChecker for the remaining types. Both stages
 * choose a version with VersionSelector, comparing the server lists in the shared Versions object
 * with the application's own lists. Any failure ends up at the outer callback.
 */
package com.jaltetec.didgah.common.version;

import android.app.Application;
import android.text.TextUtils;

import com.jaltetec.didgah.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import verification.SoftwareTypeChecker;
import async.AsyncOperationFailure;
import helpers.VersionSelector;

public final class VersionCheckCallback implements VersionCallback {

	public final Versions versions;
	public final Application application;
	public final List softwareTypes;
	public final VersionCallback callback;
	/**
	 * 0 for the kernel stage and 1 for the common stage. It is set only by which constructor is
	 * used.
	 */
	public final int mode;

	/**
	 * The parameter order, with the callback before the list, is what selects mode 0.
	 */
	public VersionCheckCallback(Versions versions, Application application, VersionCallback callback, ArrayList softwareTypes) {
		this.mode = 0;
		this.versions = versions;
		this.application = application;
		this.callback = callback;
		this.softwareTypes = softwareTypes;
	}

	public VersionCheckCallback(Versions versions, Application application, List softwareTypes, VersionCallback callback) {
		this.mode = 1;
		this.versions = versions;
		this.application = application;
		this.softwareTypes = softwareTypes;
		this.callback = callback;
	}

	/**
	 * The versions argument is not read; this.versions is used instead. So whatever triggered this
	 * call must have filled that same object.
	 */
	@Override
	public final void onVersionsChecked(int requestCode, Versions versions) {
		switch (this.mode) {
			case 0:
				// application must be a BaseApplication, because the app's own kernel list is
				// compared with the server's.
				String kernelVersion = VersionSelector.selectVersion(this.versions.getVersions(SoftwareType.KERNEL),
						((BaseApplication) application).getVersions().kernelVersions);

				// A null or empty selection, or the value "S" or "C", counts as unusable and is
				// reported with error code 10001.
				if (TextUtils.isEmpty(kernelVersion) || kernelVersion.equals("S") || kernelVersion.equals("C")) {
					AsyncOperationFailure exception = new AsyncOperationFailure("Didgah is not available in server (no available common version)", -1);
					exception.errorCode = 10001;
					// The failure is wrapped here and then wrapped again in onExceptionOccurred
					// before it reaches the outer callback.
					this.onExceptionOccurred(requestCode, new AsyncOperationFailure(exception));
				} else {
					VersionCheckCallback commonCheck = new VersionCheckCallback(this.versions, application, softwareTypes, this.callback);
					VersionSelector.checkVersion(requestCode, application, commonCheck, this.versions, SoftwareType.COMMON);
				}
				break;
			default:
				String commonVersion = VersionSelector.selectVersion(this.versions.getVersions(SoftwareType.COMMON),
						((BaseApplication) application).getVersions().commonVersions);
				if (TextUtils.isEmpty(commonVersion) || commonVersion.equals("S") || commonVersion.equals("C")) {
					AsyncOperationFailure exception = new AsyncOperationFailure("Didgah is not available in server (no available common version)", -1);
					exception.errorCode = 10001;
					this.onExceptionOccurred(requestCode, new AsyncOperationFailure(exception));
				} else if (softwareTypes == null || softwareTypes.isEmpty()) {
					// When there are no extra types to check, the selected kernel version is
					// stored in ServiceUrls and success is reported at once.
					ServiceUrls.setSoftwareVersion(VersionSelector.selectVersion(this.versions.kernelVersions,
							((BaseApplication) application).getVersions().kernelVersions));
					callback.onVersionsChecked(requestCode, this.versions);
				} else {
					// Starts at index 0. Every element of softwareTypes must be a SoftwareType, as
					// the cast below assumes.
					SoftwareTypeChecker softwareTypeChecker = new SoftwareTypeChecker(application, callback, this.versions, softwareTypes, 0);
					VersionSelector.checkVersion(requestCode, application, softwareTypeChecker, this.versions,
							(SoftwareType) softwareTypes.get(0));
				}
		}
	}

	@Override
	public final void onExceptionOccurred(int requestCode, AsyncOperationFailure exception) {
		// Both modes forward errors the same way, so the stage does not change how errors are
		// handled.
		switch (this.mode) {
			case 0:
				callback.onExceptionOccurred(requestCode, new AsyncOperationFailure(exception));
				break;
			default:
				callback.onExceptionOccurred(requestCode, new AsyncOperationFailure(exception));
		}
	}
}
