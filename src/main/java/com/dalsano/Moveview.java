/*
 * Stacks a side menu under the main content and slides the content sideways to reveal or hide the
 * 600-pixel menu. initScreenSize must run first, because it creates and adds both children that
 * onMeasure and onLayout dereference. dispatchTouchEvent follows a drag with move and, on release,
 * snaps to open or closed with moveToLeft or moveToMain. mHandler steps the content for
 * message-driven movement.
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

public class Moveview extends ViewGroup {
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_MOVING = 1;
	private static final int MOVE_TO_LEFT = 1;
	private static final int MOVE_TO_REST = 0;

	public static final int MAIN = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;

	private LeftActivity left_show_view;
	private MainView main_show_view;

	private int screen_w;
	private int screen_h;

	private int start_x;
	private int start_y;
	private int touch_state = TOUCH_STATE_REST;
	private int move_x_v;
	private int move_state = MOVE_TO_REST;
	private int now_state = MAIN;
	/**
	 * Replaced in initScreenSize by a twelfth of the screen width, e.g. 1080 px gives 90.
	 */
	private int min_distance = 30;
	private boolean isAnimationMoving = false;
	private boolean isMoved;

	public void initView() {
		if (main_show_view == null) {
			main_show_view = new MainView(getContext(),this);
			left_show_view = new LeftActivity(getContext());
		}

		addView(left_show_view.getView());
		addView(main_show_view.getView());

	}

	// x is the absolute offset of the main view, shifted by the menu width when not on the main state
	public void move(int x) {
		// move_state follows the new offset, so a release after a single step still opens the menu.
		int set_x = x;
		// 600 matches the menu width used in onLayout and moveToLeft; in LEFT state a drag of -100
		// puts the content's left edge at 500.
		int padding = 600;
		if (now_state == MAIN) {

			if (set_x > 0) {
				if (move_state != MOVE_TO_LEFT) {
					move_state = MOVE_TO_LEFT;
				}
				left_show_view.getView().setVisibility(View.VISIBLE);

			} else {
				move_state = MOVE_TO_REST;
			}
			main_show_view.getView().layout(set_x, 0, set_x + screen_w,
					screen_h);
		} else {
			if (now_state == RIGHT) {
				set_x = set_x - padding;
			} else {
				set_x = set_x + padding;
			}
			main_show_view.getView().layout(set_x, 0, set_x + screen_w,
					screen_h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Re-snaps only while no rightward drag is in progress, so a layout pass mid-drag keeps
		// the offset that move applied; RIGHT is left untouched.
		if (move_state == MOVE_TO_REST) {
			if (now_state == MAIN) {
				main_show_view.getView().layout(0, 0, screen_w, screen_h);
				left_show_view.getView().layout(0, 0, 600, screen_h);
			} else {
				if (now_state == LEFT) {
					moveToLeft(false);
				}
			}
		}
	}
	
	public Moveview(Context context) {
		super(context);
	}

	public Moveview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Moveview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		main_show_view.getView().measure(widthMeasureSpec, heightMeasureSpec);
		// A spec of 0 is UNSPECIFIED with size 0, letting the menu size itself.
		left_show_view.getView().measure(0, heightMeasureSpec);
		left_show_view.setWidth(600);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While a handler animation runs, events go straight to the children and the drag state is
		// not touched.
		if (isAnimationMoving) {
			return super.dispatchTouchEvent(event);
		}

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			super.dispatchTouchEvent(event);
			start_y = y;
			move_x_v = 0;
			if (touch_state == TOUCH_STATE_REST) {
				touch_state = TOUCH_STATE_MOVING;
				start_x = x;
				isMoved = false;
				move_state = MOVE_TO_REST;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			super.dispatchTouchEvent(event);
			if (!isMoved) {
				// Until the gesture is classified, a mostly vertical move goes to the children,
				// and more than 5 px horizontally marks it as a drag.
				if (Math.abs(y - start_y) > Math.abs(x - start_x)) {
					super.onTouchEvent(event);
					return true;
				}
				if (Math.abs(x - start_x) > 5) {

					isMoved = true;
				}

			}
			if (isMoved) {
				if (touch_state == TOUCH_STATE_MOVING && Math.abs(x - start_x) > 10) {
					Log.d("msg","left:"+main_show_view.getView().getLeft());
					Log.d("msg","x:"+x);
					isMoved = true;

					// Positive distance is a rightward drag; drags that cannot apply in the
					// current state are dropped, and beyond 234 px the content stops following
					// while the gesture stays a drag.
					int distance = x - start_x;
					if (distance > 0 && now_state == LEFT) {
						isMoved = false;
						return true;

					}

					// 不再往前滑
					if (distance < 0 && now_state == RIGHT) {
						isMoved = false;
						return true;

					}

					if (distance < 0 && now_state == MAIN) {
						isMoved = false;
						return true;
					}

					if (distance > 234 && now_state == MAIN) {
						isMoved = true;
						return true;
					}
					if (distance < -234  && now_state == LEFT) {
						isMoved = true;
						return true;
					}
					move(distance);
				}
				return false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (touch_state == TOUCH_STATE_MOVING) {
				if(!isMoved){
					super.dispatchTouchEvent(event);
					touch_state = TOUCH_STATE_REST;
					return false;
				}
				// A release past min_distance opens the menu from MAIN after a rightward drag or
				// closes it from any other state; a shorter one snaps back, e.g. with min_distance
				// 90 a 150 px drag opens and a 60 px drag returns to MAIN.
				if (Math.abs(x - start_x) > min_distance) {
					if (now_state == MAIN) {
						if (move_state == MOVE_TO_LEFT) {

							moveToLeft(false);

						}
					} else {

						moveToMain(false);

					}
				} else {
					if (now_state == MAIN) {
						moveToMain(false);

					}
					if (now_state == LEFT) {
						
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

	public boolean getIsMoved() {
		return this.isMoved;
	}

	public void moveToLeft(boolean animation) {
		
		if (!animation) {
			left_show_view.getView().layout(0, 0, screen_w, screen_h);
			main_show_view.getView().layout(600, 0, 600 + screen_w, screen_h);
			now_state = LEFT;
		}
	}

	public void moveToMain(boolean animation) {
		if (!animation) {
			left_show_view.getView().setVisibility(View.VISIBLE);
			main_show_view.getView().layout(0, 0, screen_w, screen_h);
			left_show_view.getView().layout(0, 0, 600, screen_h);

			now_state = MAIN;
		}
	}

	public void initContent() {

	}

	public void initScreenSize(int w, int h) {
		screen_w = w;
		screen_h = h;
		setKeepScreenOn(true);
		min_distance = (int) (screen_w / 12.0);
		// Call once: a second call adds the same child views again, which ViewGroup rejects
		// because they already have a parent.
		initView();
		initContent();
		moveToMain(false);
	}

	public int getNowState() {
		return now_state;
	}

	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (Moveview.this) {
				// Codes 1 and 2 pass the content's current left edge plus or minus 120 to move, 0
				// moves by move_x_v (negated in LEFT), and 10, 11 and 12 end the animation,
				// snapping to MAIN, to LEFT or nowhere.
				isAnimationMoving = true;
				int offset = 120;
				int now = main_show_view.getView().getLeft();
				if (msg.what == 1) {

					move(now + offset);
				}
				if (msg.what == 11) {
					isAnimationMoving = false;
					moveToLeft(false);
				}

				if (msg.what == 2) {

					move(now - offset);
				}
				if (msg.what == 12) {

					isAnimationMoving = false;
				}

				if (msg.what == 0) {
					if (now_state == LEFT) {
						move(move_x_v * -1);
					} else {
						move(move_x_v);
					}

				}

				if (msg.what == 10) {
					isAnimationMoving = false;
					moveToMain(false);
				}
			}

		}

	};
}
