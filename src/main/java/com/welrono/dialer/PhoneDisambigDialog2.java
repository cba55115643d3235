/*
 * Builds one AlertDialog in the constructor, with a title chosen by sendSms and the phone strings
 * as items in list order. A tap reads the number back from the same list by its position, so the
 * list must not change after construction. The number is then passed, with the result item and end
 * point, to ContactsUtils for an SMS or a call. show only displays the prebuilt dialog.
 */
package com.welrono.dialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welrono.dialer.welrono.WelroNoResult;

import java.util.ArrayList;

/**
 * Asks which of a result's numbers to call, or to text when sendSms is set.
 */
public class PhoneDisambigDialog2 implements DialogInterface.OnClickListener {

	private Context mContext;
	private ArrayList<String> mPhoneItemList;
	private boolean mSendSms;
	private WelroNoResult mItem;
	private String mEndPoint;
	private AlertDialog mDialog;

	public PhoneDisambigDialog2(Context context, ArrayList<String> phoneItemList, boolean sendSms,
			WelroNoResult item, String endPoint) {
		mContext = context;
		mPhoneItemList = phoneItemList;
		mSendSms = sendSms;
		mItem = item;
		mEndPoint = endPoint;
		mDialog = new AlertDialog.Builder(context)
				.setTitle(sendSms ? R.string.sms_disambig_title : R.string.call_disambig_title)
				.setItems(phoneItemList.toArray(new String[phoneItemList.size()]), this).create();
	}

	public void onClick(DialogInterface dialog, int which) {
		String phone = mPhoneItemList.get(which);
		if (mSendSms) {
			ContactsUtils.initiateSms(mContext, phone, mItem, mEndPoint);
		} else {
			ContactsUtils.initiateCall(mContext, phone, mItem, mEndPoint);
		}
	}

	public void show() {
		mDialog.show();
	}
}
