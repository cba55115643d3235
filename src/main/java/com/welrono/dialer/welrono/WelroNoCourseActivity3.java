/*
 * Shows a swipeable picture tour made from bitmaps whose names start with "tour_" in the app's
 * private files directory, and goes straight to the dialer when there are none. onCreate loads the
 * images through getIcons in sorted name order, inflates one tour page into the ViewFlipper and
 * shows the first bitmap. Horizontal flings reach onFling through the GestureDetector. onFling
 * moves selectedIcon within the first pageCounnt images, animates the flipper and swaps the bitmap
 * in the single ImageView. The done button shows only on the fourth image. getFiles, writeFile and
 * readFile are standalone file helpers that share filepathName but not the display state.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WelroNoCourseActivity3 extends Activity implements
		OnGestureListener {
	/**
	 * Paths that parallel list: getIcons appends to both in the same order, so equal indices refer
	 * to the same file.
	 */
	private List<String> filepathName = new ArrayList<String>();
	private ArrayList<Bitmap> list = new ArrayList<Bitmap>();
	private ViewFlipper flipper;
	private ImageView img;
	private ImageView imgDone;
	private GestureDetector detector;
	/**
	 * Index of the shown image. onFling keeps it between 0 and min(pageCounnt, list.size()) - 1.
	 */
	private int selectedIcon;
	/**
	 * Caps the tour at four pages, even when more tour_ files exist.
	 */
	private final int pageCounnt = 4;
	/**
	 * Static and overwritten on every onCreate with the files directory path.
	 */
	public static String tempFile;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(this.getString(R.string.strTourTitle));
		setContentView(R.layout.welrono_course);
		selectedIcon = 0;
		// check system data
		tempFile = this.getFilesDir().getAbsolutePath();
		File file = new File(tempFile );
		if (file.exists()) {
			// finish does not end onCreate early, so the views below are still built even after a
			// redirect to the dialer.
			getIcons(tempFile );
			if (list.size() == 0) {
				this.goToSearchPage();
			}
		} else {
			this.goToSearchPage();
		}
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		// 设置自动播放切换时间
		flipper.setFlipInterval(1000);
		// 获取布局文件的视图
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = mInflater.inflate(R.layout.tour, null);
		img = (ImageView) view1.findViewById(R.id.imgTour);
		imgDone = (ImageView) view1.findViewById(R.id.img_done);
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes the done button from the screen width: a width of 1080 gives 270 by 180 pixels.
        imgDone.getLayoutParams().width=dm.widthPixels/4;
        imgDone.getLayoutParams().height=dm.widthPixels/6;
		if (list.size() != 0) {
			img.setImageBitmap(list.get(0));
		}
		img.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.source_smartwp));
		imgDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToSearchPage();
			}
		});
		img.setOnTouchListener(new OnTouchListener() {
			// temp[1] holds the finger's distance from the view's top at ACTION_DOWN, so a move
			// keeps that offset. For example, a down at raw y 500 with the top at 200 stores 300,
			// and a move to 650 puts the top at 350.
			int temp[] = new int[2];

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				Log.i("&&&", x + "/" + y + "  onTouchEvent:" + eventaction
						+ " >>");

				switch (eventaction) {

				case MotionEvent.ACTION_MOVE:
					v.layout(x, y - temp[1], x, y - temp[1] + v.getHeight());
					v.postInvalidate();
					break;
				case MotionEvent.ACTION_DOWN:
					temp[0] = (int) event.getX();
					temp[1] = y - v.getTop();
					break;
				case MotionEvent.ACTION_UP:
					// 禁掉action_up方法中 什么都不做。
				default:
					break;
				}
				// Leaves the event unconsumed so it can fall through to the activity's
				// onTouchEvent and the gesture detector.
				return false;

			}
		});
		// 将布局文件加到ViewFlipper中
		flipper.addView(view1);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag = false;
		// A left fling needs the finger to travel more than 100 pixels leftward. For example, 400
		// to 250 is 150 pixels, which means the next page.
		if (e1.getX() - e2.getX() > 100) {
			// 背景动画
			if(selectedIcon>=Math.min(pageCounnt, list.size())-1){
				flag = true;
			}else{
				// 向左滑动 当前索引+1 边界
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				selectedIcon++;
				Log.i("luchao", "====left << " + selectedIcon);
				// Index 3 is the fourth page, the only one that shows the done button.
				if (selectedIcon % pageCounnt == 3) {
					imgDone.setVisibility(View.VISIBLE);
				} else {
					imgDone.setVisibility(View.GONE);
				}
				flipper.showNext();
				// selectedIcon is always below pageCounnt here, so the modulo leaves it unchanged.
				img.setImageBitmap(list.get(selectedIcon % (pageCounnt)));
				flag = true;
			}
		} else if (e2.getX() - e1.getX() > 100) {
			// On the first page a right fling is reported as handled but nothing moves.
			if(selectedIcon <= 0){
				flag = true;
			}else{
				selectedIcon--;
				Log.i("luchao", "====right << " + selectedIcon);
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				
				if (selectedIcon < 0) {
					selectedIcon = pageCounnt;
				}
				if (selectedIcon % pageCounnt == 3) {
					imgDone.setVisibility(View.VISIBLE);
				} else {
					imgDone.setVisibility(View.GONE);
				}
				flipper.showPrevious();
				img.setImageBitmap(list.get(selectedIcon % (pageCounnt)));
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("onTouch", "onTouchonTouchonTouch");

		// Receives touches that no view consumed. The detector turns them into onDown, onFling and
		// the other callbacks.
		return detector.onTouchEvent(event);
	}

	/**
	 * Recursively collects paths whose text after the first dot is jpg, bmp, gif or png.
	 * "photo.jpg" matches, but "a.b.jpg" yields "b.jpg" and does not. A name with no dot is
	 * compared whole.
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

	/**
	 * Overwrites the file with each string followed by "=". For example, ["a", "b"] is written as
	 * "a=b=".
	 */
	public void writeFile(String file, List<String> list) {
		try {
			FileWriter fw = new FileWriter(new File(file));
			for (String s : list) {
				fw.write(s, 0, s.length());
				fw.write("=");
			}
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the file one character at a time and splits it on "=". "a=b=" gives [a, b] because
	 * split drops trailing empty strings, and an empty file gives one empty string. A missing file
	 * gives an empty list once the stack trace is printed.
	 */
	public List<String> readFile(String filepath) {
		List<String> list = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		try {
			FileReader fr = new FileReader(new File(filepath));
			for (int i = 0;; i++) {
				int length = fr.read();
				if (length == -1)
					break;
				sb.append((char) length);
			}
			String[] s = sb.toString().split("=");
			for (int i = 0; i < s.length; i++) {
				list.add(s[i]);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Passes each entry of a directory to getIcons. A plain file whose name starts with "tour_" is
	 * decoded directly into list.
	 */
	private void getIconsNormal(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			List<File> filess = Arrays.asList(file.listFiles());
			// Sorts directories before files, then by case-sensitive name, so "tour_10" sorts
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
			File[] files = file.listFiles();
			for (File f : files) {
				getIcons(f.getAbsolutePath());
			}
		} else {
			String filePath = file.getAbsolutePath();
			if (file.getName().startsWith("tour_")) {
				filepathName.add(filePath);
				Bitmap bmp = BitmapFactory.decodeFile(filePath);
				list.add(bmp);
			}
		}
	}

	/**
	 * Scans only the top level of path. Files whose names begin with "tour_" are taken in sorted
	 * order and appended to both filepathName and list, so the on-screen order follows file names.
	 */
	private void getIcons(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			List<File> filess = Arrays.asList(file.listFiles());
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

	/**
	 * Finishes after starting the dialer so back does not return to the tour.
	 */
	private void goToSearchPage(){
		Intent search = new Intent(this, WelroNoDialtactsActivity.class);
		startActivity(search);
		finish();
	}
}
