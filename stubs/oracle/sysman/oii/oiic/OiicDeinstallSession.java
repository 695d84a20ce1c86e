// Stand-in for the installer's library: the session of a deinstall, made by the installer.
package oracle.sysman.oii.oiic;

public class OiicDeinstallSession {
    private final OiicSessionContext context;

    public OiicDeinstallSession(OiicSessionContext context) {
        this.context = context;
    }

    public OiicSessionContext getSessionContext() {
        return context;
    }
}
