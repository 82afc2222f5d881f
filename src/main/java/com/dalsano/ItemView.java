/*
 * Inflates the leftmenu layout when built with a Context and hands out the inflated root through
 * getView; the no-argument constructor inflates nothing, so getView then returns null. The public
 * static widget fields belong to the class, so every instance and any outside code read and write
 * the same references.
 */
package com.dalsano;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartcontrol.R;

public class ItemView {
	private View mainView;
	private Context context;
	public static int type=0;
	public static String setOutDate = "";
	public static GridView gridview_weight;
	public static TextView on_location_text,on_type_text,on_weight_text;
	public static RelativeLayout on_weight,on_type,on_to,on_from,on_location,on_date;
	public static GridView gridview;
	TextView on_date_text;
	private TextView monthText;
	public static LinearLayout do_action;
	DatePicker date_Picker;
	private ImageButton nextImgBtn, preImgBtn;
	private ImageButton closeImgBtn;
	private ViewPager mViewPager;
	int index=0;
	private int mCurrentIndex = 498;
	private SlideDirection mDirection = SlideDirection.NO_SLIDE;
	public static ImageView submit;

	public ItemView(){
		
	}
	
	public ItemView(Context context){
		this.context=context;
		LayoutInflater inflater=LayoutInflater.from(context);
		// Inflating with a null root attaches the tree to no parent, so whoever calls getView must
		// add it to a container.
		mainView=inflater.inflate(R.layout.leftmenu,null);
		initView();
	}
	
	public View getView(){
		return mainView;
	}
	
	public void setWidth(int width){
		
	}
	
	private void initView(){
		
	}
	
	public void MyOnClickListener(final Context context){
	
		
	}
	
	enum SlideDirection {
		RIGHT, LEFT, NO_SLIDE;
	}
}
