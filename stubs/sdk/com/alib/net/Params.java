// Stand-in for the com.alib.net HTTP helper's request parameters (Params).
package com.alib.net;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Params {

	final Map<String, String> values = new LinkedHashMap<String, String>();
	final List<Map.Entry<String, File>> files = new ArrayList<Map.Entry<String, File>>();

	public Params() {
	}

	public Params(String key, String value) {
		put(key, value);
	}

	/** A null value is left out. */
	public void put(String key, String value) {
		if (value != null) {
			values.put(key, value);
		}
	}

	/** A File makes the post multipart; files put under one key are all sent; a null one is left out. */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null) {
			return;
		}
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		files.add(new AbstractMap.SimpleEntry<String, File>(key, file));
	}
}
