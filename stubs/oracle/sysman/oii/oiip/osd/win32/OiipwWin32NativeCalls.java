// Stand-in for the installer's native Windows calls: %NAME% expansion against the process
// environment kept by OiixEnvironmentOps.
package oracle.sysman.oii.oiip.osd.win32;

import oracle.sysman.oii.oiix.OiixEnvironmentOps;

public class OiipwWin32NativeCalls {
    /**
     * Replaces each %NAME% whose variable is set with its value; any other stays as written, and
     * its closing '%' may open the next reference.
     */
    public static String expandEnvironmentStrings(String text) {
        StringBuilder result = new StringBuilder();
        int start = 0;
        int open = text.indexOf('%');
        while (open != -1) {
            int close = text.indexOf('%', open + 1);
            if (close == -1) {
                break;
            }
            String value = OiixEnvironmentOps.getEnv(text.substring(open + 1, close));
            if (value.length() > 0) {
                result.append(text, start, open).append(value);
                start = close + 1;
                open = text.indexOf('%', start);
            } else {
                open = close;
            }
        }
        return result.append(text.substring(start)).toString();
    }
}
