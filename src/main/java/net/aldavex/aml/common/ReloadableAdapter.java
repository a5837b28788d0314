/*
 * Abstract adapter whose subclasses supply local loading, server sync and a click listener. An
 * optional parent receives every change notification.
 */
package net.aldavex.aml.common;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class ReloadableAdapter extends BaseAdapter {
	protected final Context context;
	protected ReloadableAdapter parent;

	public ReloadableAdapter(Context context) {
		this(context, false);
	}

	public ReloadableAdapter(Context context, boolean loadLocal) {
		this.context = context;
		if (loadLocal) {
			// This runs inside the superclass constructor, before the subclass's field
			// initializers and constructor body.
			loadLocal();
		}
	}

	public abstract void loadLocal();

	public abstract void syncWithServer();

	@Override
	public int getCount() {
		// By default, the adapter reports one item, and every position has id 0.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setParent(ReloadableAdapter parent) {
		this.parent = parent;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		// Notifications climb the parent chain, so a single change refreshes each ancestor
		// adapter.
		if (parent != null) {
			parent.notifyDataSetChanged();
		}
	}

	public boolean hideWhenEmpty() {
		return false;
	}

	public abstract AdapterView.OnItemClickListener getListener();
}
