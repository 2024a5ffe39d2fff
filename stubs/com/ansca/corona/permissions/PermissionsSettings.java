/*
 * Stand-in for the Corona runtime's PermissionsSettings, which no registry serves: the permissions
 * of one request, and whether its answer has been handled.
 */
package com.ansca.corona.permissions;

public class PermissionsSettings {
	final String[] permissions;
	boolean serviced;

	public PermissionsSettings(String... permissions) {
		this.permissions = permissions;
	}

	public void markAsServiced() {
		serviced = true;
	}
}
