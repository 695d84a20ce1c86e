// Stand-in for the installer's library: an action failed; the message names the reason.
package oracle.sysman.oii.oiil;

public class OiilActionException extends Exception {
    public OiilActionException(String key, String message) {
        super(message);
    }
}
