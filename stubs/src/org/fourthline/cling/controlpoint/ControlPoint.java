/*
 * Stand-in for Cling's ControlPoint: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.controlpoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.model.message.header.UpnpHeader;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.registry.Registry;

/**
 * Searches with SSDP. M-SEARCH goes to the system property ssdp.address (host:port, by default
 * the SSDP multicast group); answers are read on a thread of its own, and each device not yet in
 * the registry has its descriptor fetched from LOCATION, bound and added. A descriptor that cannot
 * be fetched or bound is reported as a failed discovery.
 */
public class ControlPoint {

    private static final String DEFAULT_SSDP_ADDRESS = "239.255.255.250:1900";
    private static final int DESCRIPTOR_TIMEOUT_MSEC = 5000;

    private final UpnpServiceConfiguration configuration;
    private final Registry registry;
    private final DatagramSocket socket;
    private final ExecutorService retrieval = Executors.newSingleThreadExecutor();
    private final Set<UDN> pending = Collections.synchronizedSet(new HashSet<UDN>());

    public ControlPoint(UpnpServiceConfiguration configuration, Registry registry) {
        this.configuration = configuration;
        this.registry = registry;
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            throw new IllegalStateException(e);
        }
        Thread receiver = new Thread(this::receive, "ssdp-receiver");
        receiver.setDaemon(true);
        receiver.start();
    }

    public void search() {
        search("ssdp:all");
    }

    public void search(UpnpHeader searchType) {
        search(searchType.getString());
    }

    /**
     * Every search goes out once, from one unbound socket, to the ssdp.address property or the
     * multicast group; Cling's ControlPoint reads no such property and sends through its router on
     * each network interface.
     */
    private void search(String target) {
        String address = System.getProperty("ssdp.address", DEFAULT_SSDP_ADDRESS);
        int colon = address.lastIndexOf(':');
        byte[] message = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: "
                + target + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
        try {
            socket.send(new DatagramPacket(message, message.length,
                    InetAddress.getByName(address.substring(0, colon)), Integer.parseInt(address.substring(colon + 1))));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void receive() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String location = null;
            String usn = null;
            // Only LOCATION and USN are read and CACHE-CONTROL is ignored, so a device found here
            // stays registered until removeAllRemoteDevices, whereas Cling's registry drops it
            // when its max-age runs out.
            for (String line : new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    String name = line.substring(0, colon).trim();
                    if (name.equalsIgnoreCase("LOCATION")) {
                        location = line.substring(colon + 1).trim();
                    } else if (name.equalsIgnoreCase("USN")) {
                        usn = line.substring(colon + 1).trim();
                    }
                }
            }
            if (location == null || usn == null) {
                continue;
            }
            UDN udn = UDN.valueOf(usn.split("::")[0]);
            if (registry.getRemoteDevice(udn) == null && pending.add(udn)) {
                String descriptorLocation = location;
                retrieval.execute(() -> retrieve(udn, descriptorLocation));
            }
        }
    }

    private void retrieve(UDN udn, String location) {
        URL url = null;
        try {
            url = new URL(location);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(DESCRIPTOR_TIMEOUT_MSEC);
            connection.setReadTimeout(DESCRIPTOR_TIMEOUT_MSEC);
            ByteArrayOutputStream descriptor = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(descriptor);
            }
            // Only the root device descriptor is fetched before the device is added; Cling also
            // retrieves each service's descriptor first.
            registry.addDevice(configuration.getDeviceDescriptorBinderUDA10()
                    .describe(url, descriptor.toString(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            registry.notifyDiscoveryFailure(new RemoteDevice(new DeviceIdentity(udn), null,
                    new DeviceDetails(null, new ModelDetails(null, null), null, null), url), e);
        } finally {
            pending.remove(udn);
        }
    }

    public void shutdown() {
        socket.close();
        retrieval.shutdownNow();
    }
}
