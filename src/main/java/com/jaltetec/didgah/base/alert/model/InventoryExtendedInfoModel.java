/*
 * Holds a single workflow use-case type string.
 */
package com.jaltetec.didgah.base.alert.model;

public class InventoryExtendedInfoModel {

    public String WorkflowUseCaseType;
}
