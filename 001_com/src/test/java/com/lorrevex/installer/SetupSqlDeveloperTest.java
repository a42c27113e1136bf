/*
 * Checks the installer end to end by calling InstallerRuntime.main with a temporary home and
 * install folder, then reading what it left behind. It looks at three things: the preference XML
 * files under home/.sqldeveloper/<system>/o.sqldeveloper, the Base64 license file under
 * home/.lorrevex, and the condition-script results printed to standard output. setUp points
 * user.home at the temporary home and creates the driver jar. tearDown puts back os.name and
 * user.home, so each test may set os.name freely.
 */
package com.lorrevex.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.install4j.InstallerRuntime;

class SetupSqlDeveloperTest {
    /**
     * Opens every preferences file that prefs writes; the body goes inside it and the closing tag
     * is appended after.
     */
    private static final String ROOT = "<ide:preferences xmlns:ide=\"http://xmlns.oracle.com/ide/hash\">\n";

    @TempDir Path tmp;
    private Path home;
    private Path inst;
    /**
     * Read when the instance is built, which is before setUp changes user.home, so tearDown
     * restores the values from before the test.
     */
    private final String osName = System.getProperty("os.name");
    private final String userHome = System.getProperty("user.home");

    @BeforeEach
    void setUp() throws Exception {
        home = Files.createDirectories(tmp.resolve("home"));
        inst = Files.createDirectories(tmp.resolve("inst"));
        // An empty jar is enough: the preferences are expected to point at this path, and the
        // Windows test rebuilds it to check the relative form.
        Files.createFile(inst.resolve("LorreVexJdbc4.jar"));
        // The code under test finds the home folder through this property; prefs and stored both
        // read from the same folder.
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void tearDown() {
        System.setProperty("os.name", osName);
        System.setProperty("user.home", userHome);
    }

    /**
     * Writes one product-preferences.xml for the given system folder name and returns its path, so
     * a test can read it back after install.
     */
    private Path prefs(String system, String body) throws Exception {
        Path dir = Files.createDirectories(home.resolve(".sqldeveloper").resolve(system).resolve("o.sqldeveloper"));
        return Files.writeString(dir.resolve("product-preferences.xml"), "<?xml version = '1.0'?>\n" + ROOT + body + "</ide:preferences>\n");
    }

    /**
     * Puts -dir and the two -V license variables first; for example install("-q", "-c") yields six
     * arguments, the fixed four followed by -q -c.
     */
    private String install(String... extra) throws Exception {
        String[] args = new String[extra.length + 4];
        System.arraycopy(new String[] {"-dir", inst.toString(), "-Vinstaller.tu_licenseuser=bob", "-Vinstaller.tu_licensekey=k1"}, 0, args, 0, 4);
        System.arraycopy(extra, 0, args, 4, extra.length);
        return run(null, args);
    }

    /**
     * A null input becomes an empty System.in, so any prompt reads end of stream; output is
     * captured as UTF-8 with autoflush.
     */
    private static String run(String input, String... args) throws Exception {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
            System.setIn(new ByteArrayInputStream((input == null ? "" : input).getBytes(StandardCharsets.UTF_8)));
            InstallerRuntime.main(args);
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    /**
     * Decodes the whole file as Base64; the tests then check that it starts with user|key|.
     */
    private String stored() throws Exception {
        byte[] encoded = Files.readAllBytes(home.resolve(".lorrevex/connection.properties"));
        return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }

    @Test
    void macInstallPointsPreferencesAtTheJarAndReplacesAnOlderDriver() throws Exception {
        System.setProperty("os.name", "Mac OS X");
        // Three shapes of EXTENSION hash: an empty TPDRIVER list, a list holding an older driver
        // jar and another jar, and a hash with no list at all.
        Path empty = prefs("system1", "<hash n=\"EXTENSION\">\n<list n=\"TPDRIVER\"/>\n</hash>\n");
        Path older = prefs("system2", "<hash n=\"EXTENSION\">\n<list n=\"TPDRIVER\">\n"
                + "<url path=\"/opt/old/LorreVexJdbc3.jar\"/>\n<url path=\"/opt/other/other.jar\"/>\n</list>\n</hash>\n");
        Path listless = prefs("system3", "<hash n=\"EXTENSION\">\n<value n=\"a\" v=\"1\"/>\n</hash>\n");
        String jar = "<url path=\"" + inst.resolve("LorreVexJdbc4.jar") + "\"/>";

        assertTrue(install().contains("SetupSqlDeveloper.install: true"));
        String once = Files.readString(older);
        assertTrue(Files.readString(empty).contains(jar));
        assertTrue(once.contains(jar));
        // The older driver entry is matched and dropped, while the unrelated jar at the next
        // assertion must stay.
        assertFalse(once.contains("LorreVexJdbc3"));
        assertTrue(once.contains("/opt/other/other.jar"));
        // Where the list is missing, it must be inserted as the first child of the hash, ahead of
        // the existing value.
        assertTrue(Files.readString(listless).matches("(?s).*<hash n=\"EXTENSION\">\\s*<list n=\"TPDRIVER\">\\s*"
                + java.util.regex.Pattern.quote(jar) + "\\s*</list>\\s*<value n=\"a\" v=\"1\"/>\\s*</hash>.*"));
        // A copy with the .tuorig suffix is kept next to each preferences file that was changed.
        assertTrue(Files.exists(Path.of(older + ".tuorig")));
        assertTrue(stored().startsWith("bob|k1|"));

        // A second install must leave the file byte for byte as the first one wrote it.
        install();
        assertEquals(once, Files.readString(older));
    }

    @Test
    void windowsInstallWritesARelativePathInsideASelfClosingExtension() throws Exception {
        System.setProperty("os.name", "Windows 10");
        // A self-closing hash has to be opened up so that the list can go inside it.
        Path extension = prefs("system3", "<hash n=\"EXTENSION\"/>\n");

        install();
        // substring(1) drops the leading separator; for /tmp/x/inst the expected path is one or
        // more ../ followed by tmp/x/inst/LorreVexJdbc4.jar.
        String relative = inst.resolve("LorreVexJdbc4.jar").toString().substring(1);
        assertTrue(Files.readString(extension).matches("(?s).*<hash n=\"EXTENSION\">\\s*<list n=\"TPDRIVER\">\\s*"
                + "<url path=\"(\\.\\./)+" + relative + "\"/>\\s*</list>\\s*</hash>.*"));
    }

    @Test
    void testinstallOnOtherSystemsWritesOnlyTheLicenseFileEvenWithoutALog() throws Exception {
        System.setProperty("os.name", "Linux");
        // A directory named tuinst.log means no log file can be created there; testinstall must
        // still return true.
        Files.createDirectory(home.resolve("tuinst.log"));
        Path empty = prefs("system1", "<list n=\"TPDRIVER\"/>\n");
        String before = Files.readString(empty);

        // Arguments are user, license key, install folder and home folder.
        assertTrue(new SetupSqlDeveloper("amy", "k2", inst.toString(), home.toString()).testinstall());
        assertEquals(before, Files.readString(empty));
        assertTrue(stored().startsWith("amy|k2|"));
    }

    @Test
    void conditionScriptsFollowTheInstallerModes() throws Exception {
        // With no mode flags, scripts _5, _6 and _8 all report true; adding -q -c turns _6 and _8
        // to false while _5 stays true.
        assertTrue(install().contains("_5: true\ncom.install4j.script.I4jScript_Internal_6: true\ncom.install4j.script.I4jScript_Internal_8: true"));
        assertTrue(install("-q", "-c").contains("_5: true\ncom.install4j.script.I4jScript_Internal_6: false\ncom.install4j.script.I4jScript_Internal_8: false"));
        // The varfile supplies only the user, so _5 is false and the stored key is the text null.
        Path varfile = Files.writeString(tmp.resolve("response.varfile"), "installer.tu_licenseuser=amy\n");
        assertTrue(run(null, "-varfile", varfile.toString(), "-dir", inst.toString()).contains("_5: false"));
        assertTrue(stored().startsWith("amy|null|"));

        // Without -c, uninstall prints _9 true last; with -c it asks the [Y/n] question, and n
        // gives _10 false.
        assertTrue(run(null, "uninstall").endsWith("_9: true\n"));
        String confirm = run("n\n", "uninstall", "-c");
        assertTrue(confirm.contains("_9: false"));
        assertTrue(confirm.contains("remove LorreVex JDBC Driver and all of its components? [Y/n]"));
        assertTrue(confirm.endsWith("_10: false\n"));
        // Both y and an empty answer count as yes, since Y is the default.
        assertTrue(run("y\n", "uninstall", "-c").endsWith("_10: true\n"));
        assertTrue(run("\n", "uninstall", "-c").endsWith("_10: true\n"));
    }
}
