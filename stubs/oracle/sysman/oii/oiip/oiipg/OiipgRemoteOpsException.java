// Stand-in for the installer's library: a failed operation on a cluster node.
package oracle.sysman.oii.oiip.oiipg;

public class OiipgRemoteOpsException extends Exception {
    public String getErrorMessage() {
        return getMessage();
    }
}
