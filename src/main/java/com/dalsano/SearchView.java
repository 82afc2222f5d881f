/*
 * Inflates the layout for the main panel that SearchMoveview slides and returns it through
 * getView. The two jump methods put click listeners on each other's button, so the two buttons
 * hand off to each other.
 */
package com.dalsano;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.example.smartcontrol.R;

public class SearchView {
	
	private View mainView;
	private Context context;
	private Button button1;
	private Button button2;
	private SearchMoveview myMoveview;

	public SearchView()
	{
		
	}
	
	public SearchView(Context context,SearchMoveview moveview){
		super();
		this.context = context;
		Log.d("msg", "第一次。。mainView为空");
		// Inflated with no parent; SearchMoveview adds the view as its child.
		mainView = LayoutInflater.from(context).inflate(R.layout.leftmenu, null);
		Log.d("msg", "mainview刚刚初始化");
		this.myMoveview = moveview;
		initView();
		
	}
	
	public void initView(){
	}
	
	public void jumptolayoutchange()
	{
		
		// A click on button2 installs the handler on button1 and makes the container re-add its
		// children.
		button2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				jumptosearchview();
				myMoveview.initView();
			}
		
		});
		
	}
	
	public void jumptosearchview()
	{
		
		button1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jumptolayoutchange();
				myMoveview.initView();
			}
		});
		
	}
	
	public View getView() {
		return mainView;
	}
	
	
}
