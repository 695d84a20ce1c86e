// Stand-in for the installer's library: receives an action's progress status.
package oracle.sysman.oii.oiix;

public interface OiixProgressListener {
    void setStatus(String text);
}
