package com.jaltetec.didgah.common.version;

/**
 * Answer of getavailableversions: the API versions the server offers for one product.
 */
public class AvailableVersionModel {
	public String[] availableVersions;
}
