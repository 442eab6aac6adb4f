/*
 * Records microphone audio as AAC in an ADTS stream at 8000 Hz to a given path, capped at 5 MB,
 * through one shared MediaRecorder. startRecording first stops any recording in progress and
 * builds a new recorder each time. stopRecording frees the recorder, and the private
 * releaseRecorder also frees it when start or stop throws.
 */
package com.syvotix.tvclassroom.common;

import android.media.MediaRecorder;

public class MediaRecorderManager {

    private MediaRecorder recorder;
    private boolean recording;

    private MediaRecorderManager() {
    }

    public static MediaRecorderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void startRecording(String filePath) {
        if (recording) {
            stopRecording();
        }
        try {
            Logger.debug("-->开始录音:" + filePath);

            recorder = new MediaRecorder();
            // The setters follow the order MediaRecorder requires: source, output format, encoder,
            // then file and limits, all before prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(filePath);
            // 5 * 1024 * 1024 is 5,242,880 bytes; when the file reaches this size, the recorder
            // stops recording on its own.
            recorder.setMaxFileSize(5 * 1024 * 1024);

            recorder.prepare();
            recorder.start();
            // The flag is set only after start succeeds, so a failed start leaves it false.
            recording = true;
        } catch (Exception e) {
            Logger.debug("录音异常");
            e.printStackTrace();
            releaseRecorder();
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                Logger.debug("-->停止录音");
                // stop throws if no valid audio was captured, for example when it is called right
                // after start. The catch then frees the recorder through releaseRecorder.
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
                recording = false;
            } catch (Exception e) {
                Logger.debug("录音异常");
                e.printStackTrace();
                releaseRecorder();
            }
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                Logger.debug("-->release");
                recorder.stop();
            } catch (Exception e) {
                Logger.debug("录音异常");
                e.printStackTrace();
            } finally {
                // A recorder that never started, or that stopped too soon, is still freed.
                recorder.reset();
                recorder.release();
                recorder = null;
                recording = false;
            }
        }
    }

    private static class InstanceHolder {
        static final MediaRecorderManager INSTANCE = new MediaRecorderManager();
    }
}
