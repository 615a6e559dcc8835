/*
 * Runs one or more command lines through a single shell process and collects its exit code, its
 * standard output and its error output. The shell program is chosen once from os.name (cmd on
 * Windows, sh otherwise). setRootShell can switch it later to su or sh, and this shared static
 * value is used by every later call. Commands are written to the process's stdin, followed by the
 * exit command, while two threads drain stdout and stderr until the process ends.
 */
package com.pelvivia.oneplusscreen.shell;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Shell {

    /**
     * Written after all commands so that the shell ends, its output streams close, and the reader
     * threads can finish.
     */
    public static String exitCommand = "exit\n";

    public static String commandSeparator = "\n";

    //换行符
    public static String lineSeparator = System.getProperty("line.separator");

    //操作系统类型
    private static String osName;

    //命令处理器
    public static String shell;

    static {
        osName = System.getProperty("os.name");
        System.out.println(osName);
        if (osName.toUpperCase().contains("WINDOWS")) {
            shell = "cmd";
        } else {
            shell = "sh";
        }
    }

    public static CommandResult execute(String command, boolean isNeedResult) {
        // Wraps a single command in a one-element array, so it takes the same path as a batch.
        return executeCommands(new String[]{command}, isNeedResult);
    }

    public static CommandResult executeCommands(String[] commands, boolean isNeedResult) {
        // No process is started in this case; the result code is -1 and the error text is a fixed
        // message.
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, "空命令");
        }

        final StringBuilder successMsg = new StringBuilder();
        final StringBuilder errorMsg = new StringBuilder();

        DataOutputStream dos = null;
        Process process = null;
        // Stays -1 if starting the process, writing to it, or waiting on it throws.
        int result = -1;

        try {
            //执行命令
            process = Runtime.getRuntime().exec(shell);
            //获得输出流
            dos = new DataOutputStream(process.getOutputStream());
            // Each non-null command is written with the platform default charset and followed by
            // the separator; null entries are skipped without a placeholder.
            for (String str : commands) {
                if (str != null) {
                    dos.write(str.getBytes());
                    dos.writeBytes(commandSeparator);
                    dos.flush();
                }
            }

            //执行完成后退出
            dos.writeBytes(exitCommand);
            dos.flush();

            final BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            final BufferedReader inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // Both pipes are always read, so a command writing a lot of output cannot fill a pipe
            // and block; the lines are kept only when a result is wanted.
            Thread inputThread = null;
            Thread errorThread = null;
            //执行结果输出
            inputThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String s;
                    try {
                        while ((s = inputReader.readLine()) != null) {
                            // Every line is followed by lineSeparator, including the last, which
                            // is trimmed when the result is built.
                            if (isNeedResult) successMsg.append(s).append(lineSeparator);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            inputThread.start();
            //执行失败信息
            errorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String s;
                    try {
                        while ((s = errorReader.readLine()) != null) {
                            if (isNeedResult) errorMsg.append(s).append(lineSeparator);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            errorThread.start();

            // Both reader threads are joined, so every line has been read before the readers are
            // closed below.
            result = process.waitFor();
            inputThread.join();
            errorThread.join();

            if (errorReader != null) {
                errorReader.close();
            }
            if (inputReader != null) {
                inputReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
            }
            // The process is destroyed even after a normal exit, and also after a failure part-way
            // through.
            if (process != null) {
                process.destroy();
            }
        }

        // Drops the last character from each builder; for output lines "ok" and "done" with a
        // one-character separator, "ok\ndone\n" becomes "ok\ndone". When isNeedResult is false,
        // both strings are "".
        return new CommandResult(result,
                successMsg == null ? null : successMsg.length() == 0 ? "" : successMsg.deleteCharAt(successMsg.length() - 1).toString(),
                errorMsg == null ? null : errorMsg.length() == 0 ? "" : errorMsg.deleteCharAt(errorMsg.length() - 1).toString()
        );
    }

    public static void setRootShell(boolean isRooted) {
        // Passing false selects sh even on Windows, replacing the cmd value chosen at class load.
        shell = isRooted ? "su" : "sh";
    }

    /**
     * Holds the exit code, the output and the error text. Only the output has a getter, while
     * toString shows all three values.
     */
    public static class CommandResult {

        private CommandResult(int result, String responseMsg, String errorMsg) {
            this.result = result;
            this.responseMsg = responseMsg;
            this.errorMsg = errorMsg;
        }

        //执行返回码
        private int result;
        //输出信息
        private String responseMsg;
        //异常信息
        private String errorMsg;

        public String getResponseMsg() {
            return responseMsg;
        }

        @Override
        public String toString() {
            return "CommandResult{" +
                    "errorMsg='" + errorMsg + '\'' +
                    ", result=" + result +
                    ", responseMsg='" + responseMsg + '\'' +
                    '}';
        }
    }

}
