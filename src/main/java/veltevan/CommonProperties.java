/*
 * Three global mutable boolean flags, each starting false, shared through static access.
 */
package veltevan;

public class CommonProperties {
	public static boolean isAllOpen = false;
	public static boolean useCachedTrayImage = false;
	public static boolean isLicense = false;
}
