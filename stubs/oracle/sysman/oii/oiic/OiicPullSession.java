// Stand-in for the installer's library: the session of an install or clone, made by the installer.
package oracle.sysman.oii.oiic;

public class OiicPullSession {
    private final OiicSessionContext context;
    private final boolean installMode;
    private final boolean cloneMode;

    public OiicPullSession(OiicSessionContext context, boolean installMode, boolean cloneMode) {
        this.context = context;
        this.installMode = installMode;
        this.cloneMode = cloneMode;
    }

    public boolean isInstallMode() {
        return installMode;
    }

    public boolean isCloneMode() {
        return cloneMode;
    }

    public OiicSessionContext getSessionContext() {
        return context;
    }
}
