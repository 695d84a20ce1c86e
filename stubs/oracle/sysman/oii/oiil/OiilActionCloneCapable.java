// Stand-in for the installer's library: an action that the installer can also call when cloning.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilActionCloneCapable {
    void cloneAction(Vector parms, Vector vector) throws OiilActionException;
}
