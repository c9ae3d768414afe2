package com.galdetix.anticheatsdk.virtualapp;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil {
    public String exec(String command) {
        if (TextUtils.isEmpty(command)) {
            return null;
        }
        // Null is returned for empty input and for any failure while starting or waiting on the
        // shell, so callers must tell null apart from empty output.
        String output = null;
        Process proc = null;
        BufferedOutputStream dos = null;
        BufferedInputStream is = null;
        try {
            // The command is written to a plain shell's stdin rather than passed to exec, so pipes
            // and other shell syntax in it are interpreted. Its stderr joins stdout, so output on
            // either can't fill an unread pipe and stall the shell.
            proc = new ProcessBuilder("sh").redirectErrorStream(true).start();
            dos = new BufferedOutputStream(proc.getOutputStream());
            is = new BufferedInputStream(proc.getInputStream());
            dos.write(command.getBytes());
            dos.write('\n');
            dos.flush();
            // Closing stdin here sends end of input, so the shell exits once the command finishes;
            // without it waitFor would block forever. The output is read to its end first, as the
            // shell can't finish while the pipe it writes to is full.
            dos.close();
            output = getStrFromBufferInputStream(is);
            proc.waitFor();
        } catch (Exception e) {
        } finally {
            if (null != dos) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != proc) {
                proc.destroy();
            }
        }
        return output;
    }

    /**
     * Reads a system property through reflection; null means the lookup itself failed.
     */
    public String getProperty(String key) {
        String value = null;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            value = (String) get.invoke(null, key);
        } catch (Throwable throwable) {
        }
        return value;
    }

    /**
     * 将输入流转为字符串
     */
    private static String getStrFromBufferInputStream(BufferedInputStream buf) {
        if (null == buf) {
            return "";
        }
        int bufferSize = 512;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        StringBuilder result = new StringBuilder();
        try {
            do {
                len = buf.read(buffer);
                if (len > 0) {
                    // Bytes are decoded with the platform charset one chunk at a time, so a
                    // multi-byte character split across two reads can come out garbled.
                    result.append(new String(buffer, 0, len));
                }
            } while (len > 0);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return result.toString();
    }

    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    private CommandUtil() { }
}
