/*
 * Shows Person rows through MyListAdapter over the datas list; onCreate calls setCommunitorInfo
 * before attaching the adapter.
 */
package com.welrono.dialer.inbound;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welrono.dialer.R;
import com.welrono.dialer.inbound.vo.Person;

import java.util.ArrayList;

public class CommunitoerList extends ListActivity {
	private ArrayList<Person> datas;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listlayout);
		datas=new ArrayList<Person>();
		setCommunitorInfo();
		setListAdapter(new MyListAdapter(this,datas));
	
	}

	public void setCommunitorInfo() {

		getContentResolver();
		
		}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {  
		// Reads the tapped Person back from the adapter by its position.
		Person p= (Person) l.getAdapter().getItem(position);
	  }
	
}
