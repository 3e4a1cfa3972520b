package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iLight bridge device: answers the app's UDP probe ("IASD" on port 12107) and the
 * JSON posted to /iLightCommand and /iLightRequest from in-memory state, storing what each command
 * sets so that the next load shows it. Not the real firmware; built from the app's side of the
 * protocol only (shared/reference/protocol.md).
 */
public class BridgeStandIn {
    static final String[] DAYS = {"Su", "M", "Tu", "W", "Th", "F", "Sa"};
    static final String[] SCENE_KEYS = {"On", "Bright", "Temp", "R", "G", "B", "Rgb", "Fx"};
    static final int FAVOURITES = 9;
    static final int AP_LENGTH = 255;

    private final String id;
    private final int udpPort;
    private int httpPort;
    private DatagramSocket udpSocket;
    private HttpServer httpServer;
    private ExecutorService executor;

    private final JSONObject system = new JSONObject();
    private final TreeMap<Integer, JSONObject> lights = new TreeMap<>();
    private final Map<Integer, JSONObject> diagnostics = new HashMap<>();
    private final TreeMap<Integer, JSONObject> switches = new TreeMap<>();
    private final JSONObject[] favourites = new JSONObject[FAVOURITES];
    // Light index -> the SCENE_KEYS values captured by LiFavSet, per favourite; applied by LiFavAct.
    private final JSONObject[] scenes = new JSONObject[FAVOURITES];
    private final JSONObject network = new JSONObject();
    private final JSONObject lastButton = new JSONObject();
    private final LinkedList<JSONObject> pairingQueue = new LinkedList<>();
    private final List<JSONObject> commands = new ArrayList<>();

    public BridgeStandIn(int udpPort, int httpPort) {
        this("001EC0A1B2C3", udpPort, httpPort);
    }

    public BridgeStandIn(String id, int udpPort, int httpPort) {
        this.id = id;
        this.udpPort = udpPort;
        this.httpPort = httpPort;
        try {
            system.put("IntV", 1).put("Tag1", "My House").put("Tag2", "Ground floor").put("Pass", "1234");
            String[] pages = {"Lounge", "Kitchen", "Bed 1", "Bed 2", "Bath", "Hall", "Garage", "Outside", "", ""};
            for (int i = 0; i < pages.length; i++) {
                system.put("Pg" + (i + 1) + "N", pages[i]);
            }
            LocalDateTime now = LocalDateTime.now();
            system.put("LiNext", 0).put("SwNext", 0).put("LiLast", 0).put("SwLast", 0)
                    .put("AdLock", 0).put("RfCh", 1)
                    .put("Time", new JSONObject().put("Y", now.getYear()).put("Mo", now.getMonthValue())
                            .put("D", now.getDayOfMonth()).put("h", now.getHour()).put("mi", now.getMinute())
                            .put("s", now.getSecond()))
                    .put("LiPwrOn", 1);

            addLight(0, "Lounge 1", 0, 0, 25, 40);
            addLight(1, "Lounge 2", 0, 0, 60, 40);
            addLight(2, "Kitchen", 1, 255, 50, 30);
            switches.put(0, newSwitch(0, "Button1,Button2,Button3").put("But1Sys", 1).put("But1No", 0)
                    .put("But2Sys", 1).put("But2No", 0).put("But3Sys", 1).put("But3No", 0));

            String[] names = {"Evening", "Morning", "Dinner", "Movie", "Reading", "Party", "Night", "Away", "Relax"};
            StringBuilder ap = new StringBuilder();
            for (int i = 0; i < AP_LENGTH; i++) {
                ap.append('0');
            }
            for (int f = 0; f < FAVOURITES; f++) {
                favourites[f] = new JSONObject().put("No", f).put("Name", names[f]).put("En", 0)
                        .put("OnH", 31).put("OnM", 63).put("OffH", 31).put("OffM", 63)
                        .put("M", 0).put("Tu", 0).put("W", 0).put("Th", 0).put("F", 0).put("Sa", 0).put("Su", 0)
                        .put("Ap", ap.toString());
                scenes[f] = new JSONObject();
            }

            network.put("IpAddress", "127.0.0.1").put("Mac", id.replaceAll("(..)(?!$)", "$1:"))
                    .put("StaticIp", "192.168.1.50").put("Mask", "255.255.255.0").put("Gateway", "192.168.1.1")
                    .put("PriDns", "8.8.8.8").put("SecDns", "8.8.4.4").put("Dhcp", 1);
            lastButton.put("Sw", 255).put("But", 255);
            derive();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the HTTP server on 127.0.0.1:httpPort (0 = any free port) and the UDP responder on udpPort.
     */
    public void start() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
        HttpHandler handler = exchange -> {
            String reply;
            int status = 200;
            try {
                reply = handle(read(exchange.getRequestBody()));
                if (reply == null) {
                    status = 400;
                    reply = "Unknown command";
                }
            } catch (Exception e) {
                status = 500;
                reply = e.toString();
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.startsWith("{") ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        };
        httpServer.createContext("/iLightCommand", handler);
        httpServer.createContext("/iLightRequest", handler);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "bridge-standin-http");
            t.setDaemon(true);
            return t;
        });
        httpServer.setExecutor(executor);
        httpServer.start();
        httpPort = httpServer.getAddress().getPort();

        final DatagramSocket socket = new DatagramSocket(udpPort);
        udpSocket = socket;
        Thread udp = new Thread(() -> {
            byte[] buf = new byte[1500];
            while (!socket.isClosed()) {
                DatagramPacket probe = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(probe);
                    String text = new String(probe.getData(), 0, probe.getLength(), StandardCharsets.UTF_8).trim();
                    if (text.equals("IASD")) {
                        byte[] reply = ("Mac_" + id + ",IP_127.0.0.1:" + httpPort + ",X,1").getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
                    }
                } catch (IOException e) {
                    // closed by stop(), or a send failed: go on while the socket is open
                }
            }
        }, "bridge-standin-udp");
        udp.setDaemon(true);
        udp.start();
    }

    public void stop() {
        if (udpSocket != null) {
            udpSocket.close();
        }
        if (httpServer != null) {
            httpServer.stop(0);
            executor.shutdownNow();
        }
    }

    /**
     * Answers one request body as the bridge would: JSON for LiRequest and LiPair, "OK" for the other
     * commands, null for a command it does not know.
     */
    public synchronized String handle(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        if (json.has("LiRequest")) {
            return request(json.getJSONObject("LiRequest")).toString();
        }
        commands.add(json);
        String cmd = json.keys().next();
        if (cmd.equals("LiPass")) {
            system.put("Pass", json.getString("LiPass"));
            return "OK";
        }
        JSONObject p = json.getJSONObject(cmd);
        switch (cmd) {
            case "LiOn": case "LiBright": case "LiTemp": case "LiRgbMode": case "LiRgb": case "LiAccel":
            case "LiName": case "LiAlOn": case "LiAlOf": case "LiPage": case "LiLoc": case "LiGroup": case "LiOccSt":
                copy(p, lights.get(p.getInt("No")), "No");
                break;
            case "LiFx":
                copy(p, lights.get(p.getInt("No")), "No");
                if (p.getInt("Fx") == 8 && lights.containsKey(p.getInt("No"))) {
                    lights.get(p.getInt("No")).put("iSen", 0);
                }
                break;
            case "LiiSense":
                JSONObject lamp = lights.get(p.getInt("No"));
                int on = p.get("iSen") instanceof Boolean ? (p.getBoolean("iSen") ? 1 : 0) : p.getInt("iSen");
                if (lamp != null) {
                    lamp.put("iSen", on);
                    if (on == 1 && lamp.getInt("Fx") == 8) {
                        lamp.put("Fx", 0);
                    }
                }
                break;
            case "LiOccAutoOn":
                copy(new JSONObject().put("OccOn", p.getInt("On")), lights.get(p.getInt("No")));
                break;
            case "LiLampAlarm":
                copy(p, lights.get(p.getInt("No")), "No", "En");
                copy(new JSONObject().put("AlEn", p.getInt("En")), lights.get(p.getInt("No")));
                break;
            case "LiHoliday":
                for (JSONObject l : lights.values()) {
                    if (p.getInt("Hol") == 1) {
                        l.put("Fx", 4);
                    } else if (l.getInt("Fx") == 4) {
                        l.put("Fx", 0);
                    }
                }
                break;
            case "LiAllOn":
            case "LiAllOff":
                String flag = cmd.equals("LiAllOn") ? "AlOn" : "AlOf";
                for (JSONObject l : lights.values()) {
                    if (l.getInt(flag) == 1) {
                        l.put("On", cmd.equals("LiAllOn") ? 1 : 0);
                    }
                }
                break;
            case "LiMusic":
                for (JSONObject l : lights.values()) {
                    if (l.getInt("Fx") == 7) {
                        copy(p, l, "RgbOn");
                        l.put("Rgb", p.getInt("RgbOn"));
                    }
                }
                break;
            case "LiPair":
                return pair();
            case "LiRemove":
                (p.getInt("Type") == 1 ? lights : switches).remove(p.getInt("No"));
                break;
            case "SwConfig":
                copy(p, switches.get(p.getInt("No")), "No");
                break;
            case "LiFavName": case "LiFavEn": case "LiFavTime":
                copy(p, favourites[p.getInt("No")], "No");
                break;
            case "LiFavSet":
                captureScene(p.getInt("No"), p.getString("Ap"));
                break;
            case "LiFavAct":
                JSONObject scene = scenes[p.getInt("No")];
                for (Iterator<String> it = scene.keys(); it.hasNext(); ) {
                    String index = it.next();
                    copy(scene.getJSONObject(index), lights.get(Integer.valueOf(index)));
                }
                break;
            case "LiAdLock":
                system.put("AdLock", p.getInt("AdLock"));
                break;
            case "LiRfCh":
                system.put("RfCh", p.getInt("Ch"));
                break;
            case "LiPwrOn":
                system.put("LiPwrOn", p.getInt("PwrOn"));
                break;
            case "Time":
                copy(p, system.getJSONObject("Time"), "dow");
                break;
            case "LiNetSet":
                copy(p, network);
                break;
            case "LiNewBridge":
            case "LiAlSnooze":
                // accepted; nothing in the state depends on them
                break;
            default:
                return null;
        }
        return "OK";
    }

    private JSONObject request(JSONObject r) throws JSONException {
        int no = r.getInt("No");
        switch (r.getInt("Type")) {
            case 1:
                return lights.containsKey(no) ? new JSONObject().put("iLightLamp", lights.get(no)) : new JSONObject();
            case 2:
                derive();
                return new JSONObject().put("AirStreamDeviceUId", id).put("iLightSystem", system);
            case 3:
                return switches.containsKey(no) ? new JSONObject().put("iLightSwitch", switches.get(no)) : new JSONObject();
            case 4:
                return no >= 0 && no < FAVOURITES ? new JSONObject().put("iLightFav", favourites[no]) : new JSONObject();
            case 5:
                if (!lights.containsKey(no)) {
                    return new JSONObject();
                }
                JSONObject l = lights.get(no);
                JSONObject d = diagnostics.get(no);
                return new JSONObject().put("iLightDiagLamp", new JSONObject().put("Powered", l.getInt("Powered"))
                        .put("Temp", d.getInt("Temp")).put("Reduction", d.getInt("Reduction"))
                        .put("LightReading", d.getInt("LightReading")).put("LightSetpoint", d.getInt("LightSetpoint"))
                        .put("LampOverride", d.getInt("LampOverride")).put("LiTimeout", d.getInt("LiTimeout"))
                        .put("TempBrightness", l.getInt("On") == 1 ? l.getInt("Bright") : 0)
                        .put("OccPresentTimeout", d.getInt("OccPresentTimeout")).put("OccTimeout", l.getInt("iSen"))
                        .put("OccCurrentAction", d.getInt("OccCurrentAction")));
            case 6:
                StringBuilder fmw = new StringBuilder("Bridge v2.1");
                for (JSONObject lamp : lights.values()) {
                    fmw.append(",L").append(lamp.getInt("No") + 1).append(' ').append(lamp.getString("LType")).append(" v1.4");
                }
                for (Integer s : switches.keySet()) {
                    fmw.append(",S").append(s + 1).append(" Switch v1.0");
                }
                return new JSONObject().put("Fmw", fmw.toString());
            case 7:
                return new JSONObject().put("Time", network);
            case 8:
                return new JSONObject().put("LiLastButton", lastButton);
            default:
                return new JSONObject();
        }
    }

    private String pair() throws JSONException {
        JSONObject device = pairingQueue.poll();
        int type = 0;
        if (device != null) {
            derive();
            if (device.has("Inputs")) {
                int no = system.getInt("SwNext");
                switches.put(no, newSwitch(no, device.getString("Inputs")));
                copy(device, switches.get(no), "No");
                type = 2;
            } else {
                int no = system.getInt("LiNext");
                addLight(no, "Light " + (no + 1), 0, 255, 50, 50);
                copy(device, lights.get(no), "No");
                type = 1;
            }
        }
        return new JSONObject().put("LiPair", new JSONObject().put("Type", type)).toString();
    }

    private void captureScene(int f, String ap) throws JSONException {
        favourites[f].put("Ap", ap);
        scenes[f] = new JSONObject();
        for (int i = 0; i < ap.length(); i++) {
            if (ap.charAt(i) == '1' && lights.containsKey(i)) {
                JSONObject settings = new JSONObject();
                for (String key : SCENE_KEYS) {
                    settings.put(key, lights.get(i).get(key));
                }
                scenes[f].put(String.valueOf(i), settings);
            }
        }
    }

    // LiNext/SwNext = lowest free index, LiLast/SwLast = highest used index (0 when none).
    private void derive() throws JSONException {
        system.put("LiNext", free(lights)).put("SwNext", free(switches))
                .put("LiLast", lights.isEmpty() ? 0 : lights.lastKey())
                .put("SwLast", switches.isEmpty() ? 0 : switches.lastKey());
    }

    private static int free(Map<Integer, JSONObject> table) {
        int i = 0;
        while (table.containsKey(i)) {
            i++;
        }
        return i;
    }

    private void addLight(int no, String name, int page, int group, int x, int y) throws JSONException {
        JSONObject l = new JSONObject().put("No", no).put("Name", name).put("LType", "Downlight")
                .put("On", 1).put("Bright", 80).put("Temp", 50).put("R", 255).put("G", 255).put("B", 255)
                .put("Rgb", 0).put("Powered", 1).put("iSen", 0).put("Accel", 0).put("Fx", 0)
                .put("x", x).put("y", y).put("Page", page).put("Group", group).put("AlOn", 1).put("AlOf", 1)
                .put("D1", 5).put("A1", 50).put("D2", 0).put("A2", 0).put("OccOn", 0)
                .put("AlH", 31).put("AlM", 63).put("AlEn", 0);
        for (String day : DAYS) {
            l.put(day, 0);
        }
        lights.put(no, l);
        diagnostics.put(no, new JSONObject().put("Temp", 2346).put("Reduction", 0).put("LightReading", 340)
                .put("LightSetpoint", 65535).put("LampOverride", 255).put("LiTimeout", 0)
                .put("OccPresentTimeout", 4).put("OccCurrentAction", 255));
    }

    private static JSONObject newSwitch(int no, String inputs) throws JSONException {
        return new JSONObject().put("No", no).put("Inputs", inputs).put("But1Sys", 0).put("But1No", 254)
                .put("But2Sys", 0).put("But2No", 254).put("But3Sys", 0).put("But3No", 254)
                .put("OccSys", 0).put("OccNo", 0).put("LiNo", 0);
    }

    // Copies every key of from into to except the skipped ones; a missing target (no such light) is left alone.
    private static void copy(JSONObject from, JSONObject to, String... skip) throws JSONException {
        if (to == null) {
            return;
        }
        outer:
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            for (String s : skip) {
                if (s.equals(key)) {
                    continue outer;
                }
            }
            to.put(key, from.get(key));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- used by tests to set up the bridge and to check what the app stored ----

    public String getId() {
        return id;
    }

    public int getHttpPort() {
        return httpPort;
    }

    /** The stored light record (iLightLamp keys), or null. */
    public synchronized JSONObject light(int i) {
        return lights.get(i);
    }

    /** The stored switch record (Inputs + SwConfig keys), or null. */
    public synchronized JSONObject switchRecord(int s) {
        return switches.get(s);
    }

    public synchronized JSONObject favourite(int f) {
        return favourites[f];
    }

    /** The iLightSystem record, with LiNext/SwNext/LiLast/SwLast brought up to date. */
    public synchronized JSONObject system() throws JSONException {
        derive();
        return system;
    }

    public synchronized JSONObject network() {
        return network;
    }

    /** Every command body received, in order (LiRequest bodies are not kept). */
    public synchronized List<JSONObject> commands() {
        return new ArrayList<>(commands);
    }

    /** The payload of the last command named name (e.g. "LiLampAlarm"), or null if none came. */
    public synchronized JSONObject lastCommand(String name) {
        for (int i = commands.size() - 1; i >= 0; i--) {
            if (commands.get(i).has(name)) {
                return commands.get(i).optJSONObject(name);
            }
        }
        return null;
    }

    /**
     * Queues a device waiting to pair: an object with "Inputs" is a switch, any other a light; its keys
     * override the new record's defaults on the next LiPair.
     */
    public synchronized void queuePairing(JSONObject lightOrSwitch) {
        pairingQueue.add(lightOrSwitch);
    }

    /** Sets the last button pressed (zero-based), returned by Type 8. */
    public synchronized void pressButton(int sw, int but) throws JSONException {
        lastButton.put("Sw", sw).put("But", but);
    }

    public static void main(String[] args) throws Exception {
        int udp = args.length > 0 ? Integer.parseInt(args[0]) : 12107;
        int http = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        BridgeStandIn bridge = new BridgeStandIn(udp, http);
        bridge.start();
        System.out.println("iLight bridge stand-in " + bridge.getId() + ": UDP port " + udp
                + ", HTTP http://127.0.0.1:" + bridge.getHttpPort() + " (Ctrl-C to stop)");
        Thread.currentThread().join();
    }
}
