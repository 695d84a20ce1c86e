// Stand-in for the installer's library: an action that the installer also calls for cluster nodes.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilActionClusterOps {
    void clusterInstallAction(Vector parms, Vector vector) throws OiilActionException;

    void clusterDeinstallAction(Vector parms, Vector vector) throws OiilDeinstallException;
}
