/*
 * Stand-in for the maker's network units (UPnP device type ATCUDevice), which are hardware that
 * is not rebuilt here: a plain JDK-only program that plays one or more of them on loopback
 * addresses, for the app to find, list, query and identify.
 *
 * java stubs/device/standin/StandInDevice.java SSDP_HOST:PORT DEVICE...
 *   DEVICE = ADDRESS,FRIENDLY_NAME,MODEL_NAME,LINKMODE|none,IDENTIFY_RCODE,yes|no
 *   e.g. 127.0.0.2,Office,AT-100,1,0,yes  (the last field: whether the descriptor gives a
 *   presentationURL)
 *
 * It answers M-SEARCH on SSDP_HOST:PORT (for ssdp:all and for its device type) with one answer
 * per device, and serves on ADDRESS:80 /description.xml (UDA 1.0), /cgi-bin/appcmd/identify
 * ({"rcode":"RCODE"}) and /cgi-bin/appcmd/status?type=linkmode ({"linkmode":"LINKMODE"}).
 * It prints each request it serves.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StandInDevice implements Closeable {

    static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:ATCUDevice:1";
    static final int ANSWER_DELAY_MSEC = 300;

    /** Each request served, as "ADDRESS PATH?QUERY" or "M-SEARCH TARGET". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String[]> devices = new ArrayList<String[]>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final DatagramSocket ssdp;

    public StandInDevice(String ssdpAddress, String... deviceArgs) throws IOException {
        int colon = ssdpAddress.lastIndexOf(':');
        ssdp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ssdpAddress.substring(0, colon)),
                Integer.parseInt(ssdpAddress.substring(colon + 1))));
        for (String arg : deviceArgs) {
            String[] device = arg.split(",", -1);
            devices.add(device);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(device[0]), 80), 0);
            server.createContext("/", exchange -> serve(device, exchange));
            server.start();
            servers.add(server);
        }
        new Thread(this::answerSearches, "stand-in-ssdp").start();
    }

    public static void main(String[] args) throws IOException {
        new StandInDevice(args[0], Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Stand-in devices ready: " + String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
    }

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                String target = header(message, "ST");
                System.out.println("M-SEARCH from " + packet.getSocketAddress() + " ST: " + target);
                requests.add("M-SEARCH " + target);
                // Only ssdp:all and the device type get an answer here. A UPnP device also answers
                // upnp:rootdevice and its uuid target. For ssdp:all it sends separate answers for
                // the root device, the device type and each service, where this sends one answer
                // per device.
                if (!message.startsWith("M-SEARCH") || !("ssdp:all".equals(target) || DEVICE_TYPE.equals(target))) {
                    continue;
                }
                // A unit waits before it answers, as UPnP asks (up to MX seconds).
                Thread.sleep(ANSWER_DELAY_MSEC);
                for (String[] device : devices) {
                    // The answer carries no SERVER header, which a UPnP search answer includes.
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                            + "LOCATION: http://" + device[0] + ":80/description.xml\r\n"
                            + "ST: " + DEVICE_TYPE + "\r\nUSN: " + udn(device) + "::" + DEVICE_TYPE + "\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII);
                    ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException | InterruptedException e) {
                if (!ssdp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static String udn(String[] device) {
        return "uuid:stand-in-" + device[0];
    }

    private void serve(String[] device, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String request = device[0] + " " + path + (query == null ? "" : "?" + query);
        System.out.println("Served " + exchange.getRequestMethod() + " " + request);
        requests.add(request);
        String body;
        if (path.equals("/description.xml")) {
            body = "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                    + "<specVersion><major>1</major><minor>0</minor></specVersion>\n<device>\n"
                    + "<deviceType>" + DEVICE_TYPE + "</deviceType>\n"
                    + "<friendlyName>" + escape(device[1]) + "</friendlyName>\n"
                    + "<modelName>" + escape(device[2]) + "</modelName>\n"
                    + "<modelDescription>Stand-in network unit</modelDescription>\n"
                    + "<UDN>" + udn(device) + "</UDN>\n"
                    + ("yes".equals(device[5]) ? "<presentationURL>http://" + device[0] + "/</presentationURL>\n" : "")
                    + ("none".equals(device[3]) ? "" : "<linkmode>" + escape(device[3]) + "</linkmode>\n")
                    + "</device>\n</root>\n";
        } else if (path.equals("/cgi-bin/appcmd/identify")) {
            body = "{\"rcode\":\"" + device[4] + "\"}";
        } else if (path.equals("/cgi-bin/appcmd/status") && "type=linkmode".equals(query)) {
            body = "{\"linkmode\":\"" + device[3] + "\"}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void close() {
        ssdp.close();
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }
}
