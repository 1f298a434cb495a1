package standin.cooker;

import com.selvotra.k.procotol.utils.ByteUtils;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in cooker's UDP side: a stand-in for the cooking machine's Wi-Fi port, a device this
 * machine lacks. It serves the cooker protocol on UDP 9999 (one ':' hex frame per packet, built
 * with the app's own CookerDatagramCodec) and answers from the shared Cooker state, which the
 * requests change: commands dispense, heat and stir, controls pause and stop, configs refill.
 * A command step reports RUN for a while and then STANDBY; the pot and thermocouple temperatures
 * follow the heat. A command step's self-check reports a low seasoning bay; a refill clears it.
 * Both are worked out from the clock whenever the state is read, and at least every TICK_MS.
 */
public class CookerLink {

    public static final int PORT = 9999;
    /** Grams in a full seasoning bay (100 %); a bay below Cooker.LOW_STOCK % raises error PREV_LACK + bay (25-31). */
    static final int BAY_GRAMS = 500, PREV_LACK = 24;
    /** RUN time of a command step (plus its DELAYs); resend window; state refresh period; all in ms. */
    static final int STEP_MS = 1000, RESEND_MS = 5000, TICK_MS = 250;
    /** Room temperature; how fast the pot heats and cools, in degrees per second. */
    static final int AMBIENT = 25;
    static final double HEAT_RATE = 5, COOL_RATE = 2;
    /**
     * The thermocouple at the heating plate settles at PLATE_PER_LIMIT times the heat's limit (450
     * at the high heat's 180, where the app's preheat ends) and follows faster, in degrees per second.
     */
    static final double PLATE_PER_LIMIT = 2.5, PLATE_HEAT_RATE = 40, PLATE_COOL_RATE = 10;
    /** Reply status: success, COMMAND_ILLEGAL / CONTROL_FAIL, STATE_FAIL; unknown state type: CHECK_FAIL. */
    static final int OK = 0, ILLEGAL = 2, STATE_FAIL = 5, UNKNOWN_STATE = 1;

    private final Cooker c;
    private final DatagramSocket socket;
    private final Thread thread;
    private volatile boolean closed;
    /** The last frame and reply per sender; used by the serving thread only. */
    private final Map<SocketAddress, Last> last = new HashMap<SocketAddress, Last>();

    // The fields below are guarded by the cooker, like its own.
    /** End of the running command step (0: none of ours); remaining ms of a paused one (-1: not ours). */
    long stepEnd, pausedLeft;
    /** Ingredients dispensed so far and the last bin (1-3). */
    int ingredients, lastBin;
    /** The last ROTATION_ACTION turns more than it pauses, so ROTATION stirs fast (stir 2). */
    boolean fastAction;
    private double pot, plate; // the pot and thermocouple temperatures, unrounded
    private long lastTick;

    private static class Last {
        String frame;
        byte[] reply;
        long at;
    }

    private CookerLink(Cooker cooker, DatagramSocket socket) {
        this.c = cooker;
        this.socket = socket;
        this.thread = new Thread(this::serve, "CookerLink " + socket.getLocalSocketAddress());
        thread.setDaemon(true);
    }

    /** Binds ip:9999 (SO_REUSEADDR), records ip as the cooker's and serves on a daemon thread. */
    public static CookerLink listen(Cooker cooker, String ip) throws IOException {
        if (!cooker.uuid().matches("[0-9A-Fa-f]{16}"))
            throw new IllegalArgumentException("cooker uuid must be 16 hex characters: " + cooker.uuid());
        DatagramSocket socket = new DatagramSocket(null);
        try {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getByName(ip), PORT));
            socket.setSoTimeout(TICK_MS);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        synchronized (cooker) {
            cooker.ip = ip;
        }
        CookerLink link = new CookerLink(cooker, socket);
        link.thread.start();
        System.out.println("CookerLink listening on udp://" + ip + ":" + PORT);
        return link;
    }

    public void close() {
        closed = true;
        socket.close();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (!closed) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                String frame = new String(buf, 0, p.getLength(), StandardCharsets.US_ASCII);
                byte[] reply = answer(p.getSocketAddress(), frame);
                if (reply != null) socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (SocketTimeoutException e) {
                synchronized (c) {
                    tick(System.currentTimeMillis());
                }
            } catch (IOException e) {
                if (!closed) System.out.println("CookerLink: " + e);
            }
        }
    }

    /** The reply to one packet, or null for a bad frame. */
    private byte[] answer(SocketAddress from, String frame) {
        long now = System.currentTimeMillis();
        Last prev = last.get(from);
        if (prev != null && prev.frame.equals(frame) && now - prev.at < RESEND_MS) {
            prev.at = now;
            return prev.reply;
        }
        byte[] req;
        try {
            req = CookerDatagramCodec.decode(frame);
        } catch (RuntimeException e) {
            return null;
        }
        if (req.length < 3) return null;
        byte[] content = Arrays.copyOfRange(req, 3, req.length);
        byte[] reply;
        synchronized (c) {
            tick(now);
            reply = handle(req[0], req[1] & 0xFF, content, now);
        }
        String out = CookerDatagramCodec.encode(reply);
        if (req[1] != 0x07) System.out.println("CookerLink " + frame.trim() + " -> " + out.trim());
        Last l = new Last();
        l.frame = frame;
        l.reply = out.getBytes(StandardCharsets.US_ASCII);
        l.at = now;
        last.put(from, l);
        return l.reply;
    }

    private byte[] handle(byte i, int type, byte[] content, long now) {
        switch (type) {
            case 0x01:
                return command(i, content, now);
            case 0x02:
            case 0x07:
                byte t = content.length == 1 ? content[0] : 0;
                byte[] data = content.length == 1 ? stateData(t & 0xFF) : null;
                if (type == 0x02) return data == null ? frame(i, 0x82, (byte) UNKNOWN_STATE) : frame(i, type, data);
                return data == null ? frame(i, 0x87, t, (byte) UNKNOWN_STATE) : frame(i, type, concat(new byte[]{t}, data));
            case 0x03:
                return control(i, content, now);
            case 0x04:
                return config(i, content);
            case 0x06:
                return frame(i, 0x06, (byte) OK);
            default:
                return frame(i, type | 0x80, (byte) ILLEGAL);
        }
    }

    private byte[] command(byte i, byte[] content, long now) {
        if (c.workStatus != Cooker.IDLE) return frame(i, 0x81, (byte) STATE_FAIL);
        if (content.length < 8) return frame(i, 0x81, (byte) ILLEGAL);
        List<byte[]> subs = new ArrayList<byte[]>();
        for (int p = 8; p < content.length; ) {
            int code = content[p], size = code == 14 ? 2 : 4;
            if (code < 1 || code > 14 || p + size > content.length) return frame(i, 0x81, (byte) ILLEGAL);
            byte[] s = Arrays.copyOfRange(content, p, p + size);
            int no = s[1] & 0xFF;
            if ((code == 1 && (no < 1 || no > 7)) || (code == 4 && (no < 1 || no > 3)))
                return frame(i, 0x81, (byte) ILLEGAL);
            subs.add(s);
            p += size;
        }
        long run = STEP_MS;
        for (byte[] s : subs) {
            int a = s[1] & 0xFF, b = s.length > 2 ? s[2] & 0xFF : 0, d = s.length > 3 ? s[3] & 0xFF : 0;
            switch (s[0]) {
                case 1: // SEASONING no, grams; 0 (touch open) and 0xFFFF (touch close) dispense no amount
                    int grams = b << 8 | d;
                    if (grams != 0 && grams != 0xFFFF)
                        c.seasoning[a - 1] = Math.max(0, c.seasoning[a - 1] - (grams * 100 + BAY_GRAMS - 1) / BAY_GRAMS);
                    break;
                case 4: // INGREDIENTS bin
                    ingredients++;
                    lastBin = a;
                    break;
                case 5: // HEAT_TEMPERATURE margin, temperature, watt: unit temperature, level unchanged
                    c.heatUnit = 1;
                    c.heatValue = b;
                    break;
                case 6: // HEAT_WATT margin, watt, temperature (the limit)
                    c.heatMargin = a > 0 ? 1 : 0;
                    c.heatUnit = 0;
                    c.heatValue = b;
                    c.heatLimit = d;
                    break;
                case 7: // DELAY 0, time in 0.1 s
                    run += (b << 8 | d) * 100L;
                    break;
                case 9: // ROTATION margin, speed
                    c.stir = b == 0 ? 0 : fastAction ? 2 : 1;
                    break;
                case 13: // ROTATION_ACTION forward, reverse, pause
                    fastAction = a + b > d;
                    break;
                default: // accepted without effect
            }
        }
        c.workStatus = Cooker.COOKING;
        stepEnd = now + run;
        checkStock();
        return frame(i, 0x01, (byte) OK);
    }

    private byte[] control(byte i, byte[] content, long now) {
        int ctrl = content.length == 1 ? content[0] : -1;
        if (c.workStatus == Cooker.UPGRADING) return frame(i, 0x83, (byte) STATE_FAIL);
        if (ctrl == 0) { // as Cooker.stop(), without its service acknowledgement
            c.workStatus = Cooker.IDLE;
            c.cookStatus = c.timeLeft = c.step = 0;
            c.menuId = 0;
            c.heatMargin = c.heatUnit = c.heatValue = c.stir = 0;
            stepEnd = 0;
        } else if (ctrl == 1) {
            if (c.workStatus == Cooker.PAUSED) {
                c.workStatus = Cooker.COOKING;
                stepEnd = pausedLeft < 0 ? 0 : now + pausedLeft;
            }
        } else if (ctrl == 2) {
            if (c.workStatus == Cooker.COOKING || c.workStatus == Cooker.IDLE) {
                pausedLeft = c.workStatus == Cooker.IDLE ? 0 : stepEnd == 0 ? -1 : Math.max(0, stepEnd - now);
                c.workStatus = Cooker.PAUSED;
                stepEnd = 0;
            }
        } else {
            return frame(i, 0x83, (byte) ILLEGAL);
        }
        return frame(i, 0x03, concat(new byte[]{(byte) OK}, uuidBytes()));
    }

    private byte[] config(byte i, byte[] content) {
        if (content.length < 3 || (content[0] & 0xFF) != content.length - 1) return frame(i, 0x84, (byte) ILLEGAL);
        if (content[1] == 6) { // SEASONING [no][percent]
            int no = content.length == 5 ? content[3] & 0xFF : 0;
            if (no < 1 || no > 7) return frame(i, 0x84, (byte) ILLEGAL);
            c.seasoning[no - 1] = Math.min(100, content[4] & 0xFF);
            c.clearLack(no);
        }
        return frame(i, 0x04, (byte) OK);
    }

    /** The payload of a state type, or null if this cooker does not report it. */
    private byte[] stateData(int type) {
        switch (type) {
            case 0x01: return boiler();
            case 0x02: return heat();
            case 0x03: return u16(c.temperatures[0]);
            case 0x05: return u16(c.timeLeft);
            case 0x06: return new byte[]{(byte) c.errorStatus, 0};
            case 0x07: return uuidBytes();
            case 0x08: return new byte[]{(byte) c.softwareBigVersion, (byte) c.softwareSmallVersion};
            case 0x09: return new byte[]{(byte) c.hardwareBigVersion, (byte) c.hardwareSmallVersion};
            case 0x10: return seasoningBytes();
            case 0x11: return new byte[]{(byte) c.wifi};
            case 0x12:
                return concat(concat(u16(c.temperatures[0]), u16(c.temperatures[1])),
                        concat(u16(c.temperatures[2]), u16(c.temperatures[3])));
            case 0x15:
                return ByteBuffer.allocate(14).put(boiler()).put(heat()).put((byte) c.heatLimit)
                        .put((byte) c.errorStatus).put(seasoningBytes()).put((byte) 0).array();
            default: return null;
        }
    }

    /** [state 0 STANDBY, 1 RUN, 2 PAUSE, 4 LOAD][flags: 0x80 rotating, 0x40 heating, 0x20 error, 0x10 fast, firepower]. */
    private byte[] boiler() {
        int state = c.workStatus >= 0 && c.workStatus <= 6 ? c.workStatus : 0;
        int flags = c.heatMargin == 0 ? 0 : c.heatLimit <= 120 ? 1 : c.heatLimit <= 150 ? 2 : 3;
        if (c.stir > 0) flags |= 0x80;
        if (c.heatMargin > 0) flags |= 0x40;
        if (c.errorStatus != 0) flags |= 0x20;
        if (c.stir > 1) flags |= 0x10;
        return new byte[]{(byte) state, (byte) flags};
    }

    /** Bit 15 set: temperature; clear: power; then a 15-bit value. */
    private byte[] heat() {
        return u16((c.heatUnit == 1 ? 0x8000 : 0) | (c.heatValue & 0x7FFF));
    }

    private byte[] seasoningBytes() {
        byte[] b = new byte[7];
        for (int n = 0; n < 7; n++) b[n] = (byte) c.seasoning[n];
        return b;
    }

    private byte[] uuidBytes() {
        return ByteUtils.asciiTransformByte(c.uuid.toCharArray());
    }

    /** Lets time pass: upgrade, command step, pot and thermocouple temperatures. */
    private void tick(long now) {
        c.advance();
        if (c.workStatus == Cooker.COOKING && stepEnd != 0 && now >= stepEnd) c.workStatus = Cooker.IDLE;
        if (c.workStatus != Cooker.COOKING) stepEnd = 0;
        if ((int) Math.round(pot) != c.temperatures[0]) pot = c.temperatures[0]; // set from outside
        if ((int) Math.round(plate) != c.temperatures[2]) plate = c.temperatures[2];
        double dt = lastTick == 0 ? 0 : (now - lastTick) / 1000.0;
        lastTick = now;
        int limit = c.heatMargin == 0 ? 0 : c.heatUnit == 1 ? c.heatValue : c.heatLimit;
        pot = follow(pot, Math.max(AMBIENT, limit), HEAT_RATE * dt, COOL_RATE * dt);
        plate = follow(plate, Math.max(AMBIENT, PLATE_PER_LIMIT * limit), PLATE_HEAT_RATE * dt, PLATE_COOL_RATE * dt);
        c.temperatures[0] = (int) Math.round(pot);
        c.temperatures[2] = (int) Math.round(plate);
    }

    private static double follow(double value, double target, double up, double down) {
        return value < target ? Math.min(target, value + up) : Math.max(target, value - down);
    }

    /** The self-check of a command step: sets or clears PREV_LACK_* from the stocks; any other error is left alone. */
    private void checkStock() {
        int e = c.errorStatus;
        if (e != 0 && (e <= PREV_LACK || e > PREV_LACK + 7)) return;
        if (e != 0 && c.seasoning[e - PREV_LACK - 1] < Cooker.LOW_STOCK) return;
        c.errorStatus = 0;
        for (int n = 1; n <= 7; n++) {
            if (c.seasoning[n - 1] < Cooker.LOW_STOCK) {
                c.errorStatus = PREV_LACK + n;
                break;
            }
        }
    }

    private static byte[] frame(byte index, int type, byte... body) {
        return concat(new byte[]{index, (byte) type, 0x01}, body);
    }

    private static byte[] u16(int v) {
        return ByteUtils.intToByteArray(v, 2);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
