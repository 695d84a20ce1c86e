// Stand-in for the installer's library: a deinstall action failed; the message names the reason.
package oracle.sysman.oii.oiil;

public class OiilDeinstallException extends Exception {
    public OiilDeinstallException(String key, String message) {
        super(message);
    }
}
