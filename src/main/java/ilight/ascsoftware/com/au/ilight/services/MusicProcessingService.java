package ilight.ascsoftware.com.au.ilight.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.music.LightMusicData;

/**
 * Listens to the microphone on its own thread while started. For each window of samples it finds
 * the strongest frequency, asks the current colour generator for a colour and sends it to the
 * lights with LiMusic, but only when it differs from the last colour sent.
 */
public class MusicProcessingService extends Service {
    private static final int SAMPLE_RATE = 44100;
    /**
     * Samples per window, a power of two for the FFT: about 93 ms, 10.8 Hz per frequency step.
     */
    private static final int WINDOW_SIZE = 4096;
    private static final long WINDOW_MILLIS = WINDOW_SIZE * 1000L / SAMPLE_RATE;

    private volatile boolean running;
    private Thread processingThread;
    private Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        running = true;
        iLightSettings.getInstance().getCurrentMusicSystem().setIsCurrentlyProcessing(true);

        processingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                processAudio();
            }
        }, "MusicProcessingService");
        processingThread.start();
    }

    /**
     * Waits for the thread to finish its current window, so nothing is sent after this returns.
     */
    @Override
    public void onDestroy() {
        running = false;
        try {
            processingThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        iLightSettings.getInstance().getCurrentMusicSystem().setIsCurrentlyProcessing(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void processAudio() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT), WINDOW_SIZE * 2);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        short[] samples = new short[WINDOW_SIZE];
        double[] re = new double[WINDOW_SIZE];
        double[] im = new double[WINDOW_SIZE];
        LightMusicData lastSent = null;

        audioRecord.startRecording();
        while (running) {
            long windowStart = SystemClock.elapsedRealtime();

            int read = 0;
            while (running && read < WINDOW_SIZE) {
                int count = audioRecord.read(samples, read, WINDOW_SIZE - read);
                if (count <= 0) {
                    break;
                }
                read += count;
            }

            // A window cut short by an error or by stopping is dropped.
            if (read == WINDOW_SIZE) {
                for (int i = 0; i < WINDOW_SIZE; i++) {
                    re[i] = samples[i];
                    im[i] = 0;
                }
                fft(re, im);

                // Bin 0 is the constant offset, not a tone, so the search starts at bin 1.
                int loudest = 1;
                double loudestMagnitude = 0;
                for (int k = 1; k < WINDOW_SIZE / 2; k++) {
                    double magnitude = Math.sqrt(re[k] * re[k] + im[k] * im[k]);
                    if (magnitude > loudestMagnitude) {
                        loudest = k;
                        loudestMagnitude = magnitude;
                    }
                }

                float frequency = (float) loudest * SAMPLE_RATE / WINDOW_SIZE;
                // The tone's amplitude (2 * magnitude / N) on the 0-255 colour scale, so a
                // full-scale sine gives about 255.
                float power = (float) (2 * loudestMagnitude / WINDOW_SIZE * 255 / 32768);

                LightMusicData colour = iLightSettings.getInstance().getCurrentMusicSystem()
                    .currentColourGenerator.generateColour(frequency, power);
                if (lastSent == null || colour.brightness != lastSent.brightness || colour.red != lastSent.red
                    || colour.green != lastSent.green || colour.blue != lastSent.blue) {
                    sendColour(colour);
                    lastSent = colour;
                }
            }

            // On a phone read blocks for the window's length, so this rarely waits. It keeps the
            // loop from spinning when reads return at once (an error, or no real microphone).
            long wait = windowStart + WINDOW_MILLIS - SystemClock.elapsedRealtime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        audioRecord.stop();
        audioRecord.release();
    }

    /**
     * WebServiceTask is an AsyncTask, so it is started from the main thread.
     */
    private void sendColour(final LightMusicData colour) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AirStreamServiceHelper.updateLightMusic(colour, null);
            }
        });
    }

    /**
     * In-place iterative radix-2 FFT. The length must be a power of two.
     */
    private static void fft(double[] re, double[] im) {
        int n = re.length;

        // Reorder into bit-reversed index order.
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double temp = re[i];
                re[i] = re[j];
                re[j] = temp;
                temp = im[i];
                im[i] = im[j];
                im[j] = temp;
            }
        }

        for (int length = 2; length <= n; length <<= 1) {
            double angle = -2 * Math.PI / length;
            int half = length / 2;
            for (int start = 0; start < n; start += length) {
                for (int k = 0; k < half; k++) {
                    double wRe = Math.cos(angle * k);
                    double wIm = Math.sin(angle * k);
                    int a = start + k;
                    int b = a + half;
                    double tRe = re[b] * wRe - im[b] * wIm;
                    double tIm = re[b] * wIm + im[b] * wRe;
                    re[b] = re[a] - tRe;
                    im[b] = im[a] - tIm;
                    re[a] += tRe;
                    im[a] += tIm;
                }
            }
        }
    }
}
