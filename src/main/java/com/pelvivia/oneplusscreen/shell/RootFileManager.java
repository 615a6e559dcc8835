/*
 * Runs shell commands as root through su, and backs up or restores files under Config's base path.
 * backupFile and restoreFile build a command from a Config command prefix, the base path and the
 * type name, each gated by a Toggler key. switchFile and executeAsync hand SwitchFileTask or
 * RunCommand to doAsync, and those tasks call back into the shared instance. A file that does not
 * exist is skipped before any su process is started.
 */
package com.pelvivia.oneplusscreen.shell;

import kotlin.jvm.internal.Intrinsics;

import com.pelvivia.oneplusscreen.Config;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import org.a.a.AsyncKt;

public final class RootFileManager {
    private RootFileManager() {
        instance = this;
    }

    public static RootFileManager instance;

    static {
        new RootFileManager();
    }

    /**
     * Does nothing if the file is missing; restores only a known type whose Toggler key is
     * disabled, and never any other type.
     */
    public final void restoreFile(String type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        if (!new File(Config.getBasePath() + type).exists()) {
            return;
        }
        // For an unknown type the chain ends with success set to true, so the restore below is
        // skipped.
        boolean success;
        if (Intrinsics.areEqual(type, Config.getFirstType())) {
            success = Toggler.instance.isEnabled(Config.getFirstTypeKey());
        } else if (Intrinsics.areEqual(type, Config.getSecondType())) {
            success = Toggler.instance.isEnabled(Config.getSecondTypeKey());
        } else if (Intrinsics.areEqual(type, Config.getThirdType())) {
            success = Toggler.instance.isEnabled(Config.getThirdTypeKey());
        } else {
            success = true;
        }

        // Restores only when the key is disabled, the opposite gate to backupFile; for example,
        // the first type with its key off runs the restore prefix, then the base path, then the
        // type.
        if (!success) {
            // The three strings are joined with no separator, so any space must already be part of
            // the command text that Config returns.
            runRootCommand(Config.getRestoreCommand() + Config.getBasePath() + type);
        }
    }

    public final void switchFile(boolean flag, String fileType) {
        Intrinsics.checkParameterIsNotNull(fileType, "type");
        if (!new File(Config.getBasePath() + fileType).exists()) {
            return;
        }

        // Existence is checked on the calling side before the task is queued; backupFile and
        // restoreFile check it again when the task runs.
        AsyncKt.doAsync(this, null, new SwitchFileTask(flag, fileType));
    }

    /**
     * True only when su starts and exits with code 0; the process is destroyed afterwards.
     */
    public final boolean isRootAvailable() {
        DataOutputStream dataOutputStream = null;
        Process process = null;
        // Stays false if su cannot be started, writing fails, or the wait is interrupted, because
        // those exceptions are only printed.
        boolean returnCode = false;
        try {
            process = Runtime.getRuntime().exec("su");
            dataOutputStream = new DataOutputStream(process.getOutputStream());
            // Sending exit ends the su shell at once, so waitFor returns and its exit code alone
            // decides the result.
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            returnCode = process.waitFor() == 0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return returnCode;
    }

    /**
     * As with restoreFile, an unknown type is never backed up, and known types are backed up only
     * while their key is enabled.
     */
    public final void backupFile(String str) {
        Intrinsics.checkParameterIsNotNull(str, "type");
        if (!new File(Config.getBasePath() + str).exists()) {
            return;
        }
        // Starts false, so a type matching none of the three known types falls through without a
        // backup.
        boolean success = false;
        if (Intrinsics.areEqual(str, Config.getFirstType())) {
            success = Toggler.instance.isEnabled(Config.getFirstTypeKey());
        } else if (Intrinsics.areEqual(str, Config.getSecondType())) {
            success = Toggler.instance.isEnabled(Config.getSecondTypeKey());
        } else if (Intrinsics.areEqual(str, Config.getThirdType())) {
            success = Toggler.instance.isEnabled(Config.getThirdTypeKey());
        }

        if (success) {
            runRootCommand(Config.getBackupCommand() + Config.getBasePath() + str);
        }
    }

    public final void executeAsync(String command) {
        // A null or empty command is still queued, and runRootCommand then discards it.
        AsyncKt.doAsync(this, null, new RunCommand(command));
    }

    /**
     * Null or empty input is ignored; the command runs in one su process, which is waited for and
     * then destroyed, and its output is never read.
     */
    public final void runRootCommand(String command) {
        if (command == null || Intrinsics.areEqual("", command)) {
            return;
        }
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // The command and exit go to the same su session, and exit makes the shell end so that
            // waitFor can return.
            os.writeBytes(command + "\n");
            os.flush();
            os.writeBytes("exit\n");
            os.flush();
            // The exit code is ignored, so a failed command cannot be told apart from a successful
            // one here.
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
