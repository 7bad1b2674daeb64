/*
 * Builds one page of the push message list. onCreate reads the pattern code from the arguments,
 * and onCreateView inflates the layout and loads the first results through getData. onResume
 * queries again and swaps the adapter's list, so messages stored while the page was away appear.
 * Each query recomputes the two-month cutoff from the current time and rereads IPNS_HMONO from
 * preferences.
 */
package kr.or.valsatec.ipns.fragment;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.adapter.PushNotiListAdapter;
import kr.or.valsatec.ipns.model.db.PushMessageRoom;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;
import kr.or.valsatec.wbm.util.PreferenceHelper;

/**
 * Lists stored push messages from the last two months for the current IPNS_HMONO. It shows one
 * pattern code, or every code when the code is "0000".
 */
public class PushNotiListFragment extends Fragment {

	private static final String ARG_PTTN_CD = "ARG_PTTN_CD";

	private RecyclerView recyclerview;
	private PushNotiListAdapter mAdapter;

	/**
	 * Stays "" when no arguments are set, which sends getData down the pattern-filtered branch
	 * with an empty code.
	 */
	private String pttnCd = "";

	public PushNotiListFragment() {
	}

	/**
	 * Goes back two calendar months from now, keeping the time of day. 31 December becomes 31
	 * October, while 30 April becomes the last day of February, because Calendar clamps the day to
	 * the shorter month.
	 */
	private Calendar getBeforeTwoMonths() {
		Calendar cal = Calendar.getInstance();
		Date today = new Date();
		cal.setTime(today);
		cal.add(Calendar.MONTH, -2);
		return cal;
	}

	private List<PushMessageRoom> getData() {
		List<PushMessageRoom> totalMsgRooms;

		Calendar cal = getBeforeTwoMonths();

		// The code "0000" (the first tab) selects the query with no pattern filter.
		if ("0000".equals(pttnCd)) {
			// Falls back to "" when no IPNS_HMONO value has been stored.
			String hmono = PreferenceHelper.getInstance(getContext()).getString("IPNS_HMONO", "");
			totalMsgRooms = RoomUtil.getInstance(getContext()).pushMessageDao().findGreaterThanOrEqualTo(cal.getTime(), hmono);
		}
		else {
			String hmono = PreferenceHelper.getInstance(getContext()).getString("IPNS_HMONO", "");
			totalMsgRooms = RoomUtil.getInstance(getContext()).pushMessageDao().findByMsgPttnCdAndGreaterThanOrEqualTo(cal.getTime(), pttnCd, hmono);
		}

		return totalMsgRooms;
	}

	private void init(View view) {
		recyclerview = view.findViewById(R.id.recyclerview);

		// The empty-state view must be a LinearLayout, since that is the type setupRecyclerView
		// takes.
		setupRecyclerView(view.findViewById(R.id.no_push_layout));
	}

	public static PushNotiListFragment newInstance(String pttnCd) {
		PushNotiListFragment fragment = new PushNotiListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PTTN_CD, pttnCd);

		fragment.setArguments(args);
		return fragment;
	}

	private void setupRecyclerView(LinearLayout emptyPushList) {
		mAdapter = new PushNotiListAdapter(getContext(), getData(), emptyPushList);

		// The empty-state layout is only ever made visible in this class; it is also passed to the
		// adapter above.
		if (mAdapter.getItemCount() < 1) {
			emptyPushList.setVisibility(View.VISIBLE);
		}

		recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerview.setItemAnimator(new DefaultItemAnimator());
		recyclerview.setAdapter(mAdapter);

		int[] attributes = new int[] {
			android.R.attr.listDivider
		};

		// Reads the theme's listDivider drawable and wraps it in an InsetDrawable with
		// pushlist_margin_leftright pixels on the left and right, so dividers stop short of both
		// edges.
		TypedArray styledAttributes = getContext().obtainStyledAttributes(attributes);
		Drawable divider = styledAttributes.getDrawable(0);
		int marginLeftRight = getResources().getDimensionPixelSize(R.dimen.pushlist_margin_leftright);
		InsetDrawable inset = new InsetDrawable(divider, marginLeftRight, 0, marginLeftRight, 0);
		// Recycled after the drawable has been read; the TypedArray must not be used after this
		// call.
		styledAttributes.recycle();

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(inset);

		recyclerview.addItemDecoration(dividerItemDecoration);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are absent when the fragment is built with the bare constructor, and pttnCd
		// then keeps its "" default.
		if (getArguments() != null) {
			pttnCd = getArguments().getString(ARG_PTTN_CD);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_push_noti_list, container, false);

		init(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume follows onCreateView, so on the first display the DAO is queried twice: once in
		// setupRecyclerView and again here.
		if (mAdapter != null) {
			// Replaces the adapter's data and then redraws the whole list; this method leaves the
			// empty-state view's visibility unchanged.
			mAdapter.setmList(getData());
			mAdapter.notifyDataSetChanged();
		}
	}
}
