/*
 * Captures microphone audio as 16-bit mono PCM at SAMPLE_RATE into the file given to prepare, and
 * plays such files back through a static AudioTrack. prepare sizes the buffer and creates the
 * AudioRecord. start2 then launches a worker thread that writes each buffer to the file and posts
 * its level to the main thread. stop clears the shared volatile recording flag, stops the recorder
 * and joins the worker. Every RecordCallBack call is posted to the main looper, and each recording
 * run ends with one onStopped or onError. release frees the recorder, after which start2 does
 * nothing until prepare runs again.
 */
package cn.lorvezo.dingbox.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the user's voice prompt from the microphone as raw PCM (8 kHz, mono, 16-bit little
 * endian) into a file, reporting the loudness while it runs; plays such a file back.
 */
public class PcmRecorder {

    public static final int SAMPLE_RATE = 8000;

    public interface RecordCallBack {
        void onStopped();

        /**
         * @param vol the loudness of the last buffer in decibels
         */
        void onVolumeChanged(double vol);

        void onError(Exception e);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioRecord audioRecord;
    private String filePath;
    private RecordCallBack callBack;
    private int bufferSize;
    private volatile boolean recording;
    private Thread thread;

    public void prepare(String filePath, RecordCallBack callBack) {
        this.filePath = filePath;
        this.callBack = callBack;
        // The buffer is at least SAMPLE_RATE / 5 * 2 = 3200 bytes, which is 1600 samples or 0.2 s
        // of audio, and a larger platform minimum wins.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    /**
     * Starts recording on a thread of its own; stop() ends it and the file is then complete.
     */
    public void start2() {
        // prepare must have run first, and a call while already recording is ignored.
        if (audioRecord == null || recording) {
            return;
        }
        // The flag is set before the worker starts, so its loop does not exit at once.
        recording = true;
        audioRecord.startRecording();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "PcmRecorder");
        thread.start();
    }

    private void record() {
        byte[] buffer = new byte[bufferSize];
        OutputStream out = null;
        Exception error = null;
        try {
            out = new FileOutputStream(filePath);
            while (recording) {
                // Blocks for audio; stop() calls audioRecord.stop(), so this read returns and the
                // loop can see the cleared flag.
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    // Computed over the bytes just read only, and copied into a final local so the
                    // posted runnable can use it.
                    final double vol = volume(buffer, read);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onVolumeChanged(vol);
                        }
                    });
                } else if (read < 0) {
                    // An error code after stop() only ends the recording.
                    if (recording) {
                        error = new IOException("AudioRecord read failed: " + read);
                    }
                    break;
                }
            }
        } catch (IOException e) {
            error = e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    error = e;
                }
            }
        }
        // A close failure replaces any earlier error, and the final callback is posted only after
        // the file is closed, so onStopped means the file is complete.
        final Exception failure = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    callBack.onError(failure);
                } else {
                    callBack.onStopped();
                }
            }
        });
    }

    /**
     * Returns 10·log10 of the mean squared sample: if every sample is ±100 the mean is 10000,
     * giving 40.0. Silence or fewer than two bytes gives 0, and an odd trailing byte is ignored.
     */
    static double volume(byte[] buffer, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            // Little endian: the low byte is masked to unsigned and the high byte keeps its sign,
            // so bytes 0x00, 0xFF give -256.
            int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double mean = samples == 0 ? 0 : (double) sum / samples;
        return mean <= 0 ? 0 : 10 * Math.log10(mean);
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        // Stopping the recorder unblocks the pending read, and join then waits until the file is
        // closed. The final callback is still posted, so when stop runs on the main thread,
        // onStopped arrives after stop returns.
        audioRecord.stop();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void release() {
        if (audioRecord != null) {
            // With the field null, start2 refuses to run until prepare creates a new recorder.
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Plays a recorded PCM file to its end.
     */
    public void playFile(String path) {
        File file = new File(path);
        // The whole file is loaded into memory. If the stream ends early, the rest of the array
        // stays zero, which plays as silence.
        byte[] data = new byte[(int) file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
        } catch (IOException e) {
            // A read failure plays nothing and reports nothing.
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to read
                }
            }
        }
        if (data.length == 0) {
            return;
        }
        // MODE_STATIC with a buffer exactly the data's size, so the whole clip is written once
        // before play.
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, data.length,
                AudioTrack.MODE_STATIC);
        track.write(data, 0, data.length);
        // The marker counts frames at two bytes per mono 16-bit frame, so a 16000-byte file puts
        // it at 8000 frames, one second at 8 kHz, which is the end of the clip.
        track.setNotificationMarkerPosition(data.length / 2);
        track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack t) {
                // The track is released on the main thread when the end is reached; playFile
                // itself returns as soon as play starts.
                t.release();
            }

            @Override
            public void onPeriodicNotification(AudioTrack t) {
            }
        }, mainHandler);
        track.play();
    }
}
