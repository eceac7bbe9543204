/*
 * Splash screen that forwards the pushmsg and index extras it was started with to HomeActivity
 * after one second, then finishes. While waiting, onCreate switches to full screen, reports a
 * start event to the Tencent stats service, and runs initAvailableRecorder. That method opens the
 * microphone at the first sample rate that initializes, reads one buffer, and releases the
 * recorder. onDestroy drops the pending forward, so a destroyed splash does not start
 * HomeActivity.
 */
package com.ralrazo.yyshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Config;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class StartActivity extends Activity {

    private String pushmsg = "";
    private Handler mHandler;
    private int index = 0;
    
    AudioRecord audioRecord = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        StatConfig.setDebugEnable(Config.Debug);
        StatService.trackCustomEvent(this, "onCreate", "");
        pushmsg = getIntent().getStringExtra("pushmsg");
        // Defaults to 0 when the extra is absent, and is passed on unchanged.
        index = getIntent().getIntExtra("index", 0);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent(StartActivity.this, HomeActivity.class);
                it.putExtra("pushmsg", pushmsg);
                it.putExtra("index", index);
                StartActivity.this.startActivity(it);
                finish();
            }
        }, 1000);
        
        // This runs synchronously on the main thread after the forward is posted, so the
        // one-second delay counts from before the trial recording.
        initAvailableRecorder();
        
    }

    /**
     * 试用可用采样率的录音器进行一次短暂录音
     */
    private void initAvailableRecorder() {
        int MIN_BUFFER_SIZE = 0;
        // Rates are tried in order, 22050 first and then 8000, and the loop stops at the first
        // recorder that reports STATE_INITIALIZED.
        int[] mySampleRates = {22050, 8000};
        try {
        for (int mSampleRateInHz : mySampleRates) {
        	try {
        		MIN_BUFFER_SIZE = AudioRecord.getMinBufferSize(mSampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, MIN_BUFFER_SIZE);  
        		if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {  
        		    break;
        		}
        	}catch (IllegalArgumentException e) {
        		e.printStackTrace();
			}
    	}
        // The recorder is null only if both constructors threw. If neither initialized, the 8000
        // instance is kept, and startRecording's IllegalStateException is caught by the outer
        // handler.
        if (audioRecord == null) {
            return;
        }
        audioRecord.startRecording();
        // The buffer size equals the minimum buffer size for the rate that was last tried, so a
        // single read fills at most one minimum buffer.
        byte[] buffer = new byte[MIN_BUFFER_SIZE];
    	audioRecord.read(buffer, 0, MIN_BUFFER_SIZE);
    	audioRecord.stop();
    	if (audioRecord != null) {
    		audioRecord.release();
    		audioRecord = null;
    	}
        }catch (IllegalStateException e) {
        	e.printStackTrace();
		}

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the delayed launch of
        // HomeActivity.
        mHandler.removeCallbacksAndMessages(null);
    }
    
}
