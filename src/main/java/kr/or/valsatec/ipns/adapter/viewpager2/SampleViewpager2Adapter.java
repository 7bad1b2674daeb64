/*
 * Drives a ViewPager2 from a fragment list supplied by the caller. createFragment hands back the
 * list entry at the requested position, and getItemCount reports the list size, so pages appear in
 * list order.
 */
package kr.or.valsatec.ipns.adapter.viewpager2;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class SampleViewpager2Adapter extends FragmentStateAdapter {
	public static final String TAG = SampleViewpager2Adapter.class.getSimpleName();

	private List<Fragment> mList = new ArrayList<>();

	public SampleViewpager2Adapter(FragmentActivity fa, List<Fragment> list) {
		super(fa);
		// Keeps the caller's list reference in place of the initial empty ArrayList, so later
		// changes to that list change what the pager reports.
		this.mList = list;
	}

	@Override
	public Fragment createFragment(int position) {
		Log.v(TAG, "createFragment, position: " + position);

		return mList.get(position);
	}

	@Override
	public int getItemCount() {
		Log.v(TAG, "getItemCount");
		return mList.size();
	}
}
