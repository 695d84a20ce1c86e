/*
 * Adds, moves, replaces or removes one entry in a Windows system environment variable stored in
 * the registry under Session Manager\Environment, on the local machine and on remote cluster
 * nodes. The installer passes each action a Vector of named parameters that retItem looks up. The
 * install path reads the current value, rebuilds it with getNewPath (removeEntry first, then
 * prepend, append or replace), rejects it if it reaches s_pathLimit, and writes it to the registry
 * and the process environment. Deinstall reads the value, removes the entry and writes it back.
 * The static s_pathLimit is fixed once at class load, and the save, undo and commit hooks do
 * nothing.
 */
import java.text.MessageFormat;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicDeinstallSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionClusterOps;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteFileOperationException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiip.osd.win32.OiipwClusterWindowsOps;
import oracle.sysman.oii.oiip.osd.win32.OiipwWin32NativeCalls;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixRegistryOps;

public class sssetenvnt implements OiilAction, OiilActionCloneCapable, OiilActionClusterOps {
    /**
     * Maximum length, exclusive, of a rebuilt value: it starts at 1023, the static block raises it
     * to 8191 for the listed systems, and a system property may then override either value.
     */
    private static int s_pathLimit = 1023;
    private static final String WINDOWS_XP_OS_NAME = "Windows XP";
    private static final String WINDOWS_2003_OS_NAME = "Windows 2003";
    private static final String WINDOWS_2003_SERVER_OS_NAME = "Windows Server 2003";
    private static final String WINDOWS_MIN_OS_VER_WITH_NEW_PATH_LIMIT = "5.0";
    /**
     * key and subKey address the variable for local registry reads and writes and for remote
     * writes, while S_KEY joins them into the single path used for remote reads.
     */
    private static String key;
    private static String subKey;
    private static String S_KEY;

    static {
        String osName = OiixPlatform.getCurrentPlatformOSName();
        String osVer = OiixPlatform.getCurrentPlatformOSVer();
        // The OS version is compared as a string, so "5.1" and "6.0" are above "5.0", while "5.0"
        // itself keeps the 1023 limit unless it matches one of the names. A major version of two
        // digits, such as "10.0", is above "5.0" too.
        if (osName.equals(WINDOWS_XP_OS_NAME) || osName.equals(WINDOWS_2003_OS_NAME) || osName.equals(WINDOWS_2003_SERVER_OS_NAME) || osVer.compareTo(WINDOWS_MIN_OS_VER_WITH_NEW_PATH_LIMIT) > 0 || osVer.matches("\\d\\d.*")) {
            s_pathLimit = 8191;
        }
        // The property name ends with the platform and its OS version. Integer.getInteger gives
        // null when the property is unset or not an integer, which keeps the computed limit.
        // Because the override is applied after the OS check, it wins over it.
        Integer limitOverride = Integer.getInteger("oracle.installer.system_env_limit." + OiixPlatform.getCurrentPlatform() + "." + OiixPlatform.getCurrentPlatformOSVer());
        if (limitOverride != null) {
            s_pathLimit = limitOverride.intValue();
            OiiolTextLogger.appendText("Setting path limit to" + s_pathLimit);
        }
        key = "HKEY_LOCAL_MACHINE";
        subKey = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
        S_KEY = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
    }

    /**
     * Fills %1% and %2% in the resource template with the name and value parameters, so both must
     * be present in parms.
     */
    public String getDescription(Vector parms) {
        String[] symbols = new String[2];
        String[] values = new String[2];
        symbols[0] = "%1%";
        symbols[1] = "%2%";
        values[0] = new String((String) retItem(parms, "name"));
        values[1] = new String((String) retItem(parms, "value"));
        return OiixInstantiateString.processString(OiActionGeneralRes.getString("setenv_NT_desc"), symbols, values);
    }

    /**
     * Runs the normal install, and setVariable records the result in the session context in clone
     * mode as well.
     */
    public void cloneAction(Vector parms, Vector vector) throws OiilActionException {
        installAction(parms, vector);
    }

    /**
     * Flags that are not in parms default to false. getNewPath tests append before replace, so
     * append wins when both are set.
     */
    public void installAction(Vector parms, Vector vector) throws OiilActionException {
        String name = (String) retItem(parms, "name");
        String value = (String) retItem(parms, "value");
        if (name == null || value == null) {
            String msgKey = "InvalidInputException";
            String msgVal = OiActionGeneralRes.getString("InvalidInputException_desc");
            throw new OiilActionException(msgKey, msgVal);
        } else {
            boolean append = false;
            Boolean appendVal = (Boolean) retItem(parms, "append");
            if (appendVal != null) {
                append = appendVal.booleanValue();
            }
            boolean replace = false;
            Boolean replaceVal = (Boolean) retItem(parms, "replace");
            if (replaceVal != null) {
                replace = replaceVal.booleanValue();
            }
            boolean doNotPersistEnv = false;
            Boolean doNotPersist = (Boolean) retItem(parms, "doNotPersistEnv");
            if (doNotPersist != null) {
                doNotPersistEnv = doNotPersist.booleanValue();
            }
            OiixProgressListener progListener = (OiixProgressListener) retItem(parms, "ProgressListener");
            if (progListener != null) {
                Object[] progValues = new Object[] { name, value };
                progListener.setStatus(MessageFormat.format(OiActionGeneralRes.getString("S_SETENV_PROG_MSG"), progValues));
            }
            try {
                // An OiilNativeException from the registry read or write is caught and not
                // rethrown, so the action returns without the update, while the
                // ValueTooLongException from the length check still reaches the caller.
                setVariable(name, value, append, replace, (OiicPullSession) retItem(parms, "installSession"), doNotPersistEnv);
            } catch (OiilNativeException e) {
            }
        }
    }

    /**
     * Example: with current "C:\a;C:\b" and newEntry "C:\b", removeEntry gives "C:\a". Append then
     * gives "C:\a;C:\b", prepend gives "C:\b;C:\a", and replace gives "C:\b". An empty current
     * value gets no separator, so the result is just newEntry.
     */
    private String getNewPath(String currentPath, String newEntry, boolean append, boolean replace) {
        currentPath = currentPath.trim();
        // Dropping an existing copy first keeps the entry from appearing twice and moves it to the
        // requested end.
        currentPath = removeEntry(currentPath, newEntry);
        String result;
        if (append) {
            // A ";" is added only when both parts are non-empty and none is already there, so no
            // leading, trailing or doubled separator is introduced.
            if (!currentPath.endsWith(";") && newEntry.length() > 0 && currentPath.length() > 0) {
                currentPath += ";";
            }
            result = currentPath + newEntry;
        } else if (replace) {
            result = newEntry;
        } else {
            if (!newEntry.endsWith(";") && newEntry.length() > 0 && currentPath.length() > 0) {
                newEntry += ";";
            }
            result = newEntry + currentPath;
        }
        return result;
    }

    /**
     * Always persists, because it passes doNotPersistEnv as false.
     */
    private void setVariable(String name, String value, boolean append, boolean replace, OiicPullSession session) throws OiilNativeException, OiilActionException {
        this.setVariable(name, value, append, replace, session, false);
    }

    /**
     * The length check runs before any write, so an over-long result leaves both the registry and
     * the process environment unchanged.
     */
    private void setVariable(String name, String value, boolean append, boolean replace, OiicPullSession session, boolean doNotPersistEnv) throws OiilNativeException, OiilActionException {
        String envValue = getSystemEnvironment(name);
        String expandedPath = getNewPath(envValue, value, append, replace);
        // The limit applies to the unexpanded text, which is the form stored in the registry.
        if (expandedPath.length() >= s_pathLimit) {
            String msgKey = "ValueTooLongException";
            String msgVal = MessageFormat.format(OiActionGeneralRes.getString("ValueTooLongException_desc"), name, "" + s_pathLimit);
            throw new OiilActionException(msgKey, msgVal);
        }
        setSystemEnvironment(name, expandedPath, doNotPersistEnv);
        // Expansion happens after the write, so the registry keeps any %VAR% references while the
        // session records the expanded form.
        expandedPath = OiipwWin32NativeCalls.expandEnvironmentStrings(expandedPath);
        // Only install and clone sessions record the variable, and a null session skips the
        // recording.
        if (session != null && (session.isInstallMode() || session.isCloneMode())) {
            session.getSessionContext().setEnvironmentVariablesSet(name, expandedPath);
        }
    }

    /**
     * Always writes the remote value, because it passes doNotPersistEnv as false.
     */
    private void setRemoteVariable(String name, String value, boolean append, boolean replace, String cfgLoc, String node) throws OiilActionException, OiipgRemoteOpsException, OiipgRemoteFileOperationException {
        this.setRemoteVariable(name, value, append, replace, cfgLoc, node, false);
    }

    /**
     * A failed remote read propagates like a write failure, so the node's variable is never
     * rebuilt from value alone.
     */
    private void setRemoteVariable(String name, String value, boolean append, boolean replace, String cfgLoc, String node, boolean doNotPersistEnv) throws OiilActionException, OiipgRemoteOpsException, OiipgRemoteFileOperationException {
        String path = getRemoteSystemEnvironment(name, node);
        String result = getNewPath(path, value, append, replace);
        if (result.length() >= s_pathLimit) {
            String msgKey = "ValueTooLongException";
            String msgVal = MessageFormat.format(OiActionGeneralRes.getString("ValueTooLongException_desc"), name, "" + s_pathLimit);
            throw new OiilActionException(msgKey, msgVal);
        }
        // Unlike the local path, the flag skips the remote update entirely, so the value is only
        // computed and length-checked.
        if (doNotPersistEnv != true) {
            setRemoteSystemEnvironment(name, result, cfgLoc, node);
        }
    }

    /**
     * Matching ignores case and removes only the first match. Example: "C:\A;C:\b" minus "c:\a"
     * gives working strings "C:\A;C:\b;" and "c:\a;", a match at index 0, the result "C:\b;", and
     * then "C:\b".
     */
    private String removeEntry(String path, String toRemove) {
        String origPath = path;
        path = path.trim();
        if (path.length() == 0) {
            return "";
        }
        toRemove = toRemove.trim();
        boolean origEndsWithSemicolon = true;
        if (!path.endsWith(";")) {
            origEndsWithSemicolon = false;
            path = path + ";";
        }
        if (!toRemove.endsWith(";")) {
            toRemove += ";";
        }
        // The index comes from the lowercase copy but is applied to path, so the kept parts retain
        // their original case.
        String pathToCompare = path.toLowerCase();
        toRemove = toRemove.toLowerCase();
        int indexToRemove = pathToCompare.indexOf(toRemove);
        if (indexToRemove == -1) {
            // On no match the untrimmed original is returned, whereas a match returns a trimmed
            // result.
            return origPath;
        }
        String beginningString = path.substring(0, indexToRemove);
        String endingString = path.substring(indexToRemove + toRemove.length(), path.length());
        String result = beginningString + endingString;
        // The trailing ";" added above is dropped again only when the input had none.
        if (!origEndsWithSemicolon && result.endsWith(";")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Removes value from the local variable without a length check. OiilNativeException is caught
     * and not rethrown here, as in installAction.
     */
    public void deinstallAction(Vector parms, Vector vector) throws OiilDeinstallException {
        String name = (String) retItem(parms, "name");
        String value = (String) retItem(parms, "value");
        if (name == null || value == null) {
            String msgKey = "InvalidInputException";
            String msgVal = OiActionGeneralRes.getString("InvalidInputException_desc");
            throw new OiilDeinstallException(msgKey, msgVal);
        } else {
            boolean doNotPersistEnv = false;
            Boolean doNotPersist = (Boolean) retItem(parms, "doNotPersistEnv");
            if (doNotPersist != null) {
                doNotPersistEnv = doNotPersist.booleanValue();
            }
            try {
                String envValue = getSystemEnvironment(name);
                setSystemEnvironment(name, removeEntry(envValue, value), doNotPersistEnv);
            } catch (OiilNativeException e) {
            }
        }
    }

    /**
     * Does nothing when remoteNodes is null or empty. Nodes are updated in order, so an exception
     * stops the loop and earlier nodes keep their new value.
     */
    public void clusterInstallAction(Vector parms, Vector vector) throws OiilActionException {
        String[] nodes = (String[]) retItem(parms, "remoteNodes");
        if (nodes != null && nodes.length > 0) {
            boolean append;
            boolean replace;
            boolean doNotPersistEnv;
            String name = (String) retItem(parms, "name");
            String value = (String) retItem(parms, "value");
            if (name == null || value == null) {
                String msgKey = "InvalidInputException";
                String msgVal = OiActionGeneralRes.getString("InvalidInputException_desc");
                throw new OiilActionException(msgKey, msgVal);
            }
            append = false;
            Boolean appendVal = (Boolean) retItem(parms, "append");
            if (appendVal != null) {
                append = appendVal.booleanValue();
            }
            replace = false;
            Boolean replaceVal = (Boolean) retItem(parms, "replace");
            if (replaceVal != null) {
                replace = replaceVal.booleanValue();
            }
            doNotPersistEnv = false;
            Boolean doNotPersist = (Boolean) retItem(parms, "doNotPersistEnv");
            if (doNotPersist != null) {
                doNotPersistEnv = doNotPersist.booleanValue();
            }
            OiixProgressListener progListener = (OiixProgressListener) retItem(parms, "ProgressListener");
            if (progListener != null) {
                Object[] progValues = new Object[] { name, value };
                progListener.setStatus(MessageFormat.format(OiActionGeneralRes.getString("S_SETENV_PROG_MSG"), progValues));
            }
            OiicPullSession session = (OiicPullSession) retItem(parms, "installSession");
            // The session's ORACLE_HOME is passed to each remote write as cfgLoc for updateEnv, so
            // a session must be supplied whenever nodes are given.
            String oraHome = (String) session.getSessionContext().getVariable("ORACLE_HOME").getValue();
            try {
                for (int i = 0; i < nodes.length; ++i) {
                    setRemoteVariable(name, value, append, replace, oraHome, nodes[i], doNotPersistEnv);
                }
            } catch (OiipgRemoteOpsException e) {
                String errMsg = e.getErrorMessage();
                throw new OiilActionException("Cluster Exception", errMsg);
            } catch (OiipgRemoteFileOperationException e) {
                throw new OiilActionException("RemoteFileOperationException", e.getErrorMessage());
            }
        }
    }

    /**
     * Unlike install, an empty node array still reaches the session lookup below, so the session
     * is needed even when there are no nodes.
     */
    public void clusterDeinstallAction(Vector parms, Vector vector) throws OiilDeinstallException {
        String[] nodes = (String[]) retItem(parms, "remoteNodes");
        if (nodes != null) {
            String name = (String) retItem(parms, "name");
            String value = (String) retItem(parms, "value");
            if (name == null || value == null) {
                String msgKey = "InvalidInputException";
                String msgVal = OiActionGeneralRes.getString("InvalidInputException_desc");
                throw new OiilDeinstallException(msgKey, msgVal);
            }
            boolean doNotPersistEnv = false;
            Boolean doNotPersist = (Boolean) retItem(parms, "doNotPersistEnv");
            if (doNotPersist != null) {
                doNotPersistEnv = doNotPersist.booleanValue();
            }
            OiicDeinstallSession session = (OiicDeinstallSession) retItem(parms, "installSession");
            String oraHome = (String) session.getSessionContext().getVariable("ORACLE_HOME").getValue();
            if (nodes.length > 0) {
                try {
                    // As in install, a failed remote read stops the loop, because the exception is
                    // not caught per node.
                    for (int i = 0; i < nodes.length; ++i) {
                        String currEnv = removeEntry(getRemoteSystemEnvironment(name, nodes[i]), value);
                        // With doNotPersistEnv the remote value is still read, but nothing is
                        // written.
                        if (doNotPersistEnv != true) {
                            setRemoteSystemEnvironment(name, currEnv, oraHome, nodes[i]);
                        }
                    }
                } catch (OiipgRemoteOpsException e) {
                    String errMsg = e.getErrorMessage();
                    throw new OiilDeinstallException("Cluster Exception", errMsg);
                } catch (OiipgRemoteFileOperationException e) {
                    throw new OiilDeinstallException("RemoteFileOperationException", e.getErrorMessage());
                }
            }
        }
    }

    /**
     * These save, undo and commit hooks record and restore nothing, so an undo leaves the variable
     * as the install or deinstall left it.
     */
    public void saveAndInstallAction(Vector parms, Vector vector1, Vector vector2) throws OiilActionException {
    }

    public void saveAndDeinstallAction(Vector parms, Vector vector1, Vector vector2, Vector vector3) throws OiilDeinstallException {
    }

    public void undoInstallAction(Vector parms, Vector vector1, Vector vector2) throws OiilUndoException {
    }

    public void undoDeinstallAction(Vector parms, Vector vector1, Vector vector2, Vector vector3) throws OiilUndoException {
    }

    public void commitInstallAction(Vector parms, Vector vector1, Vector vector2, Vector vector3) throws OiilCommitException {
    }

    public void commitDeinstallAction(Vector parms, Vector vector1, Vector vector2) throws OiilCommitException {
    }

    /**
     * Delegates the named lookup to OiilLibraryHelper, and callers cast the result, so a parameter
     * of another type fails at the cast.
     */
    Object retItem(Vector unorderedList, String key) {
        return OiilLibraryHelper.retItem(unorderedList, key);
    }

    /**
     * A missing value gives "", so callers never receive null. A native read error is passed on,
     * so no caller writes back a value built from nothing.
     */
    public String getSystemEnvironment(String name) throws OiilNativeException {
        String value = ssOiGeneralClassw32221.RegGetValue(key, subKey, name);
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Remote counterpart of getSystemEnvironment: it reads through S_KEY, maps a missing value to
     * "", and lets OiipgRemoteOpsException propagate.
     */
    public String getRemoteSystemEnvironment(String name, String node) throws OiipgRemoteOpsException {
        String result = OiipwClusterWindowsOps.getRegStringDataOnNode(S_KEY, name, node);
        if (result == null) {
            result = "";
        }
        return result;
    }

    public void setSystemEnvironment(String name, String value) throws OiilNativeException {
        this.setSystemEnvironment(name, value, false);
    }

    /**
     * The process environment always receives the expanded value. Without the flag the raw value
     * goes to the registry first, and SendIniChangeMessage is called last, after both updates.
     */
    public void setSystemEnvironment(String name, String value, boolean doNotPersistEnv) throws OiilNativeException {
        if (doNotPersistEnv == true) {
            // Each branch prints its mode to standard output.
            System.out.println("doNotPersistEnv");
            OiixEnvironmentOps.setEnv(name, OiipwWin32NativeCalls.expandEnvironmentStrings(value));
        } else {
            System.out.println("PersistEnv");
            OiixRegistryOps.RegSetWideCharsetValue(key, subKey, name, value, true, false);
            OiixEnvironmentOps.setEnv(name, OiipwWin32NativeCalls.expandEnvironmentStrings(value));
            OiixEnvironmentOps.SendIniChangeMessage();
        }
    }

    /**
     * The single node is wrapped in an array for the cluster calls. The registry write comes
     * before updateEnv, which receives cfgLoc, the ORACLE_HOME of the caller.
     */
    public void setRemoteSystemEnvironment(String name, String value, String cfgLoc, String node) throws OiipgRemoteOpsException, OiipgRemoteFileOperationException {
        String[] nodes = new String[] { node };
        OiipwClusterWindowsOps.registrySetValue(key, subKey, name, value, true, nodes);
        OiipwClusterWindowsOps.updateEnv(nodes, cfgLoc);
    }
}
