package verification;

import android.app.Application;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.version.ServiceUrls;
import com.jaltetec.didgah.common.version.SoftwareType;
import com.jaltetec.didgah.common.version.VersionCallback;
import com.jaltetec.didgah.common.version.Versions;

import java.util.List;

import async.AsyncOperationFailure;
import helpers.VersionSelector;

/**
 * Fetches the server versions of each software type in the list, one after another from index,
 * into versions; after the last one the kernel version is applied to ServiceUrls and the callback
 * gets the versions.
 */
public final class SoftwareTypeChecker implements VersionCallback {

	public final Application application;
	public final VersionCallback callback;
	public final Versions versions;
	public final List softwareTypes;
	public final int index;

	public SoftwareTypeChecker(Application application, VersionCallback callback, Versions versions, List softwareTypes, int index) {
		this.application = application;
		this.callback = callback;
		this.versions = versions;
		this.softwareTypes = softwareTypes;
		this.index = index;
	}

	@Override
	public void onVersionsChecked(int requestCode, Versions availableVersions) {
		int next = index + 1;
		if (next < softwareTypes.size()) {
			VersionSelector.checkVersion(requestCode, application,
					new SoftwareTypeChecker(application, callback, versions, softwareTypes, next), versions,
					(SoftwareType) softwareTypes.get(next));
		} else {
			ServiceUrls.setSoftwareVersion(VersionSelector.selectVersion(versions.kernelVersions,
					((BaseApplication) application).getVersions().kernelVersions));
			callback.onVersionsChecked(requestCode, versions);
		}
	}

	@Override
	public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure) {
		callback.onExceptionOccurred(requestCode, new AsyncOperationFailure(failure));
	}
}
