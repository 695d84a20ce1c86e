// Stand-in for the installer's library: named in throws and catch clauses only.
package oracle.sysman.oii.oiil;

public class OiilNativeException extends Exception {
}
