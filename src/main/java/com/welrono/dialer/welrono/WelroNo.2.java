package com.welrono.dialer.welrono;

import android.app.Activity;
import android.graphics.Color;
import android.location.LocationListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.welrono.dialer.model.SearchCategory;
import com.welrono.dialer.util.WelroNoUtils;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WelroNo extends Activity implements LocationListener,
		View.OnClickListener, View.OnCreateContextMenuListener,
		AdapterView.OnItemLongClickListener {

	private WebView msgWebView;
	private ScrollView categoryList;
	private TextView moreResultsLinks;

	private ArrayList<SearchCategory> searchCategoryList;

	public void getCategorysFromXml(String zoneSufix) {

		InputStream inputStream = null;

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();

		try {
			DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
			inputStream = getResources().getAssets().open(
					"category" + zoneSufix + ".xml");
			Document doc = db.parse(inputStream);
			Element ele = doc.getDocumentElement();
			NodeList rivers = ele.getElementsByTagName("search-category");
			// Each search-category yields one entry appended to searchCategoryList, in document
			// order, which initSearchCategory later indexes by position; the list must already
			// exist before this runs.
			for (int k = 0; k < rivers.getLength(); k++) {
				SearchCategory category = new SearchCategory();
				Element river = (Element) rivers.item(k);
				Element eTitle = (Element) river.getElementsByTagName("id")
						.item(0);
				// The id element must exist and hold text, or this throws an unchecked exception
				// that none of the catches below handle.
				String sTitle = eTitle.getFirstChild().getNodeValue();
				Element eContent = (Element) river.getElementsByTagName(
						"sub-categories").item(0);
				ArrayList<String> subCategories = new ArrayList<String>();
				// A category with no sub-categories element or no sub-category children is still
				// added, with an empty list, because failures here are swallowed.
				try {
					NodeList contents = eContent
							.getElementsByTagName("sub-category");
					Log.d("title", sTitle);

					for (int i = 0; i < contents.getLength(); i++) {
						Element cElement = (Element) contents.item(i);

						// A sub-category with no text child is skipped silently, so the list can
						// be shorter than the number of sub-category elements.
						try {
							String cContent = cElement.getFirstChild()
									.getNodeValue();
							Log.d("content", cContent);
							subCategories.add(cContent);

						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
				}

				category.setCategoryTitle(sTitle);
				category.setSubCategories(subCategories);
				searchCategoryList.add(category);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			// the stream is still null when the builder or the asset could not be opened
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void initSearchCategory() {

		LinearLayout lmain = new LinearLayout(this);
		lmain.setOrientation(LinearLayout.VERTICAL);
		lmain.setGravity(Gravity.CENTER);
		int BUTTON_HEIGHT = 30;
		int BUTTON_WIDTH = 90;
		int TILES_HEIGHT = 58;
		int TILES_WIDTH = 58;
		// Categories are laid out three per row; for example 8 categories give 2 full rows and a
		// last row of 2.
		int hstacks = searchCategoryList.size() / 3;
		int rmd = searchCategoryList.size() % 3;
		for (int i = 0; i < hstacks; i++) {
			LinearLayout l = new LinearLayout(this);
			l.setGravity(Gravity.CENTER);
			for (int j = 0; j < 3; j++) {
				// Index i * 3 + j is passed to CategoryListener, so click positions match the
				// order of searchCategoryList.
				int index = i * 3 + j;
				SearchCategory sc = searchCategoryList.get(index);
				int iconid;
				// The icon name is "cat_" plus the lowercased title with spaces turned into
				// underscores, so "Car Hire" looks up cat_car_hire.
				iconid = WelroNoUtils.getDrawableValue(
						"cat_"
								+ sc.getCategoryTitle().toLowerCase()
										.replaceAll(" ", "_"), "");
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER);
				ImageView m = new ImageView(this);
				TextView t = new TextView(this);
				t.setText("" + sc.getCategoryTitle());
				t.setTextSize((float) 16);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				m.setBackgroundResource(iconid);
				LinearLayout.LayoutParams pimage = new LinearLayout.LayoutParams(
						TILES_WIDTH, TILES_HEIGHT);
				LinearLayout.LayoutParams ptext = new LinearLayout.LayoutParams(
						BUTTON_WIDTH, BUTTON_HEIGHT);
				LinearLayout.LayoutParams pcolumns = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.addView(m, pimage);
				ll.addView(t, ptext);
				// Margins are set before the layout params are attached, since addView takes them
				// as they are at that call.
				pcolumns.setMargins(5, 20, 5, 20);
				ll.setOnClickListener(new CategoryListener(index));
				l.addView(ll, pcolumns);
			}

			LinearLayout.LayoutParams prows = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lmain.addView(l, prows);
		}
		// The remainder row holds the last one or two categories and is centred on its own; with
		// an exact multiple of three it is not built.
		if (rmd > 0) {

			LinearLayout lll = new LinearLayout(this);
			lll.setGravity(Gravity.CENTER);
			for (int k = 0; k < rmd; k++) {
				int index = hstacks * 3 + k;
				SearchCategory sc = searchCategoryList.get(index);
				int iconid;
				iconid = WelroNoUtils.getDrawableValue(
						"cat_"
								+ sc.getCategoryTitle().toLowerCase()
										.replaceAll(" ", "_"), "");
				LinearLayout llll = new LinearLayout(this);
				llll.setOrientation(LinearLayout.VERTICAL);
				llll.setGravity(Gravity.CENTER);
				ImageView m = new ImageView(this);
				TextView t = new TextView(this);
				t.setText("" + sc.getCategoryTitle());
				t.setGravity(Gravity.CENTER);
				t.setTextSize((float) 16);
				t.setTextColor(Color.WHITE);
				m.setBackgroundResource(iconid);
				LinearLayout.LayoutParams pimage = new LinearLayout.LayoutParams(
						TILES_WIDTH, TILES_HEIGHT);
				LinearLayout.LayoutParams ptext = new LinearLayout.LayoutParams(
						BUTTON_WIDTH, BUTTON_HEIGHT);
				LinearLayout.LayoutParams pcolumns = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llll.addView(m, pimage);
				llll.addView(t, ptext);

				llll.setOnClickListener(new CategoryListener(index));
				pcolumns.setMargins(5, 20, 5, 20);
				lll.addView(llll, pcolumns);
			}
			LinearLayout.LayoutParams prows = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lmain.addView(lll, prows);
		}

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Old tiles are cleared first, because the list view is built again each time this runs.
		categoryList.removeAllViews();
		categoryList.addView(lmain, p);
		// The category grid replaces the message view and the more-results link while it is
		// showing.
		msgWebView.setVisibility(View.GONE);
		moreResultsLinks.setVisibility(View.GONE);

	}
}
