// Stand-in for the installer's library: this process's environment, kept in memory over the JVM's
// own. No other program listens for a change notice here, so sending one only logs.
package oracle.sysman.oii.oiix;

import java.util.HashMap;
import java.util.Map;

import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;

public class OiixEnvironmentOps {
    private static final Map<String, String> s_env = new HashMap<String, String>();

    public static void setEnv(String name, String value) {
        s_env.put(name, value);
    }

    /**
     * The value set here, else the JVM's own environment, else "".
     */
    public static String getEnv(String name) {
        String value = s_env.get(name);
        if (value == null) {
            value = System.getenv(name);
        }
        return value == null ? "" : value;
    }

    public static void SendIniChangeMessage() {
        OiiolTextLogger.appendText("SendIniChangeMessage");
    }
}
