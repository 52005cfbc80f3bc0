/*
 * Holds, for each SoftwareType, the array of version strings a server reported. getVersions and
 * setVersions each route a type to its field through one switch. versionIsSet asks whether a type
 * has any entries, and toString prints every array. Other classes read the public fields directly
 * as well as through these methods, so a new type needs a field and a case in both switches. The
 * shown classes pass instances around by reference, so they all see the same arrays.
 */
package com.jaltetec.didgah.common.version;

import java.io.Serializable;
import java.util.Arrays;

public class Versions implements Serializable {
	/**
	 * A null field means the type has not been set. versionIsSet treats an empty array the same
	 * way.
	 */
	public String[] kernelVersions;
	public String[] commonVersions;
	public String[] documentManagerVersions;
	/**
	 * Backs SoftwareType.PERSONNEL_SYSTEM, although the spelling differs.
	 */
	public String[] personalSystemVersions;
	public String[] fixedAssetsVersions;
	public String[] organizerVersions;
	public String[] fileManagementSystemVersions;
	public String[] timeKeeperVersions;
	public String[] jaltetecSupportVersions;
	public String[] assessmentVersions;
	public String[] payrollVersions;
	public String[] inventoryVersions;
	public String[] welfareVersions;
	public String[] taskManagerVersions;
	public String[] bpmsVersions;
	public String[] edmsVersions;
	public String[] logisticsCommonVersions;

	/**
	 * A null softwareType throws NullPointerException at the switch. The stored array itself is
	 * returned, so a caller that changes its elements changes this object.
	 */
	public String[] getVersions(SoftwareType softwareType) {
		switch (softwareType) {
			case KERNEL:
				return this.kernelVersions;
			case COMMON:
				return this.commonVersions;
			case DOCUMENT_MANAGER:
				return this.documentManagerVersions;
			case PERSONNEL_SYSTEM:
				return this.personalSystemVersions;
			case FIXED_ASSETS:
				return this.fixedAssetsVersions;
			case ORGANIZER:
				return this.organizerVersions;
			case FILE_MANAGEMENT_SYSTEM:
				return this.fileManagementSystemVersions;
			case TIME_KEEPER:
				return this.timeKeeperVersions;
			case JALTETEC_SUPPORT:
				return this.jaltetecSupportVersions;
			case ASSESSMENT:
				return this.assessmentVersions;
			case PAYROLL:
				return this.payrollVersions;
			case INVENTORY:
				return this.inventoryVersions;
			case WELFARE:
				return this.welfareVersions;
			case TASK_MANAGER:
				return this.taskManagerVersions;
			case BPMS:
				return this.bpmsVersions;
			case EDMS:
				return this.edmsVersions;
			case LOGISTICS_COMMON:
				return this.logisticsCommonVersions;
			default:
				// Reached only by a constant that has no case here; all 17 constants are listed.
				throw new IncompatibleClassChangeError();
		}
	}

	/**
	 * Keeps the given array reference and replaces any earlier one. Passing null clears the type,
	 * and versionIsSet then returns false.
	 */
	public void setVersions(SoftwareType softwareType, String[] versions) {
		switch (softwareType) {
			case KERNEL:
				this.kernelVersions = versions;
				break;
			case COMMON:
				this.commonVersions = versions;
				break;
			case DOCUMENT_MANAGER:
				this.documentManagerVersions = versions;
				break;
			case PERSONNEL_SYSTEM:
				this.personalSystemVersions = versions;
				break;
			case FIXED_ASSETS:
				this.fixedAssetsVersions = versions;
				break;
			case ORGANIZER:
				this.organizerVersions = versions;
				break;
			case FILE_MANAGEMENT_SYSTEM:
				this.fileManagementSystemVersions = versions;
				break;
			case TIME_KEEPER:
				this.timeKeeperVersions = versions;
				break;
			case JALTETEC_SUPPORT:
				this.jaltetecSupportVersions = versions;
				break;
			case ASSESSMENT:
				this.assessmentVersions = versions;
				break;
			case PAYROLL:
				this.payrollVersions = versions;
				break;
			case INVENTORY:
				this.inventoryVersions = versions;
				break;
			case WELFARE:
				this.welfareVersions = versions;
				break;
			case TASK_MANAGER:
				this.taskManagerVersions = versions;
				break;
			case BPMS:
				this.bpmsVersions = versions;
				break;
			case EDMS:
				this.edmsVersions = versions;
				break;
			case LOGISTICS_COMMON:
				this.logisticsCommonVersions = versions;
				break;
			default:
				// Unlike getVersions, a missing case here throws IllegalArgumentException. No case
				// is missing for the 17 constants.
				throw new IllegalArgumentException("Invalid software type: " + softwareType.name());
		}
	}

	/**
	 * Arrays.toString prints "null" for unset fields, so in the output an unset type is told apart
	 * from an empty one, which prints "[]".
	 */
	@Override
	public String toString() {
		return "Versions{" +
				"kernelVersions=" + Arrays.toString(kernelVersions) +
				", commonVersions=" + Arrays.toString(commonVersions) +
				", documentManagerVersions=" + Arrays.toString(documentManagerVersions) +
				", personalSystemVersions=" + Arrays.toString(personalSystemVersions) +
				", fixedAssetsVersions=" + Arrays.toString(fixedAssetsVersions) +
				", organizerVersions=" + Arrays.toString(organizerVersions) +
				", fileManagementSystemVersions=" + Arrays.toString(fileManagementSystemVersions) +
				", timeKeeperVersions=" + Arrays.toString(timeKeeperVersions) +
				", jaltetecSupportVersions=" + Arrays.toString(jaltetecSupportVersions) +
				", assessmentVersions=" + Arrays.toString(assessmentVersions) +
				", payrollVersions=" + Arrays.toString(payrollVersions) +
				", inventoryVersions=" + Arrays.toString(inventoryVersions) +
				", welfareVersions=" + Arrays.toString(welfareVersions) +
				", taskManagerVersions=" + Arrays.toString(taskManagerVersions) +
				", bpmsVersions=" + Arrays.toString(bpmsVersions) +
				", edmsVersions=" + Arrays.toString(edmsVersions) +
				", logisticsVersions=" + Arrays.toString(logisticsCommonVersions) +
				'}';
	}

	/**
	 * Example: a null array gives false, an empty array gives false, and a one-element array gives
	 * true.
	 */
	public boolean versionIsSet(SoftwareType softwareType) {
		String[] versions = getVersions(softwareType);
		return versions != null && versions.length > 0;
	}
}
