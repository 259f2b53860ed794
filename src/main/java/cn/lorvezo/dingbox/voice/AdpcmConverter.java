package cn.lorvezo.dingbox.voice;

import cn.lorvezo.dingbox.modle.bean.Voice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * Turns a recorded voice prompt (PCM, 16-bit little endian, mono) into the box's audio format:
 * IMA ADPCM, four bits a sample, two samples a byte with the first in the low nibble, starting
 * from predictor 0 and step index 0, no header. The file is written next to the PCM one with the
 * extension ".adpcm", and the voice's local path then names it.
 */
public class AdpcmConverter {

    public static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

    public static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552,
            1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484,
            7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385,
            24623, 27086, 29794, 32767};

    public Observable<Voice> convert(final Voice voice) {
        return Observable.create(new Observable.OnSubscribe<Voice>() {
            @Override
            public void call(Subscriber<? super Voice> subscriber) {
                try {
                    String pcmPath = voice.getLocalPath();
                    String adpcmPath = pcmPath.replaceAll("\\.pcm$", "") + ".adpcm";
                    byte[] adpcm = encode(readFile(pcmPath));
                    OutputStream out = new FileOutputStream(adpcmPath);
                    try {
                        out.write(adpcm);
                    } finally {
                        out.close();
                    }
                    voice.setLocalPath(adpcmPath);
                    subscriber.onNext(voice);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * @param pcm 16-bit little endian samples
     * @return one nibble per sample; an odd last sample fills the low nibble of the last byte
     */
    public static byte[] encode(byte[] pcm) {
        int samples = pcm.length / 2;
        byte[] out = new byte[(samples + 1) / 2];
        int predicted = 0;
        int index = 0;
        for (int i = 0; i < samples; i++) {
            int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            int step = STEP_TABLE[index];
            int diff = sample - predicted;
            int code = 0;
            if (diff < 0) {
                code = 8;
                diff = -diff;
            }
            int delta = step >> 3;
            if (diff >= step) {
                code |= 4;
                diff -= step;
                delta += step;
            }
            step >>= 1;
            if (diff >= step) {
                code |= 2;
                diff -= step;
                delta += step;
            }
            step >>= 1;
            if (diff >= step) {
                code |= 1;
                delta += step;
            }
            predicted += (code & 8) != 0 ? -delta : delta;
            predicted = Math.max(-32768, Math.min(32767, predicted));
            index = Math.max(0, Math.min(STEP_TABLE.length - 1, index + INDEX_TABLE[code]));
            if ((i & 1) == 0) {
                out[i / 2] = (byte) code;
            } else {
                out[i / 2] |= (byte) (code << 4);
            }
        }
        return out;
    }
}
