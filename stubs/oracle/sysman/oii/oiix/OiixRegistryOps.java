// Stand-in for the installer's library: the local Windows registry, in memory, with names matched
// ignoring case as in Windows.
package oracle.sysman.oii.oiix;

import java.util.HashMap;
import java.util.Map;

public class OiixRegistryOps {
    private static final Map<String, String> s_values = new HashMap<String, String>();

    /**
     * Stores the value under key\subKey; the data is stored as given.
     */
    public static void RegSetWideCharsetValue(String key, String subKey, String name, String value, boolean expand, boolean flag) {
        s_values.put(entry(key, subKey, name), value);
    }

    /**
     * The value under key\subKey, or null when it is not set.
     */
    public static String RegGetValue(String key, String subKey, String name) {
        return s_values.get(entry(key, subKey, name));
    }

    private static String entry(String key, String subKey, String name) {
        return (key + "\\" + subKey + "\\" + name).toUpperCase();
    }
}
