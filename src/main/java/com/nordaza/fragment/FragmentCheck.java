/*
 * Maps a checked radio button id to a new fragment for find, send or me, creating a fresh instance
 * per call; any other id returns null.
 */
package com.nordaza.fragment;

import android.support.v4.app.Fragment;

import com.nordaza.R;

public class FragmentCheck {
	
	public static Fragment getFragmentById(int checkedID){
		Fragment fragment = null;
		switch (checkedID) {
		case R.id.rb_main_find:
			fragment = new Find_fragment();
			break;
		case R.id.rb_main_send:
			fragment = new Send_fragment();
			break;
		case R.id.rb_main_me:
			fragment = new Me_fragment();
			break;

		default:
			break;
		}
		
		return fragment;
	}
}
