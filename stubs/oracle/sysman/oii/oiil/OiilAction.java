// Stand-in for the installer's library: the interface through which the installer calls an action.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilAction {
    String getDescription(Vector parms);

    void installAction(Vector parms, Vector vector) throws OiilActionException;

    void deinstallAction(Vector parms, Vector vector) throws OiilDeinstallException;
}
