// Stand-in for the installer's library: fills symbols in a text.
package oracle.sysman.oii.oiix;

public class OiixInstantiateString {
    /**
     * Replaces each symbols[i] in text with values[i].
     */
    public static String processString(String text, String[] symbols, String[] values) {
        for (int i = 0; i < symbols.length; ++i) {
            text = text.replace(symbols[i], values[i]);
        }
        return text;
    }
}
