// Stand-in for the installer's library: reads the parameter list the installer hands to an action.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public class OiilLibraryHelper {
    /**
     * The list holds Object[] {name, value} pairs; gives the value named key, or null.
     */
    public static Object retItem(Vector list, String key) {
        for (Object item : list) {
            Object[] pair = (Object[]) item;
            if (key.equals(pair[0])) {
                return pair[1];
            }
        }
        return null;
    }
}
