/*
 * Shows one filtered subset of document items in a vertical RecyclerView. newInstance stores a
 * read type in the arguments, and onCreateView binds an adapter to the fragment's docs list.
 * reloadData later clears and refills that same list from a search result, keeping items whose RYN
 * flag matches the read type, then notifies the adapter. Because the adapter holds docs directly,
 * the list is changed in place rather than replaced.
 */
package kr.or.valsatec.ipns.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.adapter.ElectDocListAdapter;
import kr.or.valsatec.ipns.model.vo.ElectDocListVO;

public class ElctDocListFragment extends Fragment {
	public static final String TAG = ElctDocListFragment.class.getSimpleName();

	// 읽은목록
	public static final int READ_TYPE_ON = 0;

	// 미확인목록
	public static final int READ_TYPE_OFF = 1;

	private static final String ARG_READ_TYPE = "ARG_READ_TYPE";
	// 초기값
	private final ArrayList<ElectDocListVO.Item> docs = new ArrayList<>();
	// view
	private RecyclerView recyclerview;
	/**
	 * Null until onCreateView runs, which is why reloadData checks it before notifying.
	 */
	public ElectDocListAdapter mAdapter;

	private void init(View view) {
		recyclerview = view.findViewById(R.id.recyclerview);
		setupRecyclerView();
	}

	public static ElctDocListFragment newInstance(final int readType) {
		ElctDocListFragment fragment = new ElctDocListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_READ_TYPE, readType);

		fragment.setArguments(args);
		return fragment;
	}

	private void setupRecyclerView() {
		// If reloadData ran before the view existed, docs already holds the filtered items and
		// this adapter shows them from the start.
		mAdapter = new ElectDocListAdapter(getContext(), docs);

		recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerview.setItemAnimator(new DefaultItemAnimator());
		recyclerview.setAdapter(mAdapter);
		// Skips the divider offset for the last row, so with 5 items the row at position 4 gets an
		// empty rect and rows 0 to 3 keep the normal divider spacing.
		recyclerview.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL) {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// 마지막 항목에는 구분선 여백을 두지 않음
				if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
					outRect.setEmpty();
				}
				else {
					super.getItemOffsets(outRect, view, parent, state);
				}
			}
		});
	}

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them; use
	 * newInstance so the read type argument is set.
	 */
	public ElctDocListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_elct_doc_list, container, false);
		init(view);

		return view;
	}

	public void reloadData(ArrayList<ElectDocListVO.Item> searchResult) {
		Log.i(TAG, "searchResult: " + searchResult);

		docs.clear();
		// Assumes arguments were set by newInstance; without them getArguments() returns null and
		// this line throws.
		int readType = getArguments().getInt(ARG_READ_TYPE);

		for (ElectDocListVO.Item item : searchResult) {
			// Any read type other than READ_TYPE_ON takes the "N" branch, and items whose RYN is
			// neither "Y" nor "N" (including null) are dropped in both cases.
			if (readType == READ_TYPE_ON) {
				// 읽은목록
				if ("Y".equals(item.getRYN())) {
					docs.add(item);
				}
			}
			else {
				// 미확인목록
				if ("N".equals(item.getRYN())) {
					docs.add(item);
				}
			}

		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
