/*
 * Reads the running JVM's major version once from the java.version property and caches it in a
 * static field, handling both the legacy 1.x scheme and the newer one.
 */
package util.version;

public class JavaVersion {

    private static final int MAJOR_VERSION = parseMajorVersion();

    private static int parseMajorVersion() {
        final String version = System.getProperty("java.version");
        final String[] parts = version.split("[._+-]");
        final int majorVersion = Integer.parseInt(parts[0]);
        // Legacy strings put the major version after a leading 1. For example, 1.8.0_292 splits to
        // 1, 8, 0, 292 and yields 8, while 17.0.2 yields 17.
        if (majorVersion == 1 && parts.length > 1) {
            return Integer.parseInt(parts[1]);
        }
        return majorVersion;
    }

    public static int getMajorVersion() {
        return MAJOR_VERSION;
    }

    public static boolean isJava9OrLater() {
        return MAJOR_VERSION >= 9;
    }

}
