/*
 * Accepts directory entries whose names begin with the case-sensitive prefix "saying", whatever
 * the directory or file type.
 */
package com.ixraren.countdown.activity;

import java.io.File;
import java.io.FilenameFilter;

/**
 * List the saying files
 */
class MySayingFileFilter implements FilenameFilter {
	
	final SayingListActivity activity;
	
	MySayingFileFilter(SayingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.startsWith("saying");
	}

}
