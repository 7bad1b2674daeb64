/*
 * Hosts the push message screen as tabs over a ViewPager2, with one PushNotiListFragment page per
 * pattern code. onCreateView runs init, setupViewPager and setupTabLayout in that order. labels
 * must exist before the pages and tab titles are built. The pager also needs its adapter before
 * TabLayoutMediator.attach creates the tabs whose margins are then set. Each time the view is
 * built, stored messages before the two-month cutoff are deleted first.
 */
package kr.or.valsatec.ipns.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.cyridex.ipnsfcmlib.model.message.IpnsHistoryMessage;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.adapter.viewpager2.SampleViewpager2Adapter;
import kr.or.valsatec.ipns.model.db.PushPttnCd;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;

public class PushNotificationFragment extends Fragment {

	private static final String TAG = "PushNotificationFragment";

	private List<IpnsHistoryMessage> mList;

	private TabLayout tabLayout;

	private ViewPager2 pager;

	private ArrayList<PushPttnCd> labels;

	public PushNotificationFragment() {
	}

	private void init(View view) {
		tabLayout = view.findViewById(R.id.tab_layout);
		pager = view.findViewById(R.id.pager);

		// Five entries in a fixed order; page and tab positions both index this list, and the
		// first code "0000" makes its page unfiltered.
		labels = new ArrayList<>(Arrays.asList(new PushPttnCd("0000", "", "전체"), new PushPttnCd("AA", "", "공단소식"), new PushPttnCd("BB", "", "건강정보"), new PushPttnCd("CC", "", "민원안내"), new PushPttnCd("DD", "", "기타")));
	}

	public static PushNotificationFragment newInstance() {
		return new PushNotificationFragment();
	}

	private void setupTabLayout() {
		// Tab text for position i comes from labels.get(i), which matches page i because the pages
		// are created from the same list in the same order.
		TabLayoutMediator.TabConfigurationStrategy onConfigureTabCallback = (tab, position) -> tab.setText(labels.get(position).getMsgFrmNm());

		TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, pager, onConfigureTabCallback);
		// Attaching creates one tab per adapter page, which is why the pager adapter has to be set
		// before this call.
		mediator.attach();
		// getDimension returns a float in pixels, truncated here to an int.
		int tabLayoutSpacePixel = (int) getResources().getDimension(R.dimen.tablayout_space);
		for (int i = 0; i < tabLayout.getTabCount(); ++i) {
			// Relies on the TabLayout's first child being the strip that holds each tab view.
			View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
			// The margin is added on both sides, so two neighbouring tabs end up twice
			// tablayout_space apart.
			layoutParams.setMargins(tabLayoutSpacePixel, 0, tabLayoutSpacePixel, 0);
			tab.requestLayout();
		}
	}

	private void setupViewPager() {
		List<Fragment> fragmentList = new ArrayList<>();

		Calendar cal = Calendar.getInstance();
		Date today = new Date();
		cal.setTime(today);
		cal.add(Calendar.MONTH, -2);
		// Runs on the calling thread during view creation, before any page queries the same DAO.
		RoomUtil.getInstance(getContext()).pushMessageDao().deleteMsgBeforeTwoMonths(cal.getTime());

		for (int i = 0; i < labels.size(); ++i) {
			fragmentList.add(PushNotiListFragment.newInstance(labels.get(i).getMsgPttnCd()));
		}

		// Pages are managed through the activity's fragment manager and lifecycle, not this
		// fragment's.
		SampleViewpager2Adapter adapter = new SampleViewpager2Adapter(getActivity(), fragmentList);
		pager.setAdapter(adapter);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_push_notification, container, false);
		init(view);
		setupViewPager();
		setupTabLayout();

		return view;
	}
}
