package com.selvotra.app;

import org.junit.BeforeClass;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.AppServer;

/**
 * Tests of the app's jobs run against the server stand-in at the address the build gives in the
 * system property app.server (the app reads it before it builds its URLs). It starts once; what it
 * prints, such as the SMS codes, is kept for the tests to read.
 */
public abstract class ServerTestBase {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeClass
    public static void startServer() throws Exception {
        synchronized (printed) {
            if (printed.size() > 0) return;
            final PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                    synchronized (printed) {
                        printed.write(b);
                    }
                }
            }, true, "UTF-8"));
            System.out.println("server stand-in at " + System.getProperty("app.server"));
            try {
                AppServer.start(new URL(System.getProperty("app.server")).getPort());
            } catch (BindException alreadyRunning) {
                // started by an earlier test sandbox
            }
        }
    }

    /** The last SMS code that the server stand-in sent to the phone. */
    protected static String smsCode(String phone) throws Exception {
        String text;
        synchronized (printed) {
            text = printed.toString("UTF-8");
        }
        Matcher m = Pattern.compile("\\[SMS\\] " + phone + " \\S+ 验证码 (\\d+)").matcher(text);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }
}
