/*
 * Shows a title taken from the Screen extra above a pager of four embedded activity windows. Each
 * page class is started once through the local activity manager, keyed by its simple name, with a
 * copy of this screen's extras. Its decor view is kept in pageViews, and the adapter hands out
 * those same views by position. The pager opens on index 2.
 */
package com.bravotix;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.smartcontrol.R;
import com.util.MyScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote control of one scene (flag 0) or scene device (flag 1): the four remote pages, each
 * started with this screen's extras, in a MyScrollViewPager that opens on Scene_Remote.
 */
@SuppressWarnings("deprecation")
public class Scene_Operate extends ActivityGroup {
	/**
	 * Array order sets the page index. Indexes 0 and 1 lie left of the middle page and 3 to its
	 * right, so setCurrentItem(2) starts on Scene_Remote.
	 */
	private static final Class<?>[] PAGES = { Scene_Remote_Left_2.class,
			Scene_Remote_Left_1.class, Scene_Remote.class, Scene_Remote_Right.class };
	private List<View> pageViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scene_operate);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("Screen"));
		for (Class<?> page : PAGES) {
			Intent intent = new Intent(this, page);
			intent.putExtras(getIntent());
			pageViews.add(getLocalActivityManager().startActivity(page.getSimpleName(), intent)
					.getDecorView());
		}
		MyScrollViewPager pager = (MyScrollViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageViews.get(position));
				return pageViews.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}
		});
		pager.setCurrentItem(2);
	}
}
