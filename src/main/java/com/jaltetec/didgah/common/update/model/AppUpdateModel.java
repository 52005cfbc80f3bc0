package com.jaltetec.didgah.common.update.model;

import app.update.ReleaseDownload;

import java.util.List;

/**
 * The update server's answer; field names are its JSON keys.
 */
public class AppUpdateModel {
	public String TitleFA;
	public String TitleEN;
	public String DescriptionFA;
	public String DescriptionEN;
	public int MinForceUpdateVersion;
	/** Newest first. */
	public List<ReleaseModel> Releases;
	public List<ReleaseDownload> Downloads;
}
