/*
 * Reports the checked versions, or an error through ExceptionListener, for each request code.
 */
package com.jaltetec.didgah.common.version;

import async.ExceptionListener;

public interface VersionCallback extends ExceptionListener {
	void onVersionsChecked(int requestCode, Versions availableVersions);
}
