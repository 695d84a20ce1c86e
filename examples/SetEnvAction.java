// Does the installer's part for the set-environment action: builds the parameter list and the
// sessions, calls sssetenvnt through the installer's interfaces, and prints the registry, what the
// session recorded and each node's value after each step. Run after the build:
//   java -cp target/classes examples/SetEnvAction.java NAME [VALUE] [WORD]...
// Each WORD append, replace, clone or doNotPersistEnv sets that choice; any other names a node.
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
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixProgressListener;

public class SetEnvAction {
    public static void main(String[] args) throws Exception {
        // The first argument is required; with no arguments the array access throws
        // ArrayIndexOutOfBoundsException before anything is printed.
        String name = args[0];
        Vector<Object> parms = new Vector<Object>();
        parms.add(new Object[] { "name", name });
        // The value pair is added only when a second argument is given; the tests expect
        // installAction to refuse a list without it, which the catch below prints as an error.
        if (args.length > 1) {
            parms.add(new Object[] { "value", args[1] });
        }
        boolean clone = false;
        List<String> nodeList = new ArrayList<String>();
        // Words from the third argument on: "clone" only sets the flag and never enters the list,
        // each of the three choice words adds a {word, TRUE} pair, and a repeated word adds a
        // second pair; "NAME X append n1" gives an append pair and the node list [n1].
        for (int i = 2; i < args.length; ++i) {
            if (args[i].equals("clone")) {
                clone = true;
            } else if (List.of("append", "replace", "doNotPersistEnv").contains(args[i])) {
                parms.add(new Object[] { args[i], Boolean.TRUE });
            } else {
                nodeList.add(args[i]);
            }
        }
        String[] nodes = nodeList.toArray(new String[0]);
        OiixProgressListener listener = text -> System.out.println("status: " + text);
        parms.add(new Object[] { "ProgressListener", listener });
        OiicSessionContext context = new OiicSessionContext();
        // The working directory serves as ORACLE_HOME in the context and as the home each node is
        // seeded with below.
        String home = System.getProperty("user.dir");
        context.setVariable("ORACLE_HOME", home);
        // The pair is kept in a variable so its second slot can be swapped for a deinstall session
        // later; the pull session is in install mode unless clone is chosen, and then in clone
        // mode.
        Object[] session = new Object[] { "installSession", new OiicPullSession(context, !clone, clone) };
        parms.add(session);
        if (nodes.length > 0) {
            parms.add(new Object[] { "remoteNodes", nodes });
        }

        sssetenvnt action = new sssetenvnt();
        // The machine's state before the install: this process's value, in the registry and on
        // each node.
        String before = OiixEnvironmentOps.getEnv(name);
        // getEnv gives "" for an unset name, so in that case the registry and each node start from
        // the empty string.
        action.setSystemEnvironment(name, before);
        for (String node : nodes) {
            action.setRemoteSystemEnvironment(name, before, home, node);
        }
        show("before the install", action, name, context, nodes);

        // A failed install or clone prints the message and returns, so the cluster and deinstall
        // steps never run.
        try {
            if (clone) {
                ((OiilActionCloneCapable) action).cloneAction(parms, new Vector());
            } else {
                ((OiilAction) action).installAction(parms, new Vector());
            }
        } catch (OiilActionException e) {
            System.out.println("error: " + e.getMessage());
            return;
        }
        show(clone ? "after cloneAction" : "after installAction", action, name, context, nodes);
        System.out.println("description: " + ((OiilAction) action).getDescription(parms));
        ((OiilActionClusterOps) action).clusterInstallAction(parms, new Vector());
        show("after clusterInstallAction", action, name, context, nodes);

        // parms holds this same array, so replacing its second element gives the two deinstall
        // calls a deinstall session without rebuilding the list; their exceptions are not caught
        // and end main.
        session[1] = new OiicDeinstallSession(context);
        ((OiilAction) action).deinstallAction(parms, new Vector());
        show("after deinstallAction", action, name, context, nodes);
        ((OiilActionClusterOps) action).clusterDeinstallAction(parms, new Vector());
        show("after clusterDeinstallAction", action, name, context, nodes);
    }

    private static void show(String step, sssetenvnt action, String name, OiicSessionContext context, String[] nodes) throws Exception {
        System.out.println(step + ": registry " + name + "=" + action.getSystemEnvironment(name)
                + ", session recorded " + context.getEnvironmentVariablesSet());
        for (String node : nodes) {
            System.out.println("  node " + node + ": " + name + "=" + action.getRemoteSystemEnvironment(name, node));
        }
    }
}
