/*
 * Shows a single static tour screen. Up to three "tour_" images from the app's files directory
 * fill fixed ImageViews, and a done button leads to the dialer. onCreate opens a Flurry session
 * and logs a page view and the tour event, then loads sorted bitmaps through getIcons and fills
 * the views in initData. onStop closes the session. When no images exist, the screen redirects to
 * the dialer.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.FlurryUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class WelroNoCourseActivity4 extends Activity {
	private List<String> filepathName = new ArrayList<String>();
	private ArrayList<Bitmap> list = new ArrayList<Bitmap>();
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	/**
	 * Link target passed to Linkify for the "let us know." phrases.
	 */
	private String letKnow = "http://support.tourhost.example/anonymous_requests/new";
	private TextView text1;
	private TextView text2;
	private ImageView imgDone;
	public static String tempFile;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(this.getString(R.string.strTourTitle));
		setContentView(R.layout.tourlayout);
		// Paired with onEndSession in onStop, so every visit is one session.
		FlurryAgent.onStartSession(this, FlurryUtil.flurryKey);
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(FlurryUtil.SETTING_TOUR);
		tempFile = this.getFilesDir().getAbsolutePath();
		File file = new File(tempFile);
		if (file.exists()) {
			getIcons(tempFile);
			if (list.size() == 0) {
				this.goToSearchPage();
			}
		} else {
			this.goToSearchPage();
		}
		// Runs even after goToSearchPage, because finish does not stop onCreate.
		initData();
	}

	private void initData() {
		img2 = (ImageView) this.findViewById(R.id.img2);
		img3 = (ImageView) this.findViewById(R.id.img3);
		img4 = (ImageView) this.findViewById(R.id.img4);
		imgDone = (ImageView) this.findViewById(R.id.img_done);
		text1 = (TextView) this.findViewById(R.id.tourMessageAsk1);
		text2 = (TextView) this.findViewById(R.id.tourMessageAsk2);
		text1.setText("");
		text2.setText("");
		// The trailing dot is a regex wildcard, so any character after "know" matches. The two
		// patterns differ only in the capital letter.
		Pattern p1 = Pattern.compile("let us know.", 0);
		Pattern p2 = Pattern.compile("Let us know.");
		String url = letKnow;
		Linkify.addLinks(text1, p1, url, Linkify.sUrlMatchFilter,
				Linkify.sPhoneNumberTransformFilter);
		Linkify.addLinks(text2, p2, url, Linkify.sUrlMatchFilter,
				Linkify.sPhoneNumberTransformFilter);
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A screen width of 1080 gives a 270 by 135 button, which is flatter than in the swipe
        // tour.
        imgDone.getLayoutParams().width=dm.widthPixels/4;
        imgDone.getLayoutParams().height=dm.widthPixels/8;
		// Each size check guards its index. Index 0 is never shown here, so two images fill only
		// img2.
		if (list.size() > 1) {
			img2.setImageBitmap(list.get(1));
		}
		if (list.size() > 2) {
			img3.setImageBitmap(list.get(2));
		}
		if (list.size() > 3) {
			img4.setImageBitmap(list.get(3));
		}
		imgDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToSearchPage();
			}
		});
	}

	/**
	 * Recursively collects image paths by the text after the first dot in the name. "a.b.png"
	 * yields "b.png" and is skipped.
	 */
	public void getFiles(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				getFiles(f.getAbsolutePath());
			}
		} else {
			String filePath = file.getAbsolutePath();
			String fileName = file.getName();
			String extName = fileName.substring(fileName.indexOf(".") + 1);
			if (extName.equals("jpg") || extName.equals("bmp") || extName.equals("gif")
					|| extName.equals("png")) {
				filepathName.add(filePath);
			}
		}
	}

	private void getIcons(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			List<File> filess = Arrays.asList(file.listFiles());
			// Directories sort first, then names compare case-sensitively, which puts "tour_10"
			// before "tour_2".
			Collections.sort(filess, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					if (o1.isDirectory() && o2.isFile()) {
						return -1;
					}
					if (o1.isFile() && o2.isDirectory()) {
						return 1;
					}
					return o1.getName().compareTo(o2.getName());
				}
			});
			// Only top-level entries named "tour_…" are decoded and appended, keeping filepathName
			// and list index-aligned.
			for (File f : filess) {
				String filePath = f.getAbsolutePath();
				if (f.getName().startsWith("tour_")) {
					filepathName.add(filePath);
					Bitmap bmp = BitmapFactory.decodeFile(filePath);
					list.add(bmp);
				}
			}
		}
	}

	private void goToSearchPage() {
		Intent search = new Intent(this, WelroNoDialtactsActivity.class);
		startActivity(search);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the session that onCreate opened.
		FlurryAgent.onEndSession(this);
	}

}
