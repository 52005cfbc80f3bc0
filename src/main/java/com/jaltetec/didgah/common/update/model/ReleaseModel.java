/*
 * Converts a server release record into a ReleaseNote for the running app: it parses the release
 * date and picks the change list that matches the device locale.
 */
package com.jaltetec.didgah.common.update.model;

import android.text.TextUtils;

import app.update.ReleaseNote;
import app.util.Exchanger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import analytics.AnalyticsProvider;

public class ReleaseModel implements Exchanger<ReleaseNote> {
	@SuppressWarnings("unused")
	public String ReleaseDate;
	@SuppressWarnings("unused")
	public List<String> ChangeSetFA;
	@SuppressWarnings("unused")
	public List<String> ChangeSetEN;
	@SuppressWarnings("unused")
	public int VersionNumber;

	@Override
	public ReleaseNote exchange(Object... args) {
		// args[0] must be a boxed Integer holding the installed version code. An empty array or
		// any other type fails here, before any field is read.
		int currentVersion = (Integer) args[0];

		ReleaseNote releaseNote = new ReleaseNote();

		releaseNote.versionCode = VersionNumber;

		// Stays -1 when ReleaseDate is null, empty or does not parse, so -1 marks a date that is
		// unknown.
		long releaseDateValue = -1L;
		try {
			if (!TextUtils.isEmpty(ReleaseDate)) {
				// Locale.US keeps the parsing of the digits the same whatever the device language
				// is. The parsed time is midnight in the default time zone.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				Date date = simpleDateFormat.parse(ReleaseDate);
				releaseDateValue = date.getTime();
			}
		} catch (ParseException ex) {
			AnalyticsProvider.getInstance().logException("ChangeSet()", ex);
		}

		releaseNote.releaseTime = releaseDateValue;

		// The Farsi list is used only when the default locale equals this exact language and
		// country; every other locale gets the English list.
		releaseNote.changes = Locale.getDefault().equals(new Locale("fa", "IRN")) ? ChangeSetFA : ChangeSetEN;
		// Set when this release is newer than the given current version
		releaseNote.visible = releaseNote.versionCode > currentVersion;
		return releaseNote;
	}
}
