// Stand-in for the installer's cluster operations: one in-memory registry per node, names matched
// ignoring case as in Windows. Refreshing a node's environment has no remote machine here: it logs.
package oracle.sysman.oii.oiip.osd.win32;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;

public class OiipwClusterWindowsOps {
    private static final Map<String, String> s_nodeValues = new HashMap<String, String>();

    /**
     * Sets the value under key\subKey on each node; the data is stored as given.
     */
    public static void registrySetValue(String key, String subKey, String name, String value, boolean expand, String[] nodes) {
        for (String node : nodes) {
            s_nodeValues.put(entry(node, key + "\\" + subKey, name), value);
        }
    }

    /**
     * The value under the full key path on the node, or null when it is not set.
     */
    public static String getRegStringDataOnNode(String keyPath, String name, String node) {
        return s_nodeValues.get(entry(node, keyPath, name));
    }

    public static void updateEnv(String[] nodes, String cfgLoc) {
        OiiolTextLogger.appendText("updateEnv " + Arrays.toString(nodes) + " " + cfgLoc);
    }

    private static String entry(String node, String keyPath, String name) {
        return (node + "|" + keyPath + "\\" + name).toUpperCase();
    }
}
