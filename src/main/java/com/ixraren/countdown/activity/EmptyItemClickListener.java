/*
 * Item click listener for SettingsFragment that holds a reference to it and ignores every click.
 */
package com.ixraren.countdown.activity;

import android.view.View;
import android.widget.AdapterView;

class EmptyItemClickListener implements AdapterView.OnItemClickListener {
	final SettingsFragment owner;

	EmptyItemClickListener(SettingsFragment settingsFragment) {
		this.owner = settingsFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
