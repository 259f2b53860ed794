package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stands in for the DingBox pill box, a Bluetooth LE peripheral, behind Robolectric's Bluetooth
 * shadows. Installed by test code on the phone's adapter, it advertises to every running LE scan as
 * "DingBox-XXXX" while in range, accepts a GATT connection (one service with the order
 * characteristic, written and notified, and the large-data characteristic for voice files) and
 * answers each frame the app writes from its own state: its token and owner, dosing plans, dose
 * records, battery, settings, voice slots and versions.
 *
 * Frames are [type][command][data][checksum] (checksum: low byte of the sum of the bytes before
 * it); type 0x11 is a single frame, longer data comes in packets [0x22 or 0x12 for the last]
 * [command][packets left, 2 bytes][data][checksum], each acknowledged by the box. A reply carries
 * the result in its third byte (01 done, 03 refused). Every command but info and battery needs a
 * bind with the box's own token in the same connection; a bind or unbind that carries another
 * token is refused. Out of range, the box neither advertises nor answers.
 */
public class DingBoxStandIn {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID ORDER_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID LARGE_DATA_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** A dose the box logged: the plan entry's id, planned and actual time (seconds), status. */
    public static class DoseRecord {
        public final int id;
        public final int planTime;
        public int actualTime;
        public int status;
        public boolean synced;

        DoseRecord(int id, int planTime, int actualTime, int status) {
            this.id = id;
            this.planTime = planTime;
            this.actualTime = actualTime;
            this.status = status;
        }
    }

    /** One plan entry as the app sent it. */
    public static class Plan {
        public long planId;
        public int totalCount;
        public int loopHours;
        public int count;
        public int audioIndex;
        public final List<Integer> times = new ArrayList<>();
    }

    public final String address;
    public final String name;

    // the box's own state
    private String token;
    private String owner;
    private int bindTime;
    private final List<Plan> plans = new ArrayList<>();
    private final List<DoseRecord> records = new ArrayList<>();
    private int battery = 86;
    private int lastChargeTime = (int) (System.currentTimeMillis() / 1000) - 3600;
    private int[] settings = {0, 0, 0, 0};
    private boolean audioOn = true;
    private final Map<Integer, byte[]> voiceSlots = new LinkedHashMap<>();
    private final int boxId = 1;
    private final int advancedTime = 30;
    private final int delayTime = 15;
    private final int firmwareVersion = 12;
    private final int vid = 0x1A;
    private final int pid = 0x0F;
    private final int protocolVersion = 2;
    private int beeps;

    private volatile boolean inRange = true;
    /** A fault set by test code: the next reply goes out as these bytes. */
    private byte[] faultyReply;
    /** A fault set by test code: the command whose frame takes the box out of range. */
    private int dropOn = -1;

    // the link
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    /** The air between box and phone: every event reaches the other side a little later, in order. */
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private static final long AIR_TIME_MS = 20;
    private final Set<BluetoothAdapter.LeScanCallback> advertisedTo = new HashSet<>();
    private Thread advertiser;
    private volatile boolean installed;
    private BluetoothGatt gatt;
    private BluetoothGattCallback central;
    private BluetoothGattCharacteristic orderChar;
    private BluetoothGattCharacteristic largeDataChar;
    private boolean authorized;
    private final Map<Integer, ByteArrayOutputStream> incoming = new LinkedHashMap<>();

    private DingBoxStandIn(Context context, String address) {
        this.address = address;
        this.name = "DingBox-" + address.replace(":", "").substring(8);
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /** Puts a box with this address near the phone; it starts advertising at once. */
    public static DingBoxStandIn install(Context context, String address) {
        DingBoxStandIn box = new DingBoxStandIn(context, address);
        box.installed = true;
        box.advertiser = new Thread(box::advertise, "DingBox stand-in advertiser");
        box.advertiser.setDaemon(true);
        box.advertiser.start();
        return box;
    }

    /** Takes the box away for good: stops advertising and the radio. */
    public void uninstall() {
        installed = false;
        radio.shutdownNow();
        try {
            advertiser.join(1000);
        } catch (InterruptedException ignored) {
        }
    }

    /** Carries the box out of range (it stops advertising and answering) or back. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    // ---------- what test code may read or do to the box as a person would ----------

    public synchronized String getToken() {
        return token;
    }

    public synchronized String getOwner() {
        return owner;
    }

    public synchronized List<Plan> getPlans() {
        return new ArrayList<>(plans);
    }

    public synchronized int getBeeps() {
        return beeps;
    }

    public synchronized boolean isAudioOn() {
        return audioOn;
    }

    public synchronized int[] getSettings() {
        return settings.clone();
    }

    public synchronized byte[] getVoice(int slot) {
        return voiceSlots.get(slot);
    }

    /** Makes the box garble its next reply into these bytes (a faulty box, for error paths). */
    public synchronized void garbleNextReply(byte[] reply) {
        faultyReply = reply;
    }

    /** Makes the box lose the link (go out of range) as a frame of this command reaches it. */
    public synchronized void dropConnectionOn(int command) {
        dropOn = command;
    }

    /** Sets the battery as the box's gauge would read it after a charge at chargeTime (seconds). */
    public synchronized void charge(int level, int chargeTime) {
        battery = level;
        lastChargeTime = chargeTime;
    }

    /**
     * The patient opens the lid at actualTime (seconds) for the dose planned at planTime: the box
     * logs the dose and, when connected, tells the app (notice 07: records to sync).
     */
    public void takeDose(int planTime, int actualTime) {
        synchronized (this) {
            // the record carries the plan entry the dose belongs to
            int planId = 0;
            for (Plan plan : plans) {
                if (plan.times.contains(planTime)) {
                    planId = (int) plan.planId;
                }
            }
            records.add(new DoseRecord(planId, planTime, actualTime, 1));
        }
        air(() -> {
            if (central != null && inRange) {
                byte[] notice = new byte[8];
                notice[0] = 0x11;
                notice[1] = 0x06;
                notice[2] = 0x07;
                putInt(notice, 3, actualTime, 4);
                notify(orderChar, withChecksum(notice));
            }
        });
    }

    // ---------- radio ----------

    private void advertise() {
        while (installed) {
            if (inRange) {
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    if (advertisedTo.add(callback)) {
                        callback.onLeScan(device, -60, scanRecord());
                    }
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Manufacturer data: pid, vid, address, firmware, protocol and hardware versions, bound flag. */
    private synchronized byte[] scanRecord() {
        byte[] record = new byte[31];
        record[0] = 0x02;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 0x0E;
        record[4] = (byte) 0xFF;
        record[5] = (byte) pid;
        record[6] = (byte) vid;
        String[] parts = address.split(":");
        for (int i = 0; i < 6; i++) {
            record[7 + i] = (byte) Integer.parseInt(parts[i], 16);
        }
        record[13] = (byte) firmwareVersion;
        record[14] = (byte) protocolVersion;
        record[15] = 0x01;
        record[16] = (byte) (token == null ? 0 : 1);
        return record;
    }

    private void onConnect(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        final BluetoothGattCallback app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic order = new BluetoothGattCharacteristic(ORDER_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        order.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        final BluetoothGattCharacteristic large = new BluetoothGattCharacteristic(LARGE_DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        large.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(order);
        service.addCharacteristic(large);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(order);
        shadow.allowCharacteristicNotification(large);
        // Every event reaches the app later on the radio thread, as a real stack delivers them.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                air(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                air(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                air(() -> app.onDescriptorWrite(g, descriptor, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                final byte[] frame = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
                air(() -> {
                    app.onCharacteristicWrite(g, characteristic, status);
                    if (inRange) {
                        receive(characteristic, frame);
                    }
                });
            }
        });
        air(() -> {
            synchronized (DingBoxStandIn.this) {
                gatt = newGatt;
                central = app;
                orderChar = order;
                largeDataChar = large;
                authorized = false;
                incoming.clear();
            }
            if (inRange) {
                shadow.notifyConnection(address);
            }
        });
    }

    private void air(Runnable event) {
        if (!radio.isShutdown()) {
            radio.schedule(event, AIR_TIME_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void notify(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        central.onCharacteristicChanged(gatt, characteristic);
    }

    // ---------- frames ----------

    private void receive(BluetoothGattCharacteristic characteristic, byte[] frame) {
        if (frame.length < 3 || withChecksum(Arrays.copyOf(frame, frame.length))[frame.length - 1] != frame[frame.length - 1]) {
            return; // a corrupt frame is dropped
        }
        int type = frame[0] & 0xFF;
        int cmd = frame[1] & 0xFF;
        synchronized (this) {
            if (cmd == dropOn) {
                inRange = false;
                return;
            }
        }
        byte[] data;
        if (type == 0x11) {
            data = Arrays.copyOfRange(frame, 2, frame.length - 1);
        } else if (type == 0x22 || type == 0x12) {
            ByteArrayOutputStream buffer = incoming.get(cmd);
            if (buffer == null) {
                buffer = new ByteArrayOutputStream();
                incoming.put(cmd, buffer);
            }
            buffer.write(frame, 4, frame.length - 5);
            if (type == 0x22) {
                if (cmd != 0x15) {
                    notify(orderChar, withChecksum(new byte[]{0x22, (byte) cmd, frame[2], frame[3], 0}));
                }
                return;
            }
            data = buffer.toByteArray();
            incoming.remove(cmd);
        } else {
            return;
        }
        byte[] reply;
        synchronized (this) {
            reply = answer(cmd, data);
            if (faultyReply != null && reply != null) {
                reply = faultyReply;
                faultyReply = null;
            }
        }
        if (reply != null) {
            notify(cmd == 0x15 ? largeDataChar : orderChar, reply);
        }
        if (cmd == 0x07 && reply == null) {
            sendRecords();
        }
    }

    /** The reply to one whole command, or null when it goes out in several frames (records). */
    private byte[] answer(int cmd, byte[] data) {
        switch (cmd) {
            case 0x02: // info: version as two decimal digits, model
                return frame(cmd, 0x01, Integer.parseInt(String.valueOf(firmwareVersion), 16), 0x01);
            case 0x09: // battery: level, last charge (seconds)
                return withChecksum(new byte[]{0x11, 0x09, (byte) battery,
                        (byte) (lastChargeTime >> 24), (byte) (lastChargeTime >> 16), (byte) (lastChargeTime >> 8), (byte) lastChargeTime, 0});
            case 0x03:
                return bind(data);
            case 0x04:
                return unbind(data);
            default:
                break;
        }
        if (!authorized) {
            return refusal(cmd);
        }
        switch (cmd) {
            case 0x05:
                storePlans(data);
                return frame(cmd, 0x00, 0x00, 0x01);
            case 0x07:
                return null;
            case 0x0A:
                settings = new int[]{data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF, data[3] & 0xFF};
                return frame(cmd, 0x01);
            case 0x0C: // an empty slot is clear already: done either way
                voiceSlots.remove(data[0] & 0xFF);
                return frame(cmd, 0x01);
            case 0x0E:
                beeps++;
                return frame(cmd, 0x01);
            case 0x0F:
                plans.clear();
                return frame(cmd, 0x01);
            case 0x14:
                audioOn = data[0] == 1;
                return frame(cmd, 0x01);
            case 0x15: // one batch of a voice file: slot, batches left, bytes
                int slot = data[0] & 0xFF;
                byte[] old = voiceSlots.get(slot);
                ByteArrayOutputStream voice = new ByteArrayOutputStream();
                if (old != null && pendingVoice.contains(slot)) {
                    voice.write(old, 0, old.length);
                }
                voice.write(data, 3, data.length - 3);
                voiceSlots.put(slot, voice.toByteArray());
                if (((data[1] & 0xFF) << 8 | (data[2] & 0xFF)) > 0) {
                    pendingVoice.add(slot);
                } else {
                    pendingVoice.remove(slot);
                }
                return frame(cmd, 0x01);
            default:
                return null; // not a command of this box: no answer
        }
    }

    private final Set<Integer> pendingVoice = new HashSet<>();

    private byte[] refusal(int cmd) {
        if (cmd == 0x05) {
            return frame(cmd, 0x00, 0x00, 0x03);
        }
        return frame(cmd, 0x03);
    }

    /** Bind: box token (8), time (4), user token. A box that holds another token refuses. */
    private byte[] bind(byte[] data) {
        String frameToken = text(data, 0, 8);
        if (token != null && !token.equals(frameToken)) {
            return frame(0x03, 0x00, 0x00, 0x03);
        }
        token = frameToken;
        owner = new String(data, 12, data.length - 12, StandardCharsets.UTF_8);
        bindTime = (int) readInt(data, 8, 4);
        authorized = true;
        byte[] reply = new byte[19];
        reply[0] = 0x11;
        reply[1] = 0x03;
        reply[4] = 0x01;
        reply[5] = (byte) (battery >= 100 ? 1 : 0);
        reply[6] = (byte) boxId;
        reply[7] = (byte) advancedTime;
        reply[8] = (byte) delayTime;
        reply[9] = (byte) firmwareVersion;
        byte[] tokenBytes = token.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(tokenBytes, 0, reply, 10, Math.min(8, tokenBytes.length));
        return withChecksum(reply);
    }

    /** Unbind: box token (8). The box forgets its token, owner, plans and records. */
    private byte[] unbind(byte[] data) {
        String frameToken = text(data, 0, 8);
        if (token == null || !token.equals(frameToken)) {
            return frame(0x04, 0x03);
        }
        token = null;
        owner = null;
        authorized = false;
        plans.clear();
        records.clear();
        return frame(0x04, 0x01);
    }

    private void storePlans(byte[] data) {
        plans.clear();
        int p = 0;
        int size = data[p++] & 0xFF;
        for (int k = 0; k < size; k++) {
            Plan plan = new Plan();
            plan.planId = readInt(data, p, 4);
            plan.totalCount = (int) readInt(data, p + 4, 2);
            plan.loopHours = (int) readInt(data, p + 6, 2);
            plan.count = data[p + 8] & 0xFF;
            plan.audioIndex = data[p + 9] & 0xFF;
            int n = data[p + 10] & 0xFF;
            p += 11;
            for (int i = 0; i < n; i++) {
                plan.times.add((int) readInt(data, p, 4));
                p += 4;
            }
            plans.add(plan);
        }
    }

    /** Records not yet synced, one per packet; none gives the empty answer. */
    private void sendRecords() {
        List<DoseRecord> pending = new ArrayList<>();
        synchronized (this) {
            for (DoseRecord record : records) {
                if (!record.synced) {
                    pending.add(record);
                    record.synced = true;
                }
            }
        }
        if (pending.isEmpty()) {
            notify(orderChar, frame(0x07, 0x00));
            return;
        }
        for (int i = 0; i < pending.size(); i++) {
            DoseRecord record = pending.get(i);
            int left = pending.size() - 1 - i;
            byte[] packet = new byte[19];
            packet[0] = (byte) (left == 0 ? 0x12 : 0x22);
            packet[1] = 0x07;
            putInt(packet, 2, left, 2);
            putInt(packet, 4, record.id, 4);
            putInt(packet, 8, record.planTime, 4);
            putInt(packet, 12, record.actualTime, 4);
            packet[16] = (byte) record.status;
            packet[17] = 0x01;
            notify(orderChar, withChecksum(packet));
        }
    }

    // ---------- bytes ----------

    private static byte[] frame(int cmd, int... data) {
        byte[] frame = new byte[data.length + 3];
        frame[0] = 0x11;
        frame[1] = (byte) cmd;
        for (int i = 0; i < data.length; i++) {
            frame[2 + i] = (byte) data[i];
        }
        return withChecksum(frame);
    }

    private static byte[] withChecksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    private static String text(byte[] data, int from, int length) {
        int end = from;
        while (end < from + length && end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, from, end - from, StandardCharsets.UTF_8);
    }

    private static long readInt(byte[] data, int offset, int length) {
        long v = 0;
        for (int i = 0; i < length; i++) {
            v = (v << 8) | (data[offset + i] & 0xFF);
        }
        return v;
    }

    private static void putInt(byte[] target, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            target[offset + i] = (byte) (value >> (8 * (length - 1 - i)));
        }
    }
}
