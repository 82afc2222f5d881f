/*
 * Inflates activity_main and stores its list, tools icon, back button and title in public static
 * fields, so other classes reach them without an instance. Moveview passes itself in and adds
 * getView's result as its content child.
 */
package com.dalsano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smartcontrol.R;

public class MainView {
	private Context context;
	private View mainView;
	public static ListView listView;
	public static ImageView tools;
	public static Button back;
	private Moveview myMoveview;
	public static TextView title,show_default;

	public MainView() {
		
	}
	
	public MainView(Context context,Moveview myMoveview) {
		this.context=context;
		LayoutInflater inflater=LayoutInflater.from(context);
		mainView=inflater.inflate(R.layout.activity_main, null);
		this.myMoveview=myMoveview;
		initView();
	}

	public void initView(){
		listView=(ListView) mainView.findViewById(R.id.listView);
		tools=(ImageView)mainView.findViewById(R.id.tools);
		back=(Button)mainView.findViewById(R.id.back);
		title=(TextView)mainView.findViewById(R.id.title);
		
	}
	
	

	public View getView() {
		return mainView;
	}

	/**
	 * Serves a fixed 20 rows, each a fresh TextView labelled with its position, without reusing
	 * convertView; getItem returns null and every id is 0.
	 */
	public class MainAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 20;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(context);
			textView.setText("中间" + position);
			return textView;
		}
		
	}
}
