/*
 * Tests sssetenvnt through the installer interfaces it implements. Each case seeds a variable with
 * setSystemEnvironment or setRemoteSystemEnvironment, builds the parameter list of {name, value}
 * arrays, calls an action method, then reads back the registry value, the process environment from
 * OiixEnvironmentOps and the record kept by the session context. Install and clone calls get a
 * pull session in the list, and the cluster case swaps in a deinstall session before deinstalling.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicDeinstallSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionClusterOps;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixProgressListener;
import org.junit.jupiter.api.Test;

// Each test uses a variable of its own: the registry and environment stand-ins keep their state.
class sssetenvntTest {
    /**
     * JUnit makes a new instance for each test, so the action and the context, with its record of
     * set variables, start fresh every time.
     */
    private final sssetenvnt action = new sssetenvnt();
    private final OiicSessionContext context = new OiicSessionContext();

    // The parameter list as the installer builds it: {name, value} pairs.
    private static Vector<Object> parms(Object... pairs) {
        Vector<Object> list = new Vector<Object>();
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException at
        // pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(new Object[] { pairs[i], pairs[i + 1] });
        }
        return list;
    }

    /**
     * Seeds the registry with before, appends an install-mode session after the given pairs, runs
     * installAction and returns the registry value it left.
     */
    private String install(String name, String before, Object... more) throws Exception {
        action.setSystemEnvironment(name, before);
        Vector<Object> list = parms(more);
        list.add(new Object[] { "installSession", new OiicPullSession(context, true, false) });
        ((OiilAction) action).installAction(list, new Vector());
        return action.getSystemEnvironment(name);
    }

    @Test
    void installPrependsAndRecordsTheExpandedValue() throws Exception {
        List<String> status = new ArrayList<String>();
        OiixProgressListener listener = status::add;
        // Worked case: "A;X;B" with value X becomes "X;A;B", the existing entry moving to the
        // front rather than appearing twice; the same text goes to the process and the record, and
        // the first status message names both the variable and the value.
        assertEquals("X;A;B", install("SETENV_PREPEND", "A;X;B", "name", "SETENV_PREPEND", "value", "X", "ProgressListener", listener));
        assertEquals("X;A;B", context.getEnvironmentVariablesSet().get("SETENV_PREPEND"));
        assertEquals("X;A;B", OiixEnvironmentOps.getEnv("SETENV_PREPEND"));
        assertTrue(status.get(0).contains("SETENV_PREPEND") && status.get(0).contains("X"), status.toString());
    }

    @Test
    void descriptionNamesTheVariableAndValue() {
        String text = ((OiilAction) action).getDescription(parms("name", "SETENV_DESC", "value", "C:\\x"));
        assertTrue(text.contains("SETENV_DESC") && text.contains("C:\\x") && !text.contains("%1%"), text);
    }

    @Test
    void appendAndCloneWithReplace() throws Exception {
        // Appending to "A;X;B" gives "A;B;X"; cloning with replace then sets the whole value to
        // "X".
        assertEquals("A;B;X", install("SETENV_APPEND", "A;X;B", "name", "SETENV_APPEND", "value", "X", "append", Boolean.TRUE));
        action.setSystemEnvironment("SETENV_REPLACE", "A;X;B");
        ((OiilActionCloneCapable) action).cloneAction(parms("name", "SETENV_REPLACE", "value", "X", "replace", Boolean.TRUE,
                "installSession", new OiicPullSession(context, false, true)), new Vector());
        assertEquals("X", action.getSystemEnvironment("SETENV_REPLACE"));
        assertEquals("X", context.getEnvironmentVariablesSet().get("SETENV_REPLACE"));
    }

    @Test
    void referencesStayInTheRegistryAndAreExpandedElsewhere() throws Exception {
        OiixEnvironmentOps.setEnv("SETENV_DIR", "C:\\d");
        // The registry keeps %SETENV_DIR% as written while the process and the record get
        // C:\d\bin; %SETENV_NONE% is unset, so it stays as written everywhere.
        assertEquals("%SETENV_DIR%\\bin;%SETENV_NONE%", install("SETENV_REF", "%SETENV_NONE%", "name", "SETENV_REF", "value", "%SETENV_DIR%\\bin"));
        assertEquals("C:\\d\\bin;%SETENV_NONE%", OiixEnvironmentOps.getEnv("SETENV_REF"));
        assertEquals("C:\\d\\bin;%SETENV_NONE%", context.getEnvironmentVariablesSet().get("SETENV_REF"));
    }

    @Test
    void doNotPersistEnvChangesOnlyTheProcess() throws Exception {
        // doNotPersistEnv leaves the registry at "A" but still prepends X in the process.
        assertEquals("A", install("SETENV_PROCESS", "A", "name", "SETENV_PROCESS", "value", "X", "doNotPersistEnv", Boolean.TRUE));
        assertEquals("X;A", OiixEnvironmentOps.getEnv("SETENV_PROCESS"));
    }

    @Test
    void missingValueOrTooLongValueIsRefused() throws Exception {
        // With no value, install fails with the InvalidInputException_desc text and deinstall with
        // OiilDeinstallException; the 9000-character value is refused by name and the registry
        // keeps "A".
        OiilActionException invalid = assertThrows(OiilActionException.class, () -> install("SETENV_BAD", "A", "name", "SETENV_BAD"));
        assertEquals(OiActionGeneralRes.getString("InvalidInputException_desc"), invalid.getMessage());
        assertThrows(OiilDeinstallException.class, () -> ((OiilAction) action).deinstallAction(parms("name", "SETENV_BAD"), new Vector()));
        OiilActionException tooLong = assertThrows(OiilActionException.class,
                () -> install("SETENV_BAD", "A", "name", "SETENV_BAD", "value", "x".repeat(9000)));
        assertTrue(tooLong.getMessage().contains("SETENV_BAD"), tooLong.getMessage());
        assertEquals("A", action.getSystemEnvironment("SETENV_BAD"));
    }

    // The limit is set when the class loads, so a fresh loader sees the Windows 10 version.
    @Test
    void windowsTenTakesTheLongLimit() throws Exception {
        // os.version is a JVM-wide property, so it is restored in finally for the tests that
        // follow.
        String osVer = System.getProperty("os.version");
        System.setProperty("os.version", "10.0");
        URL classes = sssetenvnt.class.getProtectionDomain().getCodeSource().getLocation();
        // With the platform loader as parent, the class is not taken from the test's loader, so it
        // loads again and reads os.version 10.0; being a different class from the sssetenvnt seen
        // here, it is called by reflection, since a cast would fail.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader())) {
            Object fresh = loader.loadClass("sssetenvnt").getConstructor().newInstance();
            fresh.getClass().getMethod("installAction", Vector.class, Vector.class)
                    .invoke(fresh, parms("name", "SETENV_LONG", "value", "x".repeat(2000)), new Vector());
            assertEquals(2000, ((String) fresh.getClass().getMethod("getSystemEnvironment", String.class).invoke(fresh, "SETENV_LONG")).length());
        } finally {
            System.setProperty("os.version", osVer);
        }
    }

    @Test
    void deinstallRemovesOnlyTheEntry() throws Exception {
        // Deinstall removes the entry ignoring case, "A;x;B" minus X giving "A;B", and leaves the
        // other entries in order.
        action.setSystemEnvironment("SETENV_REMOVE", "A;x;B");
        ((OiilAction) action).deinstallAction(parms("name", "SETENV_REMOVE", "value", "X"), new Vector());
        assertEquals("A;B", action.getSystemEnvironment("SETENV_REMOVE"));
    }

    @Test
    void clusterInstallAndDeinstallChangeEachNode() throws Exception {
        String[] nodes = { "node1", "node2" };
        for (String node : nodes) {
            action.setRemoteSystemEnvironment("SETENV_CLUSTER", "A;B", "home", node);
        }
        // ORACLE_HOME names the same home the nodes were seeded with.
        context.setVariable("ORACLE_HOME", "home");
        Object[] session = { "installSession", new OiicPullSession(context, true, false) };
        Vector<Object> list = parms("name", "SETENV_CLUSTER", "value", "X", "append", Boolean.TRUE, "remoteNodes", nodes);
        list.add(session);
        ((OiilActionClusterOps) action).clusterInstallAction(list, new Vector());
        for (String node : nodes) {
            assertEquals("A;B;X", action.getRemoteSystemEnvironment("SETENV_CLUSTER", node));
        }
        // list holds this array, so replacing its second slot makes the same list carry a
        // deinstall session, after which each node is expected back at "A;B".
        session[1] = new OiicDeinstallSession(context);
        ((OiilActionClusterOps) action).clusterDeinstallAction(list, new Vector());
        for (String node : nodes) {
            assertEquals("A;B", action.getRemoteSystemEnvironment("SETENV_CLUSTER", node));
        }
    }
}
