/*
 * Grid for choosing the home style: the saved choice is read from the homestyle preference in
 * onCreate, defaulting to "0", highlighted when the grid is built, and rewritten on each item
 * click. The stored value is the clicked grid position as a string, so initUI parses it back to an
 * int for setSelectedPosition.
 */
package com.ixraren.countdown.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.adapter.StyleAdapter;
import com.ixraren.countdown.network.PrefsStore;

public class StyleFragment extends BaseFragment implements android.widget.AdapterView.OnItemClickListener {

	public static final int TAB_0 = 0;
	public static final int TAB_1 = 1;
	public static final int TAB_2 = 2;
	public static final int TAB_3 = 3;
	public static final int TAB_4 = 4;

	private View rootView;
	private GridView gridView;
	private StyleAdapter styleAdapter;

	private String style;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		style = PrefsStore.getInstance().getString("homestyle", String.valueOf(TAB_0));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view survives repeated onCreateView calls, so the layout is inflated only once,
		// while initUI runs each time.
		if (rootView == null) {
			rootView = createContentView(inflater, R.layout.fragment_style);
		}
		initUI();
		return rootView;
	}

	private void initUI() {
		this.gridView = (GridView) rootView.findViewById(R.id.style_grid);
		this.styleAdapter = new StyleAdapter(activity);
		this.gridView.setAdapter(styleAdapter);
		this.gridView.setOnItemClickListener(this);

		// Integer.parseInt throws NumberFormatException if the stored preference is not a decimal
		// number.
		this.styleAdapter.setSelectedPosition(Integer.parseInt(style));
		this.styleAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The choice is persisted immediately, before the grid highlight changes, and kept for the
		// next initUI.
		style = String.valueOf(position);
		PrefsStore.getInstance().putString("homestyle", style);
		styleAdapter.setSelectedPosition(position);
		styleAdapter.notifyDataSetChanged();
	}

}
