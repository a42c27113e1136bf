/*
 * Runs SqldProcessesCheckWin.main against tasklist and taskkill scripts that are linked into
 * %windir%\system32. A copy of sleep named sqldeveloper is started first. The test expects main to
 * report it as running and to end it.
 */
package com.lorrevex.installer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqldProcessesCheckWinTest {
    @TempDir Path tmp;

    @Test
    void mainListsAndEndsRunningSqlDeveloper() throws Exception {
        // surefire sets windir; the stand-in scripts are linked under the names the class runs
        for (String tool : new String[] {"tasklist", "taskkill"}) {
            Path link = Path.of(System.getenv("windir") + "\\system32\\" + tool + ".exe");
            // createSymbolicLink fails when the link already exists, so an earlier run's link is
            // removed first.
            Files.deleteIfExists(link);
            Files.createSymbolicLink(link, Path.of("../stubs/windows", tool).toAbsolutePath());
        }
        // The copy gives the process the name sqldeveloper, which is what the check looks for.
        Path sqldeveloper = Files.copy(Path.of("/bin/sleep"), tmp.resolve("sqldeveloper"));
        Process running = new ProcessBuilder(sqldeveloper.toString(), "60").start();

        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
            SqldProcessesCheckWin.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(captured.toString(StandardCharsets.UTF_8).contains("Has Running [YES]"));
        // The sleep is for 60 seconds, so an exit within 10 seconds shows that main ended it.
        assertTrue(running.waitFor(10, TimeUnit.SECONDS));
    }
}
