/*
 * Builds an onboarding pager whose pages come either from three fixed layouts or from the picture
 * paths in the stored ServerAdEntity, one page per path. intLayout fills m_lstPager and adds one
 * indicator dot per page to m_arrRes, then inflates its own root and sets it as the content view.
 * GuidePageAdapter serves the prebuilt views by position. onPageSelected keeps one dot focused and
 * hides the dots on the last page. The go button on the last page copies the server picture list
 * into the stored LocalAdEntity and opens the login or main screen depending on whether a stored
 * user has a name.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.entity.LocalAdEntity;
import cn.com.cylalix.bleswiping.ui.entity.ServerAdEntity;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private ViewPager m_vpPager = null;
	private ViewGroup m_vgRoot = null;// 根布局;
	private ViewGroup m_vgIndicator = null;// 指示器布局;
	private ViewGroup m_vgLast = null;// 最后ViewGroup
	private ViewGroup m_vgOne = null;
	private ViewGroup m_vgTwo = null;
    private Button m_btnGo = null;// 开启app;
	/**
	 * One indicator dot per page, in the same order as m_lstPager; onPageSelected relies on the
	 * two having equal length.
	 */
	private ImageView[] m_arrRes = null;
	/**
	 * Pages are built once in intLayout and kept, so the adapter attaches and detaches the same
	 * View objects instead of inflating new ones.
	 */
	private List<View> m_lstPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getResID() {
		return R.layout.activity_guide;
	}

	@Override
	protected void intLayout() {
		LayoutInflater inflater = getLayoutInflater();
		m_lstPager = new ArrayList<View>();

		ServerAdEntity serverAdEntity = (ServerAdEntity) SharePreferencesUtil
				.getObject(ServerAdEntity.class);
		// With no stored pictures the three fixed pages are used, and only the last one has its
		// button wired.
		if (null == serverAdEntity.getPics()
				|| 0 == serverAdEntity.getPics().size()) {
			m_vgOne = (ViewGroup) inflater
					.inflate(R.layout.activity_guide_1, null);
			m_vgTwo = (ViewGroup) inflater
					.inflate(R.layout.activity_guide_2, null);
			m_vgLast = (ViewGroup) inflater.inflate(R.layout.activity_guide_4,
					null);

			m_lstPager.add(m_vgOne);
			m_lstPager.add(m_vgTwo);
			m_lstPager.add(m_vgLast);

			m_btnGo = (Button) m_vgLast.findViewById(R.id.btn_go);
			m_btnGo.setOnClickListener(onClickListener);
		} else {
			List<String> pics = serverAdEntity.getPics();
			for (int i = 0; i < pics.size(); i++) {
				String p = pics.get(i);

				// Every server page reuses the last fixed layout, so each has a btn_go that is
				// shown only on the final page.
				View v = inflater.inflate(R.layout.activity_guide_4, null);

				// Each picture is stretched to the full display size whatever its aspect ratio.
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int screenshot_width = wm.getDefaultDisplay().getWidth();
				int screenshot_height = wm.getDefaultDisplay().getHeight();
				// decodeFile returns null for an unreadable path; such a page is shown without a
				// picture.
				Bitmap bitmap = BitmapFactory.decodeFile(p);
				if (bitmap != null) {
					bitmap = Bitmap.createScaledBitmap(bitmap, screenshot_width,
							screenshot_height, true);
					v.setBackground(new BitmapDrawable(bitmap));
				}

				// With three paths, pages 0 and 1 hide the button, and page 2 shows it and wires
				// the click.
				if (i == pics.size() - 1) {
					v.findViewById(R.id.btn_go).setVisibility(View.VISIBLE);
					v.findViewById(R.id.btn_go).setOnClickListener(
							onClickListener);
				} else {
					v.findViewById(R.id.btn_go).setVisibility(View.GONE);
				}

				m_lstPager.add(v);
			}
		}
		// Sized after the pages are chosen, so each page gets exactly one dot.
		m_arrRes = new ImageView[m_lstPager.size()];

		// The pager and indicator come from this inflated copy, which then becomes the content
		// view.
		m_vgRoot = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
		m_vpPager = (ViewPager) m_vgRoot.findViewById(R.id.vp_guide);
		m_vgIndicator = (LinearLayout) m_vgRoot
				.findViewById(R.id.vg_guide_indicator);

		for (int i = 0; i < m_lstPager.size(); i++) {
			ImageView m_ivRes = new ImageView(this);
			// Dots are 15 by 15 pixels with a 10 pixel margin on each side; the first one starts
			// focused.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(15,
					15);
			param.setMargins(10, 0, 10, 0);
			m_ivRes.setLayoutParams(param);
			m_arrRes[i] = m_ivRes;

			if (i == 0) {// 初始化第一个指示器；
				m_arrRes[i]
						.setImageResource(R.drawable.page_indicator_focus);
			} else {
				m_arrRes[i]
						.setImageResource(R.drawable.page_indicator_unfocus);
			}
			m_vgIndicator.addView(m_arrRes[i]);
		}

		this.setContentView(m_vgRoot);
		m_vpPager.setAdapter(new GuidePageAdapter());
	}

	@Override
	protected void setListener() {
		m_vpPager.setOnPageChangeListener(onPageChangeListener);
	}

	private OnSingleClickListener onClickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {

			switch (v.getId()) {

			case R.id.btn_go:

			    ServerAdEntity serverAdEntity = (ServerAdEntity)SharePreferencesUtil
                        .getObject(ServerAdEntity.class);
                // When server pictures exist, a new list holding them replaces the LocalAdEntity
                // picture list, and the entity is saved.
                if (null != serverAdEntity.getPics() && serverAdEntity.getPics().size() > 0) {
                    LocalAdEntity localAdEntity = (LocalAdEntity)SharePreferencesUtil
                            .getObject(LocalAdEntity.class);
                    List<String> pics = new ArrayList<String>();
                    localAdEntity.setPics(pics);
                    localAdEntity.getPics().addAll(serverAdEntity.getPics());
                    SharePreferencesUtil.setObject(localAdEntity);
                }

				UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
						.getObject(UserEntity.class);
				// A missing user, or one without a user name, goes to login; otherwise the main
				// screen opens, and the guide finishes either way.
				if (mUserEntity == null || mUserEntity.getUserName() == null) {
					startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				} else {
					startActivity(new Intent(GuideActivity.this,
							SLMMainActivity.class));
				}
				GuideActivity.this.finish();
				break;
			}
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The last page hides the dots; with three pages, position 2 hides them and going back
			// to 1 shows them again.
			if (position == m_arrRes.length - 1) {
				m_vgIndicator.setVisibility(View.GONE);
			} else {
				m_vgIndicator.setVisibility(View.VISIBLE);
			}

			// Each dot is set focused, then reset to unfocused unless it matches position, so only
			// the selected dot ends up focused.
			for (int i = 0; i < m_arrRes.length; i++) {
				m_arrRes[i]
						.setImageResource(R.drawable.page_indicator_focus);

				if (position != i) {
					m_arrRes[i]
							.setImageResource(R.drawable.page_indicator_unfocus);
				}
			}
		}
	};

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return m_lstPager.size();
		}

		/*
		 * 判断出去的view是否等于进来的view 如果为true直接复用
		 */

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns each page itself as its key, so an identity comparison is
			// enough.
			return view == object;
		}

		/**
		 * 给ViewPager添加内容
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored page is attached and returned as its key; destroyItem detaches the same
			// view, so the page can be added again later.
			container.addView(m_lstPager.get(position));
			return m_lstPager.get(position);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(m_lstPager.get(position));
		}
	}
}
