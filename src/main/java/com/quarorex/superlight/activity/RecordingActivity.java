/*
 * Records the microphone into a temporary file only to measure loudness, turning the level into a
 * meter reading and random light colors. A background ObtainDecibelThread polls the recorder's
 * peak amplitude every 100 ms, converts it to decibels and sends a 10 to 100 level as the what of
 * an empty message to volumeHandler on the main thread. The handler clamps the level, updates
 * RecordingView, and above 10 paints the circle image a random color, saves it under "color_set"
 * and broadcasts "all_change". onCreate must set up and start the recorder and create the handler
 * before starting the thread; onDestroy stops the thread before releasing the recorder.
 */
package com.quarorex.superlight.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.view.RecordingView;

import java.io.File;
import java.io.IOException;

public class RecordingActivity extends BaseActivity {

	int mBitmapWidth = 0, mBitmapHeight = 0;
	int mArrayColor[] = null;
	int mArrayColorLengh = 0;
	/**
	 * Six color resources; changeColor picks one by index 0 to 5.
	 */
	private final int res[] = { R.color.red, R.color.green, R.color.blue,
			R.color.yellow, R.color.orange, R.color.purple };
	private static RecordingView recordingView;
	private MediaRecorder recorder;
	private File tempFile;
	private Handler volumeHandler;
	private ObtainDecibelThread thread;

	/**
	 * bitmap backs both canvas and the image view background, so drawing on canvas and
	 * invalidating the view shows the new color.
	 */
	Bitmap mBitmap, bitmap;
	Paint mPaint;
	private ImageView imageView;
	Canvas canvas;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_music);
		MusicActivity.isplaying = false;
		MusicActivity.playBtn.setBackgroundResource(R.drawable.play_2x);
		sendBroadcast(new Intent("pasue_auto"));
		recordingView = (RecordingView) findViewById(R.id.volume);
		imageView = (ImageView) findViewById(R.id.circle_image);
		TextView textView = (TextView) findViewById(R.id.music_back);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出activity
				RecordingActivity.this.finish();
			}
		});
		initRecorder();
		startRecorder();
		initImage();
		// Created on the main thread, so its messages run there and may touch views.
		volumeHandler = new Handler() {
			public void handleMessage(final Message msg) {
				// Loud input can exceed 100: amplitude 32767 gives 90 dB and (90-45)*2+10 = 100,
				// while anything louder is cut back to 100.
				if (msg.what > 100) {
					msg.what = 100;
				}
				// 10 is the quiet floor the thread sends below 45 dB, so only readings of 46 dB or
				// more (level 12 and up) change color, up to once every 100 ms.
				if(msg.what > 10){
					changeColor(msg.what);
				}
				recordingView.setVolume(msg.what);
			};
		};
		thread = new ObtainDecibelThread();
		thread.start();
	}

	/**
	 * 
	 * @Title: initImage
	 * @Description: 初始化圆形图片的设置
	 * @return void 返回类型
	 * @throws
	 */
	private void initImage() {
		// 初始化画笔
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 绘制一个引用如图像模糊的效果
		BlurMaskFilter bmf = new BlurMaskFilter(15, Blur.SOLID);

		mPaint.setMaskFilter(bmf);
		// Same preferences file SurroundActivity writes its choice into.
		share = getSharedPreferences("share_blueLight", Context.MODE_PRIVATE);
		// Starts with the last saved color; the default is fully transparent.
		mPaint.setColor(share.getInt("color_set", Color.TRANSPARENT));
		
		 // A 300 by 300 bitmap; the circle of radius 140 at its center leaves a 10 pixel margin.
		 bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		
		canvas.drawCircle(150, 150, 140, mPaint);
		imageView.setBackground(new BitmapDrawable(bitmap));
	}
	/**
	 * 
	 * @Title: changeColor
	 * @Description: 改色
	 * @param @param value    音量
	 * @return void 返回类型
	 * @throws
	 */
	private void changeColor(int value){
		// Math.random() is below 1, so the product truncates to 0 through 5, always a valid index
		// into res.
		int rd = (int) (Math.random() * 6);
		mPaint.setColor(getResources().getColor(res[rd]));
		
		//准备存储
		share.edit().putInt("color_set", getResources().getColor(res[rd]))
				.commit();
		sendBroadcast(new Intent("all_change"));
		Paint paint = new Paint();
		// CLEAR mode resets every pixel to transparent, so the old circle's blurred edge does not
		// show around the new one.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// 每次填充的都是矩形（Rect），也就是所填充的是整个图层
		canvas.drawPaint(paint);
		canvas.drawCircle(150, 150, 140, mPaint);
		imageView.invalidate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRecorder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		check(1);
	}

	/**
	 * 
	 * @Title: initRecorder
	 * @Description: 初始化录音设备
	 * @return void 返回类型
	 * @throws
	 */
	private void initRecorder() {
		recorder = new MediaRecorder();
		// MediaRecorder needs source, output format and encoder set in this order, and the output
		// file set before prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			// The file lives in the external storage root and is deleted in stopRecorder; a failed
			// createNewFile is only logged and the path is still used.
			String filePath = Environment.getExternalStorageDirectory()
					.getPath() + File.separator + "temp.mp3";
			tempFile = new File(filePath);
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		recorder.setOutputFile(tempFile.getAbsolutePath());
		Log.e("test", "初始化成功");
	}

	/**
	 * 
	 * @Title: startRecorder
	 * @Description: 开启录音
	 * @return void 返回类型
	 * @throws
	 */
	private void startRecorder() {
		try {
			recorder.prepare();
			recorder.start();
			Log.e("test", "开始成功");
		} catch (IllegalStateException e) {
			// On failure the recorder is released and nulled, so the sampler loop exits on its
			// next check and stopRecorder skips it.
			e.printStackTrace();
			recorder.release();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 
	 * @Title: stopRecorder
	 * @Description: 关闭录音
	 * @return void 返回类型
	 * @throws
	 */
	private void stopRecorder() {
		// Stop the sampler and wait for it before releasing the recorder; exit() only clears the
		// flag, so the loop ends after its current sleep.
		if (thread != null) {
			thread.exit();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}

		// Runs only after join, so getMaxAmplitude is never called on a stopped or released
		// recorder.
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		if (tempFile != null) {
			tempFile.delete();
		}
	}

	/**
	 * 
	 * @Description 解析音量数据的线程
	 * @File RecordingActivity.java
	 */
	private class ObtainDecibelThread extends Thread {

		/**
		 * volatile so the false written by exit on the main thread is seen by the loop thread.
		 */
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		public void run() {
			while (running) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked after the sleep so an exit during the sleep ends the loop before the
				// recorder is touched.
				if (recorder == null || !running) {
					break;
				}
				double amplitude = recorder.getMaxAmplitude();
				// Amplitudes of 0 or 1 give a log of zero or less and send no message, leaving the
				// meter as it was.
				if (amplitude > 1) {
					// Example: amplitude 1000 gives 20*3 = 60 dB, sent as (60-45)*2+10 = 40.
					int x = (int) (20 * Math.log10(amplitude));
					if (x < 45) {
						volumeHandler.sendEmptyMessage(10);
						continue;
					}
					volumeHandler.sendEmptyMessage((x - 45) * 2+10);
					
				}
			}
		}
	}
}
