// Stand-in for the installer's library: the platform, read from the JVM's own system properties.
package oracle.sysman.oii.oiix;

public class OiixPlatform {
    public static String getCurrentPlatformOSName() {
        return System.getProperty("os.name");
    }

    public static String getCurrentPlatformOSVer() {
        return System.getProperty("os.version");
    }

    public static String getCurrentPlatform() {
        return System.getProperty("os.arch");
    }
}
