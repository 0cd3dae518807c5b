/*
 * Gives the tests one in-process DSF node on a loopback port and starts further nodes as child
 * JVMs. Class initialisation picks two free loopback ports and writes the first one into the
 * dsf.protocol.tcp.address system property, so the in-process node listens there once start runs
 * DSFStartup.init. Test classes call start in their setup and build importer contexts from XML
 * fragments written to a temporary file. They start child nodes, whose readiness is detected from
 * a READY line on their output, and stop them by closing their standard input.
 */
package com.huawei.openas.dsf;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Starts DSF once for the test JVM on a free loopback port, and other nodes as child JVMs.
 */
public final class DsfTestSupport {

    /**
     * The static block below reads this field, and Java runs field initialisers and static blocks
     * in textual order, so this field must stay above that block.
     */
    public static final String LOCAL_ADDRESS = "127.0.0.1:" + freePort();

    /** a loopback address where nothing listens */
    public static final String DEAD_ADDRESS = "127.0.0.1:" + freePort();

    static {
        // Set during class initialisation, so touching any constant of this class, even from
        // another test, puts the address in place before start brings DSF up.
        System.setProperty("dsf.protocol.tcp.address", LOCAL_ADDRESS);
    }

    private DsfTestSupport() {
    }

    /**
     * Every test class calls this in its setup, so it may run many times in one JVM; synchronized
     * keeps two callers from entering DSFStartup.init at once.
     */
    public static synchronized void start() {
        DSFStartup.init();
    }

    public static int freePort() {
        // Port 0 lets the operating system choose an unused port. The try-with-resources closes
        // the socket before the number is returned, so the port is free but not held.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            // Turned into an unchecked exception so the static field initialisers can call this
            // method.
            throw new IllegalStateException(e);
        }
    }

    /** an application context of dsf importers: the lines go between the beans tags */
    public static FileSystemXmlApplicationContext importers(String... lines) throws IOException {
        // The context is loaded from a file URL, so the XML must be on disk; deleteOnExit removes
        // the file when the JVM ends, not when the context closes.
        File file = File.createTempFile("importers", ".xml");
        file.deleteOnExit();
        List<String> xml = new ArrayList<String>();
        // The root element declares the Spring beans namespace and the dsf namespace with their
        // schema locations, so dsf:importer elements in the lines can be parsed.
        xml.add("<beans xmlns='http://www.springframework.org/schema/beans' "
            + "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:dsf='http://www.huawei.com/schema/dsf' "
            + "xsi:schemaLocation='http://www.springframework.org/schema/beans "
            + "http://www.springframework.org/schema/beans/spring-beans.xsd "
            + "http://www.huawei.com/schema/dsf http://www.huawei.com/schema/dsf/dsf.xsd'>");
        // Lines go in verbatim with no escaping, so together they must form well-formed XML; with
        // no lines the context holds no beans.
        xml.addAll(Arrays.asList(lines));
        xml.add("</beans>");
        Files.write(file.toPath(), xml, StandardCharsets.UTF_8);
        // The constructor loads and refreshes the context, so its beans already exist when it is
        // returned.
        return new FileSystemXmlApplicationContext("file:" + file.getAbsolutePath());
    }

    /** starts RemoteNode in a child JVM at the address, with the given -D settings */
    public static Process startNode(String address, String... settings) throws IOException {
        // Passes a throwaway log, so the caller never sees the child's output.
        return startNode(new StringBuilder(), address, settings);
    }

    /** the same, keeping the node's output up to its start in the log */
    public static Process startNode(StringBuilder log, String address, String... settings) throws IOException {
        List<String> command = new ArrayList<String>();
        // Uses the java launcher of the running JVM and the same class path, so the child finds
        // the test classes and their configuration.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("-Ddsf.protocol.tcp.address=" + address);
        for (String setting : settings) {
            command.add("-D" + setting);
        }
        command.add(RemoteNode.class.getName());
        // Standard error is merged into standard output, so one reader sees everything and
        // exception traces printed by the child reach the log.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Blocks until the child prints READY; if the stream ends first, the loop falls through to
        // the failure below.
        while ((line = out.readLine()) != null) {
            log.append(line).append('\n');
            if (line.equals("READY")) {
                // After READY, a daemon thread keeps reading so the child never stalls on a full
                // output pipe, and being a daemon it does not keep the test JVM alive.
                Thread drain = new Thread(() -> {
                    try {
                        while (out.readLine() != null) {
                            // keep the child's output flowing
                        }
                    } catch (IOException e) {
                        // the child ended
                    }
                });
                drain.setDaemon(true);
                drain.start();
                return process;
            }
        }
        // Reached when the child's output ends without a READY line; the child's exit code goes
        // into the message.
        throw new IllegalStateException("node did not start, exit " + process.exitValue());
    }

    public static void stopNode(Process process) throws InterruptedException, IOException {
        // A null process is accepted, so a cleanup block can run even when the node never started.
        if (process != null) {
            // Closing the child's standard input ends RemoteNode's read loop, which destroys DSF
            // and exits; a child still running after 10 s is killed.
            process.getOutputStream().close();
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                process.destroyForcibly();
            }
        }
    }
}
