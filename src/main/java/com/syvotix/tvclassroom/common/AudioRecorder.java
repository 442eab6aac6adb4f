/*
 * Records raw 16-bit mono PCM at 44100 Hz from the microphone into a file on a pool thread, and
 * can play that file back once recording stops. startRecording sets the recording flag and hands a
 * capture loop to ThreadPoolManager. stopAndPlay or release clears that flag from another thread,
 * which ends the loop; this is why the flags are volatile. If playAfterRecord is set when the loop
 * ends, the same task streams the file through an AudioTrack and then deletes the file. One shared
 * instance is reached through getInstance.
 */
package com.syvotix.tvclassroom.common;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AudioRecorder {

    private final int sampleRate = 44100;
    private final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * The pool thread reads this on every loop pass, and stopAndPlay or release clears it from the
     * caller's thread.
     */
    private volatile boolean recording = false;
    /**
     * Decides what happens when recording stops: true plays the file and then deletes it, false
     * leaves the file in place.
     */
    private volatile boolean playAfterRecord = false;
    private AudioRecord recorder;
    private AudioTrack player;
    private int bufferSize;

    private AudioRecorder() {

    }

    public static AudioRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void startRecording(Context context, String path) {
        // A second call while a recording runs does nothing, so the first file and worker are
        // kept.
        if (recording) {
            return;
        }
        try {
            playAfterRecord = false;
            recording = true;
            // A released AudioRecord no longer reports STATE_INITIALIZED, so each run after the
            // first builds a fresh recorder with the minimum buffer size.
            if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, channelConfig, audioFormat, bufferSize);
            }

            Logger.debug("AudioRecord minBufferSize = " + bufferSize);

            final byte[] buffer = new byte[bufferSize];
            final File file = new File(path);
            Logger.debug("target file = " + path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream without append truncates an existing file, so each recording
            // starts from an empty file.
            final FileOutputStream outputStream = new FileOutputStream(file);

            Logger.debug("audio recorder state = " + recorder.getState());

            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The worker waits one second before capture starts; an interrupt only
                            // cuts the wait short.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Logger.error(e.getMessage());
                        }

                        Logger.debug("start record");
                        recorder.startRecording();

                        try {
                            // Runs until recording is cleared. Each read fills at most one buffer,
                            // and only positive results are written, so zero or error codes add
                            // nothing to the file.
                            while (recording) {
                                int read = recorder.read(buffer, 0, buffer.length);
                                if (read > 0) {
                                    outputStream.write(buffer, 0, read);
                                }
                            }

                            // The recorder is stopped and the stream closed on the worker before
                            // the file length is logged or the file is played back.
                            recorder.stop();
                            recorder.release();
                            outputStream.close();

                            Logger.debug("file = " + file.length());

                            if (playAfterRecord) {
                                int minPlayBufferSize = AudioTrack
                                        .getMinBufferSize(sampleRate, channelConfig, audioFormat);
                                if (player == null || player.getState() != AudioTrack.STATE_INITIALIZED) {
                                    player = new AudioTrack(AudioManager.STREAM_MUSIC,
                                            sampleRate, channelConfig, audioFormat,
                                            minPlayBufferSize, AudioTrack.MODE_STREAM);
                                }
                                Logger.debug("AudioTrack minBufferSize = " + minPlayBufferSize);
                                Logger.debug("file length =" + file.length());

                                Logger.debug("start play");
                                player.play();

                                DataInputStream dis = new DataInputStream(new FileInputStream(file));
                                byte[] bytes = new byte[minPlayBufferSize];
                                int readSize;
                                // Playback also ends early if release clears playAfterRecord
                                // partway through.
                                while (dis.available() > 0 && playAfterRecord) {
                                    readSize = dis.read(bytes);
                                    if (readSize == AudioTrack.ERROR_INVALID_OPERATION ||
                                            readSize == AudioTrack.ERROR_BAD_VALUE ||
                                            readSize == AudioTrack.ERROR ||
                                            readSize == AudioTrack.STATE_UNINITIALIZED) {
                                        continue;
                                    }
                                    player.write(bytes, 0, readSize);
                                }
                                dis.close();
                                Logger.debug("end play");
                                player.stop();
                                player.release();
                                player = null;

                                // The file is removed only after playback, so a recording ended by
                                // release keeps its file.
                                file.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(e.getMessage());
                        }
                    }
                });
            } else {
                // Without an initialized recorder, the flag is reset and the just-opened stream is
                // closed, so a later call is not ignored.
                Logger.debug("audio recorder init error");
                ToastUtil.show(context, "未检测到录音设备");
                recording = false;
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
            // A failure before the worker starts also clears the flag, so the next startRecording
            // can run.
            recording = false;
        }
    }

    /**
     * Ends the capture loop and asks for playback. playAfterRecord stays true until the next
     * startRecording or release, so repeated calls before then are ignored.
     */
    public void stopAndPlay() {
        if (playAfterRecord) {
            return;
        }
        playAfterRecord = true;
        recording = false;
    }

    /**
     * Clears both flags so any running loop or playback ends. It also frees the recorder and
     * player here if they are still initialized, while the worker may be stopping them at the same
     * time.
     */
    public void release() {
        try {
            playAfterRecord = false;
            recording = false;
            if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
            if (player != null && player.getState() == AudioTrack.STATE_INITIALIZED) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and thread-safely.
     */
    private static class InstanceHolder {
        static final AudioRecorder INSTANCE = new AudioRecorder();
    }

}
