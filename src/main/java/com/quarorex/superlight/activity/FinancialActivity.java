/*
 * Drives a colour control screen for a six-slot group of lights, built from a colour wheel, a
 * brightness bar and on, off, alarm, timer and back buttons. Each colour change goes through
 * changeColor, which repaints a glowing circle on a shared bitmap. The colour is then stored as
 * color_set in the share_blueLight preferences and announced by broadcast. The selected lights are
 * kept under light_id as a string of '0' and '1' characters, one per light, and the alarm toggle
 * and back button walk that string to update light_alarm and each light's saved hex colour.
 * initImage must run before any listener fires, because it builds the canvas, paint and bitmap
 * that changeColor draws on.
 */
package com.quarorex.superlight.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.view.ColorPickView;

public class FinancialActivity extends BaseActivity {
	
	/**
	 * Static, so the off state is shared by every instance of this screen and survives the screen
	 * being recreated in the same process. It is true only between an off press and the next
	 * colour, brightness or on action.
	 */
	private static boolean isclose = false;//标记是否关闭灯光
	/**
	 * Components of the last colour from the wheel, from a restored colour or from a light
	 * switched back on. The brightness bar scales these when its progress is below 45.
	 */
	private int r, g, b;// 颜色rgb
	private ColorPickView myView;
	private ImageView imageView;
	private TextView txtColor;
	private SeekBar seekBar;
	private TextView textView;
	Paint mPaint;
	Bitmap bitmap;
	private TextView button;// 返回按钮
	private Button openButton;// 打开灯光按钮
	private Button closeButton;// 关闭灯光按钮
	private Button timerButton;// 用于跳转到Timer页面
	private Button phoneButton;// 拔出手机闹钟提醒按钮
	int mArrayColorLengh = 0;
	Canvas canvas;
	int mBitmapWidth = 0;
	int mBitmapHeight = 0;
	private Bitmap mBitmap1;
	Bitmap mBitmap;
	/**
	 * True only while the user's finger is on the bar, so setProgress calls made in code move the
	 * bar without recolouring the light.
	 */
	private boolean istouching;// 记录用户是否在滑动滚动条
	/**
	 * Chooses the bar's mode during a drag. After the on button it is true and the bar sets a grey
	 * level; after any wheel change or off press it is false and the bar dims along the wheel.
	 */
	private boolean iscenter;//记录进度条
	private int progress;
	/**
	 * Alarm state shown by phoneButton. initImage starts it from the first selected light's flag
	 * in light_alarm.
	 */
	private boolean isphone;
	private SharedPreferences share;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView, or the framework rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.financial_index_layout);

		closeButton = (Button) findViewById(R.id.button1);
		openButton = (Button) findViewById(R.id.button3);
		timerButton = (Button) findViewById(R.id.button2);
		phoneButton=(Button)findViewById(R.id.button4);
		myView = (ColorPickView) findViewById(R.id.colorPickView1);
		imageView = (ImageView) findViewById(R.id.color_circle);
		txtColor = (TextView) findViewById(R.id.txt_color);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setMax(100);
		textView = (TextView) findViewById(R.id.environment);
		button = (TextView) findViewById(R.id.color_back1);
		
		// color_control is also sent from onRestart and onResume. After returning from another
		// screen both of those run, so it goes out twice.
		sendBroadcast(new Intent("color_control"));
		
	     
		share = getSharedPreferences("share_blueLight", MODE_PRIVATE);
		// initImage runs before the listeners are attached, so its seekBar.setProgress call does
		// not reach onProgressChanged.
		initImage();
		


		initLinstener();

	}

	private void initLinstener() {
		myView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
			// 监听颜色变换，参数color为变换后的颜色
			@Override
			public void onColorChange(int color) {
				// 设置右下方颜色文本值
				txtColor.setTextColor(color);
				// 得到r,g,b的值

				r = Color.red(color);
				g = Color.green(color);
				b = Color.blue(color);
				
				// This is lightness, (max+min)/510, which falls in 0 to 1. Pure red (255,0,0)
				// gives 255/510 = 0.5, which moves the bar to 50, and white gives 100.
				double a=(Math.max(Math.max(r, g), b)+Math.min(Math.min(r, g), b))/510.0;
				
				// Skipped while the user drags the bar, since the bar is then the source of the
				// change. Setting iscenter to false returns later drags to the dimming mode.
				if(!istouching){
					iscenter=false;
					seekBar.setProgress((int) (a * 100));
				}

                //任然保持某个灯管的开关信息
				isclose = false;
				openButton
						.setBackgroundResource(R.drawable.lightopen_2x);
				closeButton.setBackgroundResource(R.drawable.onoff_2x);
				
				changeColor(color);	
				//动态换中间的颜色
				
			   
				SharedPreferences share = getSharedPreferences(
						"share_blueLight", MODE_PRIVATE);
				// commit writes synchronously, so the new color_set is stored before the broadcast
				// goes out.
				share.edit().putInt("color_set", color).commit();
				sendBroadcast(new Intent("color_set"));

			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				 istouching=false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				istouching = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			  FinancialActivity.this.progress = progress;
				
				// Any bar movement, including setProgress from code, clears the off state and
				// resets both button images. For that reason the off and on handlers set their own
				// state after calling setProgress.
				isclose = false;
				openButton
						.setBackgroundResource(R.drawable.lightopen_2x);
				closeButton.setBackgroundResource(R.drawable.onoff_2x);
			     
				if (istouching && !iscenter ) {
					// 触摸移动进度条
					if (progress<45) {
						int color = Color.rgb(r * progress / 45, g * progress / 45,
								b * progress / 45);
						
						// The wheel point follows the bar: 44 across the whole dimming range, 1
						// above 89, and otherwise 90 - progress, so progress 60 gives 30. A colour
						// is stored and broadcast only below 45.
						myView.setRockPoint(44);

						changeColor(color);//动态更改里面中心的颜色
						SharedPreferences share = getSharedPreferences(
								"share_blueLight", MODE_PRIVATE);
						share.edit().putInt("color_set", color).commit();
						sendBroadcast(new Intent("color_set"));//发送广播通知此时的颜色
						sendBroadcast(new Intent("color_save"));//发送广播保存此时的color_set
					}
					else if (progress>89) 
					myView.setRockPoint(1);
					else myView.setRockPoint(90-progress);
					
				}

				// In centre mode the bar gives a grey at twice the progress, so 50 gives
				// rgb(100,100,100). The top step, 100, would give 200, so pure white replaces it.
				if (istouching && iscenter) {
					// 拖动进度条
					int color = Color.rgb(progress * 2, progress * 2, progress * 2);
					if(progress==100)
					color=Color.WHITE;
					
					changeColor(color);
					
					FinancialActivity.this.share.edit().putInt("color_set", color).commit();
					sendBroadcast(new Intent("color_set"));//发送广播通知此时的颜色
					sendBroadcast(new Intent("color_save"));//发送广播保存此时的color_set
			        
				}
			}

			
		});
		// 关灯
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openButton.setBackgroundResource(R.drawable.lightopen_2x);
				// Each press alternates between switching off and restoring the saved colour.
				if (isclose == false) {
					// 更改成关闭图标
					seekBar.setProgress(0);
					changeColor(Color.BLACK);
					isclose = true;
					closeButton
							.setBackgroundResource(R.drawable.onoff_off2x);
					iscenter = false;
					sendBroadcast(new Intent("light_close"));//发送广播关闭灯光
				} else {
					// 再次点击
					                   
					isclose = false;
					closeButton
							.setBackgroundResource(R.drawable.onoff_2x);
					sendBroadcast(new Intent("color_set"));
					// Going off does not overwrite color_set, so the last colour comes back. The
					// value is 0 if the key was never written.
					int color = share.getInt("color_set", 0);
					myView.setRockPointByColor(color);//需要轮盘进过打开后光接停在原来的颜色
					changeColor(color);
					
					r = Color.red(color);
					g = Color.green(color);
					b = Color.blue(color);
					
					double a=(Math.max(Math.max(r, g), b)+Math.min(Math.min(r, g), b))/510.0;
					
					// Puts the bar back at the restored colour's lightness, using the same formula
					// as the wheel listener.
					seekBar.setProgress((int) (a * 100));
					sendBroadcast(new Intent("color_save"));//发送广播保存此时的color_set
					
				}

			}
		});
		// 开灯
		openButton.setOnClickListener(new View.OnClickListener() {

			// iscenter is set before the bar moves to 100, so the next drag adjusts grey. The bar
			// move resets the on image through onProgressChanged, so light_2x is applied after it.
			@Override
			public void onClick(View v) {
				// 灯管颜色变亮
				changeColor(Color.WHITE);
				share.edit().putInt("color_set", Color.WHITE).commit();
				// 转动轮盘
				myView.setRockPoint(0);
                //表明调整seekbar的状态为 向圆心靠近拉动
				iscenter = true;
                 //点击是灯管打开，因此将isclose设为false,即取消关闭灯管的的操作
				isclose = false;
				// 指示灯变暗关闭的不可见状态
				closeButton.setBackgroundResource(R.drawable.onoff_2x);
				//滚动条置满
				seekBar.setProgress(100);
				//open灯管开
				openButton.setBackgroundResource(R.drawable.light_2x);
			    sendBroadcast(new Intent("light_open"));
                
			}
		});
		// 定时器 intent 跳转到Timer页面
		timerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FinancialActivity.this,
						TimerActivity.class);
				startActivity(intent);
			}
		});
		//拔出手机闹钟提醒
		phoneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Each '1' at index i marks light i as selected, and that light's flag in
				// light_alarm is rewritten. The default "000000" selects none, so nothing is
				// written.
				String id=share.getString("light_id","000000");
				if (isphone) {
					// 手动修改闹钟为false
					
					isphone=false;
					for (int i = 0; i < id.length(); i++) {
						if (id.charAt(i)=='1') {
							SetCheckStatus(i,false);
						}
					}
					phoneButton.setBackgroundResource(R.drawable.cphone_2x);
				} else {
					// 手动修改为true、
					for (int i = 0; i < id.length(); i++) {
						if (id.charAt(i)=='1') {
							SetCheckStatus(i,true);
						}
					}
					isphone=true;
					phoneButton
							.setBackgroundResource(R.drawable.phone_2x);
				}

			}
		});// 返回按钮
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

               
				String id=share.getString("light_id","000000");
				// While the light is off, black is stored as the current colour, so every selected
				// light is saved as black.
				if (isclose) {
					// 保存灯管的颜色
					share.edit().putInt("color_set", Color.BLACK).commit();
				}
				for (int i = 0; i < id.length(); i++) {
					if (id.charAt(i)== '1') {
						// Address keys are numbered from 1, so index 0 reads light_address1.
						// Lights with no stored address are skipped.
						String address=share.getString("light_address"+(i+1), null);
						if (address!=null) {
							// The colour is stored per address as hex: white 0xFFFFFFFF gives
							// "ffffffff". initImage reads characters 2 to 8, so it needs all eight
							// digits. Opaque colours always give eight; with none chosen yet it is
							// black, as the service takes it.
							share.edit().putString(address+"light_color",Integer.toHexString(share.getInt("color_set", Color.BLACK))).commit();
							
						}
					}
				}
				//发送广播，保存当前灯管的颜色
				sendBroadcast(new Intent("color_save"));
				// Result code 1 tells the caller that the colours were saved before this screen
				// closed.
				setResult(1, new Intent());
				finish();
			}

		});
		//跳转到周边声效 页面
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(FinancialActivity.this,SurroundActivity.class);
				startActivity(intent);
				
			}
		});

	}

	private void initImage() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// SOLID blur draws the circle plus a 15-pixel outer glow. That is why the radius is 250 -
		// 15 = 235 inside the 500-pixel bitmap.
		BlurMaskFilter bmf = new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID);
		mPaint.setMaskFilter(bmf);
		mPaint.setAntiAlias(true);

		mBitmapHeight = 500;
		mBitmapWidth = 500;
		bitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight,
				Bitmap.Config.ARGB_8888);
		mBitmap1 = bitmap.copy(bitmap.getConfig(), true);

		// Blurs bitmap into mBitmap1 at radius 25, the largest ScriptIntrinsicBlur accepts. The
		// RenderScript context is destroyed once the result has been copied out.
		RenderScript rs = RenderScript.create(this);

		Allocation input = Allocation.createFromBitmap(rs, bitmap,
				Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		Allocation output = Allocation.createTyped(rs, input.getType());

		ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element
				.U8_4(rs));
		script.setRadius(25);
		script.setInput(input);
		script.forEach(output);

		output.copyTo(mBitmap1);
		rs.destroy();
		// The canvas is kept as a field so that changeColor redraws on the same mBitmap1.
		canvas = new Canvas(mBitmap1);

		canvas.drawCircle(250, 250, 250-15, mPaint);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(mBitmap1);

		bitmapDrawable.setFilterBitmap(true);
		imageView.setBackground(bitmapDrawable);
		
		
		String id=share.getString("light_id","000000");
		String alarm=share.getString("light_alarm","000000");
		openButton.setBackgroundResource(R.drawable.lightopen_2x);

		// The first selected light's alarm flag and saved colour set up the screen. With none
		// selected (its lamp dropped while this screen was open, then the screen was made anew)
		// the alarm shows off and no colour is read.
		int i=id.indexOf("1");
		if (i>=0 && alarm.charAt(i)=='1') {
		isphone=true;
		phoneButton.setBackgroundResource(R.drawable.phone_2x);
		}
		else{
			phoneButton
			.setBackgroundResource(R.drawable.cphone_2x);
           isphone=false;
		}
		
		
		
	
		// Builds the key from the selected light's stored address followed by light_color, the
		// same key the back button writes.
		String lightColor=share.getString(share.getString("light_address"+(i+1),"")+"light_color", "");
		// For example, a saved "ff3366cc" gives red 0x33 = 51, green 0x66 = 102 and blue 0xcc =
		// 204. The bar then goes to (204+51)/510 = 0.5, which is 50.
		if (!lightColor.equals("")) {
			
		
		// 保存的颜色为ARGB十六进制字符串，跳过前两位透明度
		int color = Color.rgb(Integer.parseInt(lightColor.substring(2,4),16), Integer.parseInt(lightColor.substring(4,6),16), Integer.parseInt(lightColor.substring(6,8),16));
		
		
		myView.setRockPointByColor(color);							
		changeColor(color);
        
		r = Color.red(color);
		g = Color.green(color);
		b = Color.blue(color);
		double a=(Math.max(Math.max(r, g), b)+Math.min(Math.min(r, g), b))/510.0;
		seekBar.setProgress((int) (a * 100));
		
		
		}
		
	}

	
	//传入color来动态改变中间圆心的颜色
	private void changeColor(int color) {
		// Clears the whole bitmap with CLEAR mode and then redraws the circle, so the old colour
		// and glow do not mix with the new one.
		mPaint.setColor(color);
		

		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// 清空画布
		canvas.drawPaint(paint);

		// 加入画笔画一个圆
		canvas.drawCircle(250, 250, 250-15, mPaint);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(mBitmap1);

		bitmapDrawable.setFilterBitmap(true);
		imageView.setBackground(bitmapDrawable);

		imageView.invalidate();
		
	

	}
	
	
//用法，传入当前的选中状态 选着为true，没选中为false	
private void SetCheckStatus(int i,boolean isCheck){
	
	// Replaces character i of light_alarm with 1 or 0 and keeps the rest. For example, "010000"
	// with i=3 and true becomes "010"+"1"+"00" = "010100". The i=0 and i=5 branches give the same
	// result as the general one, and every branch reads up to index 6, so the stored string needs
	// six characters.
	String lightAlarm=share.getString("light_alarm","000000");
	if (i==0) {
		if (isCheck) {
			lightAlarm="1"+lightAlarm.substring(1,6);
		} else {
			lightAlarm="0"+lightAlarm.substring(1,6);
			
		}
	}else{
		if (i==5) {

			if (isCheck) {
				lightAlarm=lightAlarm.substring(0,5)+"1";
			} else {
				lightAlarm=lightAlarm.substring(0,5)+"0";
				
			}
			
		} else {
			if (isCheck) {
				lightAlarm=lightAlarm.substring(0,i)+"1"+lightAlarm.substring(i+1,6);

			} else {
				lightAlarm=lightAlarm.substring(0,i)+"0"+lightAlarm.substring(i+1,6);

				
				
			}
			
		}

		
	}
	share.edit().putString("light_alarm", lightAlarm).commit();

	 

	

}

    @Override
    protected void onRestart() {
    	super.onRestart();
    	 // onResume follows onRestart and sends the same broadcast again.
    	 sendBroadcast(new Intent("color_control"));
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
 	   check(0);
 	 sendBroadcast(new Intent("color_control"));
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// The back key runs the back label's handler, so colours are saved exactly as when
			// that label is tapped.
			button.callOnClick();
			
		}
		
		
		return super.onKeyDown(keyCode, event);
	}

}
