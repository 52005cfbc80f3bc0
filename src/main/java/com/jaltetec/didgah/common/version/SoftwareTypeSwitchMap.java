/*
 * Builds an int table once, when the class loads, that gives each SoftwareType constant a case
 * number from 1 to 17 in declaration order. The table is indexed by ordinal() computed at load
 * time, so a lookup by a constant's ordinal finds its number. Any slot that is not assigned keeps
 * the default 0.
 */
package com.jaltetec.didgah.common.version;

// Lookup table from SoftwareType ordinals to switch case labels
public abstract class SoftwareTypeSwitchMap {

	/**
	 * Sized from SoftwareType.values().length, so the table has exactly one slot per constant.
	 */
	public static final int[] $SwitchMap$com$jaltetec$didgah$common$version$SoftwareType;

	static {
		$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType = new int[SoftwareType.values().length];

		// Each assignment sits in its own try block. If a constant is missing from the enum at run
		// time, the NoSuchFieldError is swallowed, that slot stays 0, and the later assignments
		// still run.
		try {
			// Example: KERNEL has ordinal 0, so slot 0 holds 1.
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.KERNEL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.COMMON.ordinal()] = 2;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.DOCUMENT_MANAGER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {

		}

		try {
			// PERSONNEL_SYSTEM has ordinal 3 and gets 4. The numbers follow the enum order, not
			// the case order in AvailableVersionsRequest, which puts FIXED_ASSETS first.
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.PERSONNEL_SYSTEM.ordinal()] = 4;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.FIXED_ASSETS.ordinal()] = 5;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.ORGANIZER.ordinal()] = 6;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.FILE_MANAGEMENT_SYSTEM.ordinal()] = 7;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.TIME_KEEPER.ordinal()] = 8;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.JALTETEC_SUPPORT.ordinal()] = 9;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.ASSESSMENT.ordinal()] = 10;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.PAYROLL.ordinal()] = 11;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.INVENTORY.ordinal()] = 12;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.WELFARE.ordinal()] = 13;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.TASK_MANAGER.ordinal()] = 14;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.BPMS.ordinal()] = 15;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.EDMS.ordinal()] = 16;
		} catch (NoSuchFieldError e) {

		}

		try {
			$SwitchMap$com$jaltetec$didgah$common$version$SoftwareType[SoftwareType.LOGISTICS_COMMON.ordinal()] = 17;
		} catch (NoSuchFieldError e) {

		}

	}
}
