/*
 * Fragment that lists seven fixed feature names as single-choice rows and shows a fixed snackbar
 * message when the floating button is tapped. Tapping a row only moves the check mark through the
 * list's choice mode, since the click listener is empty, and the button does not read the
 * selection.
 */
package com.mivitra.smartphone;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class WhotNoWork extends Fragment {
	String[] names = { "Батарея", "Часы", "Непрочитанные SMS",
			"Пропущенные звонки", "Звонок завершен", "Доброе утро", "Спокойной ночи" };

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Android re-creates fragments through this empty constructor, so setup data has to travel in
	 * the arguments bundle from newInstance.
	 */
	public WhotNoWork() {
	}

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static WhotNoWork newInstance(int sectionNumber) {
		WhotNoWork fragment = new WhotNoWork();
		Bundle args = new Bundle();
		// The number travels in the arguments bundle, which the framework keeps when it re-creates
		// the fragment.
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = getActivity().getApplicationContext();
		View rootView = inflater
				.inflate(R.layout.whot_no_work, container, false);

		ListView listViewNo = (ListView) rootView
				.findViewById(R.id.listViewNoWork);

		// Single-choice mode lets the framework keep exactly one row checked, which is all that
		// happens on a row tap.
		listViewNo.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice, names);
		listViewNo.setAdapter(adapter);

		listViewNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		rootView.findViewById(R.id.fab).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Snackbar.make(v,
								"Спасибо за предоставленные данные",
								Snackbar.LENGTH_LONG).show();

					}
				});
		
		return rootView;
	}
}
