/*
 * Builds the byte frames for each box command and can parse one command's data back. Each public
 * factory lays out a command's data, buildFrames cuts it into checksummed frames of at most 20
 * bytes, and the frames come wrapped in an Order. Numbers are written big-endian by writeInt and
 * read the same way by readInt. The audio file order differs: the file is read from disk and split
 * into batches that are framed one by one, while its flat packet list stays empty.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import cn.lorvezo.dingbox.dingboxble.ble.BLEConfig;
import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 药盒蓝牙协议:服务与特征 UUID、各指令的帧。
 *
 * 帧为 [类型][指令][数据][校验],校验为之前各字节之和的低 8 位。类型 0x11 为单帧;数据超过一帧时分包,
 * 每包为 [类型][指令][剩余包数(2 字节)][数据][校验],中间包类型 0x22,最后一包 0x12。每帧最多 20 字节。
 * 药盒的应答同样格式,第三个字节为结果:01 成功,03 失败。
 */
public class DingOrderSupport {

    /**
     * Passed to BLEConfig as the service UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /** 指令写入与应答通知共用一个特征 */
    public static final UUID WRITE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHAR_UUID = WRITE_UUID;
    /** 语音等大数据的写入与应答特征 */
    public static final UUID LARGE_DATA_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    /**
     * A single frame holds at most 17 data bytes, since type, command and checksum take 3; a split
     * frame holds at most 15, since the remaining count adds 2 more.
     */
    public static final int FRAME_SIZE = 20;
    /** 一个语音大包的字节数,每个大包收到药盒应答后再发下一个 */
    public static final int AUDIO_BATCH_SIZE = 16 * 128;

    /**
     * Command bytes, written as the second byte of every frame.
     */
    public static final int CMD_INFO = 0x02;
    public static final int CMD_BIND = 0x03;
    public static final int CMD_UNBIND = 0x04;
    public static final int CMD_PLAN = 0x05;
    public static final int CMD_RECORDS = 0x07;
    public static final int CMD_BATTERY = 0x09;
    public static final int CMD_SETTING = 0x0A;
    public static final int CMD_CLEAR_AUDIO = 0x0C;
    public static final int CMD_FIND = 0x0E;
    public static final int CMD_CLEAR_PLAN = 0x0F;
    public static final int CMD_AUDIO_SWITCH = 0x14;
    public static final int CMD_AUDIO_FILE = 0x15;

    /**
     * Built on first request and shared after that; the synchronized getter stops two threads from
     * each building a config.
     */
    private static BLEConfig bleConfig;

    public static synchronized BLEConfig getBleConfig() {
        if (bleConfig == null) {
            bleConfig = new BLEConfig(SERVICE_UUID, WRITE_UUID, WRITE_UUID, NOTIFY_CHAR_UUID, LARGE_DATA_UUID);
        }
        return bleConfig;
    }

    /**
     * 一条指令:按帧大小切好的包,语音文件另有按大包分组的包
     */
    public static class Order {
        /**
         * Readable name of the command.
         */
        private final String description;
        /**
         * Frames in send order; empty for the audio file order, which uses batches instead.
         */
        private final ArrayList<byte[]> packets;
        /**
         * One frame list per audio batch; empty for every other order.
         */
        private final ArrayList<List<byte[]>> batches = new ArrayList<>();

        /**
         * Package-private, so Orders come only from code in this package, such as the factories
         * here.
         */
        Order(String description, ArrayList<byte[]> packets) {
            this.description = description;
            this.packets = packets;
        }

        public String getDescription() {
            return description;
        }

        public ArrayList<byte[]> getPackets() {
            return packets;
        }

        public ArrayList<List<byte[]>> getBatches() {
            return batches;
        }
    }

    /** 把一条指令的数据切成帧 */
    public static ArrayList<byte[]> buildFrames(int cmd, byte[] data) {
        ArrayList<byte[]> frames = new ArrayList<>();
        // Up to 17 data bytes fit one frame: type 0x11, command, data, checksum. An empty array
        // gives the 3-byte frame used by commands without data.
        if (data.length <= FRAME_SIZE - 3) {
            byte[] frame = new byte[data.length + 3];
            frame[0] = 0x11;
            frame[1] = (byte) cmd;
            System.arraycopy(data, 0, frame, 2, data.length);
            // The checksum covers every byte before it, type and command included.
            frame[frame.length - 1] = checksum(frame, frame.length - 1);
            frames.add(frame);
            return frames;
        }
        // Split frames carry 15 data bytes after the 2-byte remaining count.
        int chunk = FRAME_SIZE - 5;
        // Ceiling division: 40 data bytes give (40 + 14) / 15 = 3 frames, holding 15, 15 and 10
        // bytes.
        int count = (data.length + chunk - 1) / chunk;
        for (int i = 0; i < count; i++) {
            int from = i * chunk;
            int len = Math.min(chunk, data.length - from);
            // Counts down to 0 so the box can tell how many frames are still to come; with 3
            // frames it is 2, 1, 0.
            int remaining = count - 1 - i;
            byte[] frame = new byte[len + 5];
            // Only the frame with nothing left after it gets 0x12; all earlier frames get 0x22.
            frame[0] = (byte) (remaining == 0 ? 0x12 : 0x22);
            frame[1] = (byte) cmd;
            // Written big-endian as two bytes: 300 remaining becomes 0x01, 0x2C.
            frame[2] = (byte) (remaining >> 8);
            frame[3] = (byte) remaining;
            System.arraycopy(data, from, frame, 4, len);
            frame[frame.length - 1] = checksum(frame, frame.length - 1);
            frames.add(frame);
        }
        return frames;
    }

    /**
     * Adds the first length bytes as unsigned values and keeps the low 8 bits through the
     * narrowing cast: 0x11 + 0x02 gives 0x13, and 0xFF + 0x02 = 0x101 gives 0x01.
     */
    public static byte checksum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }

    /**
     * Common path for every single-part command: frames the data and names the order.
     */
    private static Order order(String description, int cmd, byte[] data) {
        return new Order(description, buildFrames(cmd, data));
    }

    public static Order getBoxInfoOrder() {
        return order("获取药盒信息", CMD_INFO, new byte[0]);
    }

    /** 绑定:药盒 token(8 字节)、时间戳(秒,4 字节)、用户 token */
    public static Order bindBoxOrder(String userToken, String boxToken, int time) {
        // The data is 8 bytes of box token, 4 bytes of time, then the user token's bytes with no
        // length prefix or padding, so the user token's length decides how many frames the bind
        // takes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeText(out, boxToken, 8);
        writeInt(out, time, 4);
        // String.valueOf turns a null token into the text "null" instead of throwing, and getBytes
        // uses the platform's default charset.
        byte[] user = String.valueOf(userToken).getBytes();
        out.write(user, 0, user.length);
        return order("绑定药盒", CMD_BIND, out.toByteArray());
    }

    /** 解绑:药盒 token(8 字节) */
    public static Order createOrder(String token) {
        // Only the box token, padded or cut to 8 bytes, is sent.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeText(out, token, 8);
        return order("解绑药盒", CMD_UNBIND, out.toByteArray());
    }

    /**
     * 服药计划:每条为计划 id(4)、总次数(2)、间隔小时(2)、每天次数(1)、语音序号(1)、时间个数(1)、
     * 各次时间(秒,4)
     */
    public static Order sendMedPlanOrder(List<BoxDrugPlan> plans) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The plan count takes a single byte; write keeps only its low 8 bits.
        out.write(plans.size());
        for (BoxDrugPlan plan : plans) {
            // Each plan takes 11 fixed bytes plus 4 per time, so a plan with two times takes 19
            // bytes.
            writeInt(out, plan.getPresId(), 4);
            writeInt(out, plan.getTotalCount(), 2);
            writeInt(out, plan.getLoopHours(), 2);
            out.write(plan.getCount());
            out.write(plan.getCustomAudioIndex());
            ArrayList<Integer> times = plan.getTimes();
            // A null times list is written as zero times.
            int n = times == null ? 0 : times.size();
            out.write(n);
            for (int i = 0; i < n; i++) {
                writeInt(out, times.get(i), 4);
            }
        }
        return order("发送服药计划", CMD_PLAN, out.toByteArray());
    }

    /** sendMedPlanOrder 数据(十六进制)的逆解析 */
    public static List<BoxDrugPlan> parsePlans(String hex) {
        // Reads the same layout back: a count byte, then for each plan its 11 fixed bytes and its
        // times; p moves past each plan as it is read.
        byte[] data = hexToBytes(hex);
        ArrayList<BoxDrugPlan> plans = new ArrayList<>();
        int p = 0;
        int size = data[p++] & 0xFF;
        for (int k = 0; k < size; k++) {
            BoxDrugPlan plan = new BoxDrugPlan();
            plan.setPresId(readInt(data, p, 4));
            plan.setTotalCount((int) readInt(data, p + 4, 2));
            // The data holds hours while the plan takes days: 48 hours becomes 2, and any
            // remainder under 24 hours is dropped.
            plan.setDay((int) readInt(data, p + 6, 2) / 24);
            plan.setCount(data[p + 8] & 0xFF);
            plan.setCustomAudioIndex(data[p + 9] & 0xFF);
            int n = data[p + 10] & 0xFF;
            p += 11;
            ArrayList<Integer> times = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                times.add((int) readInt(data, p, 4));
                p += 4;
            }
            plan.setTimes(times);
            plans.add(plan);
        }
        return plans;
    }

    public static Order syncRecordOrder() {
        return order("同步服药记录", CMD_RECORDS, new byte[0]);
    }

    /**
     * The single data byte is the given value cut to its low 8 bits.
     */
    public static Order getBatteryInfoOrder(int command) {
        return order("读取电量", CMD_BATTERY, new byte[]{(byte) command});
    }

    /** 设置:亮灯开始、亮灯结束、提醒音量、提醒选项 */
    public static Order settingOrder(int dayBegin, int dayEnd, int notifyTime, int remindTime) {
        // Each value is cut to one byte, so only 0 to 255 keep their value.
        return order("药盒设置", CMD_SETTING, new byte[]{(byte) dayBegin, (byte) dayEnd, (byte) notifyTime, (byte) remindTime});
    }

    public static Order clearAudioOrder(int slot) {
        return order("清除语音", CMD_CLEAR_AUDIO, new byte[]{(byte) slot});
    }

    public static Order findBoxOrder() {
        return order("寻找药盒", CMD_FIND, new byte[0]);
    }

    public static Order clearMedPlanOrder() {
        return order("清除服药计划", CMD_CLEAR_PLAN, new byte[0]);
    }

    public static Order audioSwitchOrder(boolean enable) {
        return order("语音开关", CMD_AUDIO_SWITCH, new byte[]{(byte) (enable ? 1 : 0)});
    }

    /**
     * 语音文件:文件按大包分组,每个大包为 [槽位(1)][大包序号(2)][数据] 切成的帧;文件读不到时没有大包
     */
    public static Order audioFileOrder(String filePath, int slot) {
        // The flat packet list stays empty; a sender has to walk getBatches instead.
        Order order = new Order("发送语音文件", new ArrayList<byte[]>());
        // A missing or unreadable file gives an empty array, so count is 0 and the order has no
        // batches.
        byte[] file = readFile(filePath);
        // Batches hold 2048 bytes each: a 5000-byte file gives 3 batches of 2048, 2048 and 904
        // bytes.
        int count = (file.length + AUDIO_BATCH_SIZE - 1) / AUDIO_BATCH_SIZE;
        for (int i = 0; i < count; i++) {
            int from = i * AUDIO_BATCH_SIZE;
            int len = Math.min(AUDIO_BATCH_SIZE, file.length - from);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(slot);
            // Batches left after this one, counting down to 0 in the same way as split frames.
            writeInt(out, count - 1 - i, 2);
            out.write(file, from, len);
            // Each batch is 3 header bytes plus up to 2048 bytes of data and is framed on its own:
            // a full 2051-byte batch gives (2051 + 14) / 15 = 137 frames, with remaining counts
            // from 136 down to 0.
            ArrayList<byte[]> frames = buildFrames(CMD_AUDIO_FILE, out.toByteArray());
            order.getBatches().add(frames);
        }
        return order;
    }

    private static byte[] readFile(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(new File(path))) {
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    /**
     * Writes exactly length bytes, cutting the text's bytes or padding them with zeros: "ab12"
     * with length 8 gives 61 62 31 32 00 00 00 00.
     */
    private static void writeText(ByteArrayOutputStream out, String text, int length) {
        byte[] bytes = String.valueOf(text).getBytes();
        for (int i = 0; i < length; i++) {
            out.write(i < bytes.length ? bytes[i] : 0);
        }
    }

    /**
     * Big-endian, and only the low length bytes of value: 0x01020304 with length 2 writes 03 04.
     */
    private static void writeInt(ByteArrayOutputStream out, long value, int length) {
        for (int i = length - 1; i >= 0; i--) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    /**
     * Big-endian unsigned read into a long, so a 4-byte value with the top bit set stays positive:
     * FF FF FF FF reads as 4294967295.
     */
    private static long readInt(byte[] data, int offset, int length) {
        long v = 0;
        for (int i = 0; i < length; i++) {
            v = (v << 8) | (data[offset + i] & 0xFF);
        }
        return v;
    }

    /**
     * Two hex digits make one byte; an odd last digit is ignored, and a non-hex digit throws
     * NumberFormatException.
     */
    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
