/*
 * Lists the curricula from the API and opens a chosen one's lecture page in the same tab group.
 * The adapter and this screen share one list in StaticVars: the list shows whatever it already
 * holds, the API answer replaces its contents in place, and a click reads the item at the clicked
 * position in that same list.
 */
package net.aldavex.aml;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.aldavex.aml.adapter.CurriListAdapter;
import net.aldavex.aml.adapter.OnResponseListener;
import net.aldavex.aml.common.StaticVars;
import net.aldavex.aml.common.Util;
import net.aldavex.aml.container.CurriculumItem;

/**
 * Tab 1's first screen: the curricula from the API. Choosing one opens its lecture page in the
 * same group.
 */
public class CurriculumActivity extends XActivity implements OnResponseListener {
	private CurriListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curriculum);
		setTitle(R.string.app_name);

		// The adapter holds the shared list object itself, so refilling it in onResponseReceived
		// needs only notifyDataSetChanged.
		adapter = new CurriListAdapter(this, StaticVars.curriItems);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openCurriculum(StaticVars.curriItems.get(position));
			}
		});

		// Runs in the background; the answer arrives on the UI thread in onResponseReceived.
		_api.getCurriculum(this, this);
	}

	private void openCurriculum(CurriculumItem c) {
		// The cast requires this screen to be hosted inside an XActivityGroup; leccount is sent
		// under both classcount and chasi.
		Intent i = new Intent(this, MyPageActivity.class);
		i.putExtra("classkey", c.curridx);
		i.putExtra("title", c.subject);
		i.putExtra("part", c.orderby);
		i.putExtra("studykey", c.studykey);
		i.putExtra("classcount", c.leccount);
		i.putExtra("chasi", c.leccount);
		i.putExtra("title_sub", c.subject);
		i.putExtra("fileUrl", c.fileurl);
		i.putExtra("isCde", c.cde);
		((XActivityGroup) getParent()).group.startChildActivity("page", i);
	}

	@Override
	public void onResponseReceived(int api, Object result) {
		// A null result stands for any failure of the request, so the user gets a single general
		// message.
		if (result != null) {
			StaticVars.curriItems.clear();
			// The curriculum call maps its answer to a list of CurriculumItem, which makes this
			// cast hold.
			StaticVars.curriItems.addAll((List<CurriculumItem>) result);
			adapter.notifyDataSetChanged();
		} else {
			Util.PopupMessage(this, getResources().getString(R.string.api_http_alert));
		}
	}
}
