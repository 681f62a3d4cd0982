package com.rc.nutrition365.helper.utils;

import com.rc.nutrition365.lib.utils.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs a shell command and collects its exit status and output.
 */
public class ShellUtils {

    /**
     * Runs command in "sh" (or "su" when isRoot). result is the exit status, -1 when the shell
     * could not run; successMsg holds the output lines joined by "\n", null when there is
     * none. The error output goes to /dev/null, so it can never fill its pipe while the output
     * is read.
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        int result = -1;
        StringBuilder success = new StringBuilder();
        StringBuilder error = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exec 2>/dev/null\n");
            os.write(command.getBytes());
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            readLines(new BufferedReader(new InputStreamReader(process.getInputStream())), success);
            readLines(new BufferedReader(new InputStreamReader(process.getErrorStream())), error);
            result = process.waitFor();
        } catch (Exception e) {
            LogUtils.e("ShellUtils", e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, success.length() == 0 ? null : success.toString());
    }

    private static void readLines(BufferedReader reader, StringBuilder out) throws java.io.IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            if (out.length() > 0) {
                out.append('\n');
            }
            out.append(line);
        }
        reader.close();
    }

    public static class CommandResult {
        public int result;
        public String successMsg;

        public CommandResult(int result, String successMsg) {
            this.result = result;
            this.successMsg = successMsg;
        }
    }
}
