// Stand-in for the Paper API.
package org.bukkit.permissions;

public enum PermissionDefault { TRUE, OP }
