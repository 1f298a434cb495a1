package standin.cooker;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the cooking machine, a device this machine lacks: its state, as the device service
 * reports it (the keys of the app's bean DeviceState) and as its UDP port (CookerLink) reports it
 * in the cooker protocol. The device service stand-in (standin.server.AppServer) and the UDP
 * requests both change this one state; nothing here is a canned reply.
 */
public class Cooker {

    /** Work status: idle, cooking (user intervention), paused, upgrading. */
    public static final int IDLE = 0, COOKING = 1, PAUSED = 2, UPGRADING = 4;
    /** Online status: online, offline, about to be trusted, in remote control (trusted). */
    public static final int ONLINE = 0, OFFLINE = 1, PRE_TRUST = 2, REMOTE = 3;

    /** A drain or rinse (device/clean) runs this long; the seasoning wash (device/wash) this long. */
    static final long CLEAN_MS = 5000, WASH_MS = 330000;
    /** A seasoning bay below this percent is low. */
    static final int LOW_STOCK = 20;
    /** A recipe preheats this long, and once its time is up it reports done this long before it is idle. */
    static final long PREHEAT_MS = 6000, DONE_MS = 6000;
    /** The rinse step that ends the seasoning initialisation (after the wash 110 and oil 2110). */
    static final int LAST_WASH_STEP = 2511;
    /** Writing a firmware takes this long for each percent. */
    static final long UPGRADE_MS_PER_PERCENT = 50;

    final String uuid, mac;
    String deviceName, ip;
    int onlineStatus = ONLINE, workStatus = IDLE, cookStatus, errorStatus, timeLeft, step, wash;
    long menuId;
    /** Seasoning stocks of bays 1-7, in percent. */
    final int[] seasoning = {100, 100, 100, 100, 100, 100, 100};
    /** Heat: margin (0 off, 1 on), unit (0 power, 1 temperature), value and limit; stir 0-2. */
    int heatMargin, heatUnit, heatValue, heatLimit, stir;
    /** Pot, SCR, thermocouple and a fourth temperature sensor. */
    final int[] temperatures = {25, 30, 25, 25};
    int wifi = 80;
    int softwareBigVersion, softwareSmallVersion, hardwareBigVersion = 1, hardwareSmallVersion;
    /** Firmware upgrade progress, 0-100, and the version being written. */
    int loadProgress, newBigVersion, newSmallVersion;
    long upgradeStart;
    /** When the running drain, rinse or wash ends by itself (0: none runs). */
    long runEnd;
    /** The recipe being cooked: when it started and how long it cooks after preheating (0: none). */
    long cookStart, cookMs;
    /** The last command from the device service and its acknowledgement (3, 0, 3 once done). */
    int packageType, statusValue, ackStatus;
    String recvData = "";

    public Cooker(String uuid, String mac, String deviceName, int softwareBigVersion, int softwareSmallVersion) {
        this.uuid = uuid;
        this.mac = mac;
        this.deviceName = deviceName;
        this.softwareBigVersion = softwareBigVersion;
        this.softwareSmallVersion = softwareSmallVersion;
    }

    public String uuid() {
        return uuid;
    }

    public synchronized String ip() {
        return ip;
    }

    public synchronized void setIp(String ip) {
        this.ip = ip;
    }

    public synchronized void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public synchronized void setStep(int step) {
        this.step = step;
    }

    public synchronized void setName(String name) {
        deviceName = name;
    }

    /** Sets the stock of bay no (1-7), in percent, and clears that bay's lack error. */
    public synchronized void setSeasoning(int no, int percent) {
        seasoning[no - 1] = Math.max(0, Math.min(100, percent));
        if (clearLack(no)) {
            cookStatus = 0;
        }
        acknowledge("seasoning " + no + " " + percent);
    }

    /** Clears bay no's lack error (24 + bay) once its stock is no longer low; tells whether it did. */
    boolean clearLack(int no) {
        if (errorStatus != 24 + no || seasoning[no - 1] < LOW_STOCK) {
            return false;
        }
        errorStatus = 0;
        return true;
    }

    /** A command from the device service, which the device takes and acknowledges. */
    synchronized void acknowledge(String command) {
        recvData = command;
        packageType = 3;
        statusValue = 0;
        ackStatus = 3;
    }

    /** Drains or rinses bay no: busy with that step, its time left counting down, until it ends or is stopped. */
    public synchronized void clean(int no, int percent, int step) {
        run(step, CLEAN_MS);
        acknowledge("clean " + no + " " + percent + " " + step);
    }

    /** Washes the seasoning bays (seasoning initialisation) with the given step. */
    public synchronized void wash(int action, int percent, int step) {
        run(step, WASH_MS);
        acknowledge("wash " + action + " " + percent + " " + step);
    }

    /**
     * Cooks recipe menuId for the given seconds: preheating, then counting down, then done and idle.
     * Its self-check first: with a seasoning bay below LOW_STOCK it reports that bay's lack
     * (error 24 + bay, cookStatus 3) and does not start.
     */
    public synchronized void cook(long menuId, int seconds) {
        acknowledge("cooking " + menuId);
        for (int no = 1; no <= 7; no++) {
            if (seasoning[no - 1] < LOW_STOCK) {
                errorStatus = 24 + no;
                cookStatus = 3;
                return;
            }
        }
        this.menuId = menuId;
        workStatus = COOKING;
        cookStatus = 2;
        step = 0;
        cookStart = System.currentTimeMillis();
        cookMs = seconds * 1000L;
        advance();
    }

    private void run(int step, long ms) {
        workStatus = COOKING;
        cookStatus = 1;
        this.step = step;
        runEnd = System.currentTimeMillis() + ms;
        advance();
    }

    /** Stops what runs: idle, heat and stir off. */
    public synchronized void stop() {
        workStatus = IDLE;
        cookStatus = 0;
        timeLeft = 0;
        runEnd = 0;
        cookMs = 0;
        step = 0;
        menuId = 0;
        heatMargin = 0;
        stir = 0;
        acknowledge("stop");
    }

    /** Writes the given firmware: upgrading while the progress runs to 100, then idle on it. */
    public synchronized void upgrade(int big, int small) {
        newBigVersion = big;
        newSmallVersion = small;
        upgradeStart = System.currentTimeMillis();
        loadProgress = 0;
        workStatus = UPGRADING;
        acknowledge("update " + big + "." + small);
    }

    /** Lets time pass for what runs. */
    synchronized void advance() {
        if (cookMs != 0) {
            // time left in tenths of a second, held while preheating; the recipe stays named when done
            long left = cookMs - Math.max(0, System.currentTimeMillis() - cookStart - PREHEAT_MS);
            timeLeft = (int) Math.max(0, (left + 99) / 100);
            if (left <= -DONE_MS) {
                cookMs = 0;
                workStatus = IDLE;
                cookStatus = 0;
            }
        }
        if (runEnd != 0) {
            long left = runEnd - System.currentTimeMillis();
            timeLeft = (int) Math.max(0, (left + 99) / 100);
            if (left <= 0) {
                runEnd = 0;
                workStatus = IDLE;
                cookStatus = 0;
                if (step == LAST_WASH_STEP) {
                    wash = 1;
                }
            }
        }
        if (workStatus == UPGRADING) {
            loadProgress = (int) Math.min(100, (System.currentTimeMillis() - upgradeStart) / UPGRADE_MS_PER_PERCENT);
            if (loadProgress == 100) {
                softwareBigVersion = newBigVersion;
                softwareSmallVersion = newSmallVersion;
                workStatus = IDLE;
            }
        }
    }

    /** The state as the device service reports it, in the keys of the app's DeviceState. */
    public synchronized JSONObject state() {
        advance();
        JSONObject o = new JSONObject(true);
        o.put("uuid", uuid);
        o.put("mac", mac);
        o.put("ip", ip);
        o.put("deviceName", deviceName);
        o.put("onlineStatus", onlineStatus);
        o.put("workStatus", workStatus);
        o.put("cookStatus", cookStatus);
        o.put("errorStatus", errorStatus);
        o.put("timeLeft", timeLeft);
        o.put("menuId", menuId);
        o.put("step", step);
        o.put("wash", wash);
        for (int i = 0; i < 7; i++) {
            o.put("surplusGrams" + (i + 1), seasoning[i]);
        }
        o.put("heat", heatMargin > 0);
        o.put("heatUnit", heatUnit);
        o.put("heatValue", heatValue);
        o.put("tempLevel", heatMargin == 0 ? 0 : heatLimit <= 120 ? 1 : heatLimit <= 150 ? 2 : 3);
        o.put("stirSpeed", stir);
        for (int i = 0; i < 4; i++) {
            o.put("systemTemperature" + (i + 1), temperatures[i]);
        }
        o.put("temperature", temperatures[0]);
        o.put("wifi", wifi);
        o.put("softwareBigVersion", softwareBigVersion);
        o.put("softwareSmallVersion", softwareSmallVersion);
        o.put("hardwareBigVersion", hardwareBigVersion);
        o.put("hardwareSmallVersion", hardwareSmallVersion);
        o.put("loadProgress", loadProgress);
        o.put("packageType", packageType);
        o.put("statusValue", statusValue);
        o.put("ackStatus", ackStatus);
        o.put("recvData", recvData);
        return o;
    }
}
