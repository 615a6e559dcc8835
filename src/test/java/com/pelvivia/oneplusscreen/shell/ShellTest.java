/*
 * Runs the shell helpers and the mode-file commands against real files. Before each test, the
 * static Config.basePath is pointed at a temporary folder, so the srgb, dci_p3, adobe_rgb and
 * custom mode files are ordinary files there; after each test it is restored, because every other
 * user of Config shares that field. The tests seed the files with write and check them with read.
 */
package com.pelvivia.oneplusscreen.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvivia.oneplusscreen.Config;

import org.a.a.AnkoAsyncContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The shell and the root commands on the screen-mode files, which really run through su. */
public class ShellTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the original base path between the before and after steps.
     */
    private String basePath;

    @Before
    public void pointAtTemporaryModeFiles() {
        basePath = Config.basePath;
        // The trailing "/" is needed because file paths are built by appending the type name.
        Config.basePath = folder.getRoot().getPath() + "/";
    }

    @After
    public void restoreBasePath() {
        Config.basePath = basePath;
    }

    /**
     * Both helpers resolve the type against the current base path, which is the temporary folder
     * during a test.
     */
    private static void write(String type, String content) throws IOException {
        Files.write(new File(Config.getBasePath() + type).toPath(),
                content.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(String type) throws IOException {
        return new String(Files.readAllBytes(new File(Config.getBasePath() + type).toPath()),
                StandardCharsets.UTF_8);
    }

    @Test
    public void commandsRunInOneShellAndTheirWholeOutputComesBack() {
        // Fifty calls run in one shell, and each result comes back without its trailing newline.
        for (int i = 0; i < 50; i++) {
            assertEquals("hi", Shell.execute("echo hi", true).getResponseMsg());
        }
        // The commands share one shell, so x set by the first is seen by the second; the null
        // entry is skipped and the outputs are joined with "\n".
        assertEquals("a\nb", Shell.executeCommands(
                new String[]{"x=a", "echo $x", null, "echo b"}, true).getResponseMsg());
    }

    @Test
    public void noCommandGivesResultMinusOne() {
        // An empty or null command array reports result=-1.
        assertTrue(Shell.executeCommands(new String[0], true).toString().contains("result=-1"));
        assertTrue(Shell.executeCommands(null, true).toString().contains("result=-1"));
    }

    @Test
    public void restoreTurnsOnOnlyAKnownTypeThatIsOff() throws IOException {
        // Only srgb changes: " 1 " already counts as on, custom is not a known type, and a missing
        // adobe_rgb file is not created.
        write("srgb", "0\n");
        write("dci_p3", " 1 \n");
        write("custom", "0\n");

        RootFileManager.instance.restoreFile("srgb");
        RootFileManager.instance.restoreFile("dci_p3");
        RootFileManager.instance.restoreFile("custom");
        RootFileManager.instance.restoreFile("adobe_rgb");
        assertEquals("1\n", read("srgb"));
        assertEquals(" 1 \n", read("dci_p3"));
        assertEquals("0\n", read("custom"));
        assertFalse(new File(Config.getBasePath() + "adobe_rgb").exists());
    }

    @Test
    public void backupTurnsOffOnlyAKnownTypeThatIsOn() throws IOException {
        // Only srgb is turned off: "0 " already counts as off, and custom is left alone.
        write("srgb", "1\n");
        write("dci_p3", "0 \n");
        write("custom", "1\n");

        RootFileManager.instance.backupFile("srgb");
        RootFileManager.instance.backupFile("dci_p3");
        RootFileManager.instance.backupFile("custom");
        assertEquals("0\n", read("srgb"));
        assertEquals("0 \n", read("dci_p3"));
        assertEquals("1\n", read("custom"));
    }

    @Test
    public void switchingOnTurnsTheOtherTwoOffAndSwitchingOffOnlyItself() throws IOException {
        // SwitchFileTask executes in an Anko async context holding a weak reference to the
        // RootFileManager singleton.
        AnkoAsyncContext<RootFileManager> holder =
                new AnkoAsyncContext<>(new WeakReference<>(RootFileManager.instance));
        write("srgb", "1\n");
        write("dci_p3", "0\n");
        write("adobe_rgb", "1\n");

        // Switching dci_p3 on writes "0" to the other two types; switching it off leaves srgb at
        // "1".
        new SwitchFileTask(true, "dci_p3").execute(holder);
        assertEquals("0\n", read("srgb"));
        assertEquals("1\n", read("dci_p3"));
        assertEquals("0\n", read("adobe_rgb"));

        write("srgb", "1\n");
        new SwitchFileTask(false, "dci_p3").execute(holder);
        assertEquals("1\n", read("srgb"));
        assertEquals("0\n", read("dci_p3"));
    }
}
