// Stand-in for the installer's library: the install log, written to standard output.
package oracle.sysman.oii.oiio.oiiol;

public class OiiolTextLogger {
    public static void appendText(String text) {
        System.out.println(text);
    }
}
