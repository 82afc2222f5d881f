/*
 * A two-pane container that slides a main panel sideways over a narrower menu panel as the finger
 * drags horizontally. initScreenSize must be called first: it stores the screen size, builds and
 * adds both child views and lays them out closed, and onMeasure and onLayout depend on those
 * children and sizes. dispatchTouchEvent follows a drag and calls move to shift the main panel's
 * bounds. On release it snaps to the open (LEFT) or closed (MAIN) layout through moveToLeft or
 * moveToMain. now_state and move_state are shared by the touch path, the layout pass and the
 * Handler.
 */
package com.dalsano;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SearchMoveview extends ViewGroup{
	
	
	/**
	 * Set to MOVING on ACTION_DOWN and back to REST on up or cancel, so start_x is captured only
	 * at the start of a gesture.
	 */
	private static final int TOUCH_STATE_REST=0;
	private static final int TOUCH_STATE_MOVING=1;
	private int touch_state=TOUCH_STATE_REST;
	

	/**
	 * now_state values: MAIN is closed with the main panel at x=0, and LEFT is open with it
	 * shifted right by the menu width; RIGHT only changes offsets and which drag direction is
	 * ignored.
	 */
	public static final int MAIN = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	
	private static final int MOVE_TO_REST=0;
	private static final int MOVE_TO_LEFT=1;
	
	/**
	 * Menu width as a fraction of screen width; on a 1080 px screen the menu is
	 * (int)(1080*0.18)=194 px.
	 */
	private final float WIDTH_RATE = 0.18f;
	/**
	 * Drag length a release must exceed to count as a swipe; initScreenSize replaces it with
	 * screen_w/12.
	 */
	private int min_distance = 30;
	private int screen_h;
	
	
	private ItemView left_show_view;
	private SearchView main_show_view;
	
	/**
	 * MOVE_TO_LEFT records that a drag from the closed state pushed the main panel past x=0;
	 * release checks it before opening.
	 */
	private int move_state = MOVE_TO_REST;
	private int now_state = MAIN;
	/**
	 * While true, dispatchTouchEvent hands events straight to the superclass with no drag
	 * handling.
	 */
	private boolean isAnimationMoving = false;
	
	private int screen_w;
	
	private int start_x;
	private int start_y;
	
	
	private boolean isMoved;
	
	/**
	 * Step size for Handler message 0; it is reset to 0 on every ACTION_DOWN.
	 */
	private int move_x_v;
	
	// Animation steps: 1/2 shift right/left, 0 moves by move_x_v, 10/11/12 end the animation
	private Handler mHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			synchronized(SearchMoveview.this){
				isAnimationMoving = true;
				// Each step is a fifth of the menu width, so five steps of message 1 or 2 cover
				// it; 1080 px gives (int)(194.4/5)=38 px.
				int x_v = (int)(screen_w*WIDTH_RATE/5);
				int xo = main_show_view.getView().getLeft();
				if(msg.what==1)
					move(xo+x_v);
				if(msg.what==11){
					isAnimationMoving = false;
					moveToLeft(false);
				}
					
				if(msg.what==2)
					move(xo-x_v);
				if(msg.what==12)
					isAnimationMoving = false;
				
				if(msg.what==0)
				{
					if(now_state==LEFT)
						move(move_x_v*-1);
					else
					move(move_x_v);
					
				}
					
				if(msg.what==10){
					isAnimationMoving = false;
					moveToMain(false);
				}
					
				
			}
			
			

		}
		
	};
	
	public SearchMoveview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SearchMoveview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SearchMoveview(Context context) {
		super(context);
	}
	/**
	 * Creates the two panels only once, then re-adds them on every call, menu first so the main
	 * panel is drawn on top.
	 */
	public void initView(){
		
			if(main_show_view == null){
				Log.d("msg","此时main_show_view == null");
				main_show_view = new SearchView(getContext(),this);
				left_show_view = new ItemView(getContext());
			}
			
			removeAllViews();
			Log.d("msg","removeAllViews()移除完成");
			addView(left_show_view.getView());
			addView(main_show_view.getView());
			Log.d("msg","两个界面都添加完成");
	}
	
	/**
	 * When closed, xo is the main panel's new left edge; when open, it is an offset from the open
	 * position.
	 */
	public void move(int xo){
		// While closed, the new left edge going past zero marks a swipe toward the menu and shows the
		// menu view.
		if(now_state==MAIN){
			if(xo>0){
				if(move_state!=MOVE_TO_LEFT)
					move_state = MOVE_TO_LEFT;
				left_show_view.getView().setVisibility(View.VISIBLE);
			}else
				move_state = MOVE_TO_REST;
			main_show_view.getView().layout(xo, 0, xo+screen_w, screen_h);
		}else{
			// Offset relative to the currently opened side
			int over = now_state==RIGHT?(int)(screen_w*WIDTH_RATE)*-1:
				(int)(screen_w*WIDTH_RATE);
			// For example, open on 1080 px with a drag of -50 puts the left edge at -50+194=144.
			main_show_view.getView().layout(xo + over, 0, xo+over+screen_w, screen_h);
		}
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions are re-applied only at rest, so a layout pass during a drag keeps the dragged
		// bounds.
		if(move_state==MOVE_TO_REST){
			if(now_state==MAIN){
				  int over = (int)(screen_w*WIDTH_RATE);
				  main_show_view.getView().layout(0, 0, screen_w, screen_h);
				  left_show_view.getView().layout(0, 0, over, screen_h);
			}
			else if(now_state==LEFT){
				moveToLeft(false);
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		main_show_view.getView().measure(widthMeasureSpec,heightMeasureSpec );
		// The menu is measured with a zero width spec and then given its width explicitly.
		left_show_view.getView().measure(0,heightMeasureSpec );
		left_show_view.setWidth((int)(screen_w*WIDTH_RATE));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		if(isAnimationMoving)
			return super.dispatchTouchEvent(event);
		
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			// Children always receive the down event, so taps still reach them.
			super.dispatchTouchEvent(event);
			start_y = (int)y;
			move_x_v = 0;
			if(touch_state==TOUCH_STATE_REST){
				touch_state = TOUCH_STATE_MOVING;
				start_x = (int)x;
				isMoved = false;
				move_state = MOVE_TO_REST;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int now_x = (int)x;
			int now_y = (int)y;
			
			super.dispatchTouchEvent(event);
			
			if(!isMoved){
				// Mostly vertical gestures are left to the children
				if(Math.abs(now_y-start_y)>Math.abs(now_x-start_x))
				{
					super.onTouchEvent(event);
					return true;
				}
				
				// Horizontal movement of more than 5 px turns the gesture into a drag.
				if(Math.abs(now_x-start_x)>5)
					isMoved = true;
			}
			
			if(isMoved){
				if(touch_state==TOUCH_STATE_MOVING){
					if(Math.abs(now_x-start_x)>10){
						Log.d("msg","left:"+main_show_view.getView().getLeft());
						Log.d("msg","x:"+now_x);
						isMoved = true;
						int dx = now_x-start_x;
						// A drag toward a side that is already reached resets isMoved and moves
						// nothing.
						if(dx>0&&now_state==LEFT){
							isMoved=false;
							return true;
						}
						if(dx<0&&now_state==RIGHT){
							isMoved=false;
							return true;
						}
						if(dx<0&&now_state==MAIN){
							isMoved=false;
							return true;
						}
						// Past 234 px the panel stops following the finger and holds its last
						// position.
						if(dx>234&&now_state ==MAIN){
							isMoved = true;
							return true;
						}
						if(dx<-234&&now_state ==LEFT){
							isMoved = true;
							return true;
						}
						move(dx);
					}
				}
				return false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(touch_state==TOUCH_STATE_MOVING){
				if(!isMoved){
					super.dispatchTouchEvent(event);
					touch_state=TOUCH_STATE_REST;
					return false;
				}else{
					int last_x = (int)x;
					int dx = last_x-start_x;
					// A long release opens the menu if the drag crossed x=0 while closed, or
					// closes it if it was open; a short one snaps back to the current state. With
					// 1080 px, long means more than 90 px.
					if(Math.abs(dx)>min_distance){
						if(now_state==MAIN){
							if(move_state==MOVE_TO_LEFT)
								moveToLeft(false);
							
						}else{
							moveToMain(false);
						}
					}else{
						if(now_state==MAIN)
							moveToMain(false);
						if(now_state==LEFT)
							moveToLeft(false);
					}
				}
				move_state = MOVE_TO_REST;
			}
			super.onTouchEvent(event);
			touch_state = TOUCH_STATE_REST;
			break;
		}
		return true;
	}
	
	public boolean getIsMoved(){
		return this.isMoved;
	}
	
	/**
	 * Open layout: the menu spans the full width underneath and the main panel is offset by the
	 * menu width; only the non-animated branch changes anything.
	 */
	public void moveToLeft(boolean have_animation){
		if(!have_animation){
			
			int over2 = (int)(screen_w*WIDTH_RATE);
			left_show_view.getView().layout(0, 0, screen_w, screen_h);
			main_show_view.getView().layout(over2, 0, over2+screen_w, screen_h);
			now_state = LEFT;
		}
	}
	/**
	 * Closed layout: the main panel covers the screen from x=0 and the menu keeps its narrow
	 * bounds beneath it.
	 */
	public void moveToMain(boolean have_animation){
		if(!have_animation){
			left_show_view.getView().setVisibility(View.VISIBLE);
			int over = (int)(screen_w*WIDTH_RATE);
			main_show_view.getView().layout(0, 0, screen_w, screen_h);
			left_show_view.getView().layout(0, 0, over, screen_h);
			
			now_state = MAIN;
		}
	}
	
	public void initScreenSize(int w,int h){
		screen_w = w;
		screen_h = h;
		Log.d("screen", "screen_w:"+screen_w);
		setKeepScreenOn(true);
		// For example, 1080/12.0 gives 90 px.
		min_distance = (int)(screen_w/12.0);
		
		initView();

		initContent();
		moveToMain(false);
	}
	
	public int getNowState(){
		return now_state;
	}

	public void initContent() {}
	
}
