/*
 * Static state shared for package lookup: getPackageId maps a name to its id, or to -1 when the
 * name is absent or null, and getCurrentPackage turns an unset current package into an empty
 * string.
 */
package com.elvator.common;

import java.util.Map;

public final class PackageIndex
{
	public static final Map packageIds = new PackageIdMap();
	public static int selectedIndex;
	public static String currentPackage = null;

	public static int getPackageId(final String packageName)
	{
		final Object retValue = PackageIndex.packageIds
				.get(packageName);
		return (retValue != null) ? ((Integer) retValue).intValue() : -1;
	}

	public static String getCurrentPackage()
	{
		return PackageIndex.currentPackage == null ? ""
				: PackageIndex.currentPackage;
	}
}
