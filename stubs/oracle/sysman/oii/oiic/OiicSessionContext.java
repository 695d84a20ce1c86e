// Stand-in for the installer's library: the variables of an install session, and a record of the
// environment variables that the install set. All in memory.
package oracle.sysman.oii.oiic;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OiicSessionContext {
    private final Map<String, Variable> variables = new HashMap<String, Variable>();
    private final Map<String, String> environmentVariablesSet = new LinkedHashMap<String, String>();

    public static class Variable {
        private final Object value;

        Variable(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    public void setVariable(String name, Object value) {
        variables.put(name, new Variable(value));
    }

    public Variable getVariable(String name) {
        return variables.get(name);
    }

    public void setEnvironmentVariablesSet(String name, String value) {
        environmentVariablesSet.put(name, value);
    }

    public Map<String, String> getEnvironmentVariablesSet() {
        return environmentVariablesSet;
    }
}
