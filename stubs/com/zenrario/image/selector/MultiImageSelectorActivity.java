// Stand-in for the maker's MultiImageSelectorActivity: picks images from the device's gallery through
// an ACTION_GET_CONTENT intent and returns their file paths in the result extra "select_result".
// Extras read: select_count_mode (0 single, 1 multi), max_select_count, default_list (kept in a
// multi result). Picked images are copied into the cache folder so that each has a file path.
package com.zenrario.image.selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMulti());
			startActivityForResult(pick, REQUEST_PICK);
		}
	}

	private boolean isMulti() {
		return getIntent().getIntExtra("select_count_mode", 1) == 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<String> result = new ArrayList<String>();
		int max = 1;
		if (isMulti()) {
			max = getIntent().getIntExtra("max_select_count", 9);
			ArrayList<String> defaults = getIntent().getStringArrayListExtra("default_list");
			if (defaults != null) {
				result.addAll(defaults);
			}
		}
		for (int i = 0; i < uris.size() && result.size() < max; i++) {
			try {
				result.add(copyToFile(uris.get(i), i));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
		finish();
	}

	private String copyToFile(Uri uri, int index) throws IOException {
		File file = new File(getCacheDir(), "select_" + System.currentTimeMillis() + "_" + index + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		return file.getAbsolutePath();
	}
}
