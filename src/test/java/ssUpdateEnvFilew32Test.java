/*
 * Tests how ssUpdateEnvFilew32 rewrites a batch file of SET lines for one variable: each case
 * writes a file, calls main or updateEnvVar, and compares the file's lines afterwards. The cases
 * cover appending and prepending an entry, dropping a variable's earlier lines, removing an entry,
 * creating a file that is absent, refusing an empty or overlong value, and the numbered .oldN
 * copies of the previous contents.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import oracle.sysman.oii.oiil.OiilActionException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ssUpdateEnvFilew32Test {
    @TempDir
    Path dir;

    private static List<String> lines(Path file) throws Exception {
        return Files.readAllLines(file);
    }

    // main works on the fixed file in the working folder (target/ under Surefire).
    @Test
    void mainAppendsThenPrependsAndKeepsBackups() throws Exception {
        Path bat = Path.of("c:\\temp\\test.bat");
        // Copies take the file name plus .old0, then .old1 on the next run, so each run keeps the
        // contents it replaced.
        Path old0 = Path.of(bat + ".old0"), old1 = Path.of(bat + ".old1");
        List<String> original = List.of("@echo off", "SET PATH=C:\\a;C:\\x;\"%PATH%\"", "SET OTHER=1");
        Files.write(bat, original);
        try {
            // With the second argument "true", the entry C:\x is cut from the existing PATH line
            // and a new line adds it after "%PATH%"; the second run, with "false", puts C:\y
            // before "%PATH%" instead.
            ssUpdateEnvFilew32.main(new String[] { "C:\\x", "true", "false", "false" });
            List<String> appended = List.of("@echo off", "SET PATH=C:\\a;\"%PATH%\"", "SET OTHER=1", "SET PATH=\"%PATH%\";C:\\x");
            assertEquals(appended, lines(bat));
            assertEquals(original, lines(old0));

            ssUpdateEnvFilew32.main(new String[] { "C:\\y", "false", "false", "false" });
            assertEquals(List.of("@echo off", "SET PATH=C:\\a;\"%PATH%\"", "SET OTHER=1", "SET PATH=\"%PATH%\";C:\\x", "SET PATH=C:\\y;\"%PATH%\""), lines(bat));
            assertEquals(appended, lines(old1));
        } finally {
            Files.deleteIfExists(bat);
            Files.deleteIfExists(old0);
            Files.deleteIfExists(old1);
        }
    }

    @Test
    void overrideDropsEveryLineOfTheVariable() throws Exception {
        Path bat = dir.resolve("env.bat");
        Files.write(bat, List.of("SET PATH=C:\\a;C:\\x", "SET OTHER=1", "SET PATH=C:\\b"));
        // With the fourth argument true, both PATH lines go and OTHER stays, one line holding only
        // the value is added at the end, and the call returns that value.
        assertEquals("C:\\x", new ssUpdateEnvFilew32(bat.toString()).updateEnvVar("PATH", "C:\\x", false, true));
        assertEquals(List.of("SET OTHER=1", "SET PATH=C:\\x"), lines(bat));
    }

    // A value with a space is quoted; a line left with only the variable's own reference is dropped.
    @Test
    void removeOnlyStripsTheQuotedValueAndAddsNoLine() throws Exception {
        Path bat = dir.resolve("env.bat");
        Files.write(bat, List.of("SET PATH=C:\\a;\"C:\\my dir\";C:\\b", "SET PATH=\"C:\\my dir\";%PATH%", "SET OTHER=1"));
        // The five-argument form with true last removes "C:\my dir" in its quoted form from every
        // line and adds no line of its own.
        new ssUpdateEnvFilew32(bat.toString()).updateEnvVar("PATH", "C:\\my dir", false, false, true);
        assertEquals(List.of("SET PATH=C:\\a;C:\\b", "SET OTHER=1"), lines(bat));
        assertTrue(new File(bat + ".old0").exists());
    }

    // A file that does not exist yet is created; one updater serves each variable in turn.
    @Test
    void newFileGetsALineForEachVariable() throws Exception {
        Path bat = dir.resolve("new.bat");
        ssUpdateEnvFilew32 updater = new ssUpdateEnvFilew32(bat.toString());
        updater.updateEnvVar("PATH", "C:\\x", false, true);
        updater.updateEnvVar("CLASSPATH", "C:\\y.jar", false, true);
        assertEquals(List.of("SET PATH=C:\\x", "SET CLASSPATH=C:\\y.jar"), lines(bat));
        assertFalse(new File(bat + "1").exists());
    }

    @Test
    void emptyOrTooLongValueLeavesTheFile() throws Exception {
        Path bat = dir.resolve("env.bat");
        Files.write(bat, List.of("SET PATH=C:\\a"));
        assertEquals("", new ssUpdateEnvFilew32(bat.toString()).updateEnvVar("PATH", "", true, false));
        OiilActionException e = assertThrows(OiilActionException.class,
                () -> new ssUpdateEnvFilew32(bat.toString()).updateEnvVar("PATH", "C:\\" + "d".repeat(1020), false, true));
        assertTrue(e.getMessage().contains("PATH") && e.getMessage().contains("1023"), e.getMessage());
        assertEquals(List.of("SET PATH=C:\\a"), lines(bat));
        assertFalse(new File(bat + ".old0").exists());
    }

    @Test
    void removeEntryTakesTheFirstMatchIgnoringCase() {
        ssUpdateEnvFilew32 updater = new ssUpdateEnvFilew32("unused.bat");
        // Only the first match, found ignoring case, goes: c:\X is removed and the later C:\x
        // stays; an entry is removed together with its trailing ';', and a value with no match
        // comes back unchanged.
        assertEquals("C:\\a;C:\\b;C:\\x", updater.removeEntry("C:\\a;c:\\X;C:\\b;C:\\x", "C:\\x"));
        assertEquals("C:\\b;", updater.removeEntry("C:\\a;C:\\b;", "c:\\A"));
        assertEquals("C:\\a;C:\\b", updater.removeEntry("C:\\a;C:\\b", "C:\\z"));
    }
}
