/*
 * Lists each server module whose available versions can be requested, stored and checked.
 */
package com.jaltetec.didgah.common.version;

public enum SoftwareType {
	KERNEL,
	COMMON,
	DOCUMENT_MANAGER,
	PERSONNEL_SYSTEM,
	FIXED_ASSETS,
	ORGANIZER,
	FILE_MANAGEMENT_SYSTEM,
	TIME_KEEPER,
	JALTETEC_SUPPORT,
	ASSESSMENT,
	PAYROLL,
	INVENTORY,
	WELFARE,
	TASK_MANAGER,
	BPMS,
	EDMS,
	LOGISTICS_COMMON
}
