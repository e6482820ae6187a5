/*
 * Lets the user tick which of six lights a change applies to. The choice is kept as a
 * six-character string of '1' and '0' under change_light in the share_blueLight preferences, with
 * all six ticked by default. init loads the light names and that string, and setImage shows a
 * check mark for each '1'. Each row's click listener flips its check mark and writes the matching
 * position back through SetCheckStatus. The check mark's visibility, not the stored string,
 * decides which way a click flips, so the two match only because init sets one from the other.
 */
package com.quarorex.superlight.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarorex.magiclamp.R;

public class LightColorActivity extends Activity {

	private ImageView imageView1;
	private ImageView imageView1a;
	private ImageView imageView1b;
	private ImageView imageView1c;
	private ImageView imageView1d;
	private ImageView imageView1e;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private RelativeLayout layout5;
	private RelativeLayout layout6;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_light_color);
		// A touch outside the window closes this screen when it is shown as a dialog-style window.
		this.setFinishOnTouchOutside(true);
		
		init();
		initListener();

	}

	private void init() {

		 share=getSharedPreferences("share_blueLight", MODE_PRIVATE);
		 // "111111" means all six rows start ticked until a choice has been saved.
		 String change=share.getString("change_light","111111");
	
		textView1=(TextView)findViewById(R.id.light_name_1);
		textView2=(TextView)findViewById(R.id.light_name_2);
		textView3=(TextView)findViewById(R.id.light_name_3);
		textView4=(TextView)findViewById(R.id.light_name_4);
		textView5=(TextView)findViewById(R.id.light_name_5);
		textView6=(TextView)findViewById(R.id.light_name_6);
		
	
		
		imageView1=(ImageView)findViewById(R.id.check_image1);
		imageView1a=(ImageView)findViewById(R.id.check_image2);
		imageView1b=(ImageView)findViewById(R.id.check_image3);
		imageView1c=(ImageView)findViewById(R.id.check_image4);
		imageView1d=(ImageView)findViewById(R.id.check_image5);
		imageView1e=(ImageView)findViewById(R.id.check_image6);
		
		layout1=(RelativeLayout)findViewById(R.id.check_layout1);
		layout2=(RelativeLayout)findViewById(R.id.check_layout2);
		layout3=(RelativeLayout)findViewById(R.id.check_layout3);
		layout4=(RelativeLayout)findViewById(R.id.check_layout4);
		layout5=(RelativeLayout)findViewById(R.id.check_layout5);
		layout6=(RelativeLayout)findViewById(R.id.check_layout6);
		
		// Name keys are numbered from 1. A missing name falls back to the matching string
		// resource.
		textView1.setText(share.getString("light_name1", getString(R.string.light1)));
		textView2.setText(share.getString("light_name2", getString(R.string.light2)));
		textView3.setText(share.getString("light_name3", getString(R.string.light3)));
		textView4.setText(share.getString("light_name4", getString(R.string.light4)));
		textView5.setText(share.getString("light_name5", getString(R.string.light5)));
		textView6.setText(share.getString("light_name6", getString(R.string.light6)));
		
		// This must run after all six check images are found, because setImage reaches them
		// through getImageView.
		setImage(change); 
		
	}

	private void initListener() {
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The current visibility decides the new state, and index 0 stands for the first
				// row.
				if (imageView1.getVisibility()==View.VISIBLE) {
					
					imageView1.setVisibility(View.GONE);
					SetCheckStatus(0,false);
					
				} else {
					imageView1.setVisibility(View.VISIBLE);
					SetCheckStatus(0,true);
					
				}
			}
		});
		
		// Rows 2 to 6 repeat the same toggle with indexes 1 to 5.
		layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (imageView1a.getVisibility()==View.VISIBLE) {
					
					imageView1a.setVisibility(View.GONE);
					SetCheckStatus(1,false);
					
				} else {
					imageView1a.setVisibility(View.VISIBLE);
					SetCheckStatus(1,true);
					
				}
			}
		});
		layout3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (imageView1b.getVisibility()==View.VISIBLE) {
					
					imageView1b.setVisibility(View.GONE);
					SetCheckStatus(2,false);
					
				} else {
					imageView1b.setVisibility(View.VISIBLE);
					SetCheckStatus(2,true);
					
				}
			}
		});
		layout4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (imageView1c.getVisibility()==View.VISIBLE) {
					
					imageView1c.setVisibility(View.GONE);
					SetCheckStatus(3,false);
					
				} else {
					imageView1c.setVisibility(View.VISIBLE);
					SetCheckStatus(3,true);
					
				}
			}
		});
		layout5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (imageView1d.getVisibility()==View.VISIBLE) {
					
					imageView1d.setVisibility(View.GONE);
					SetCheckStatus(4,false);
					
				} else {
					imageView1d.setVisibility(View.VISIBLE);
					SetCheckStatus(4,true);
					
				}
			}
		});
		layout6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (imageView1e.getVisibility()==View.VISIBLE) {
					
					imageView1e.setVisibility(View.GONE);
					SetCheckStatus(5,false);
					
				} else {
					imageView1e.setVisibility(View.VISIBLE);
					SetCheckStatus(5,true);
					
				}
			}
		});
	}
	
	
	
	/**
	 * Walks the string one character per row, so "101000" shows rows 1 and 3 and hides the rest.
	 */
	private void setImage(String name){
		
		for (int i = 0; i < name.length(); i++) {
			if (name.charAt(i)=='1') {
			getImageView(i).setVisibility(View.VISIBLE);
			}else {
				getImageView(i).setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Maps indexes 0 to 5 to the six check marks in row order. Any other index gives null.
	 */
	private ImageView getImageView(int i){
		
		switch (i) {
		case 0:
			return imageView1;
		case 1:
			return imageView1a;
		case 2:
			return imageView1b;
		case 3:
			return imageView1c;
		case 4:
			return imageView1d;
		case 5:
			return imageView1e;
		default:
			return null;
		}
		
	}
	
	
	
	
	
//用法，传入当前的选中状态 选着为true，没选中为false	
	private void SetCheckStatus(int i,boolean isCheck){
		
		// Rewrites position i and keeps the rest, so "111111" with i=2 and false becomes
		// "11"+"0"+"111" = "110111". Every branch reads up to index 6, so the stored string needs
		// six characters.
		String ChangeLight=share.getString("change_light","111111");
		if (i==0) {
			if (isCheck) {
			ChangeLight="1"+ChangeLight.substring(1,6);
			} else {
				ChangeLight="0"+ChangeLight.substring(1,6);
				
			}
		}else{
			if (i==5) {

				if (isCheck) {
					ChangeLight=ChangeLight.substring(0,5)+"1";
				} else {
					ChangeLight=ChangeLight.substring(0,5)+"0";
					
				}
				
			} else {
				if (isCheck) {
					ChangeLight=ChangeLight.substring(0,i)+"1"+ChangeLight.substring(i+1,6);

				} else {
					ChangeLight=ChangeLight.substring(0,i)+"0"+ChangeLight.substring(i+1,6);

					
					
				}
				
			}

			
		}
		// commit stores the change at once, so the next init shows the same ticks.
		share.edit().putString("change_light", ChangeLight).commit();

		 

		

	}

}
