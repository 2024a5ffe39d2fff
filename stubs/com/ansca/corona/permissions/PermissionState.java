/*
 * Stand-in for the Corona runtime's PermissionState, which no registry serves.
 */
package com.ansca.corona.permissions;

public enum PermissionState {
	GRANTED, DENIED, MISSING
}
