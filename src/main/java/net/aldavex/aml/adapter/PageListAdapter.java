/*
 * Builds a page_chkitem row for each lecture in the given list. A row shows the subject, a check
 * box that only appears in download mode and only for lectures with a movie URL, and the iv_down
 * mark when the lecture's mp4 already sits in the download folder. Callers switch modes with
 * setMode and must refresh the list themselves.
 */
package net.aldavex.aml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.aldavex.aml.R;
import net.aldavex.aml.common.Util;
import net.aldavex.aml.container.LectureItem;

/**
 * One page_chkitem row per lecture. In download mode a lecture with a movie shows its check box,
 * which the row keeps as its tag under R.id.chk_item; a lecture already downloaded shows iv_down.
 */
public class PageListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<LectureItem> list;
    private final String classkey;
    private final boolean isCde;
    /**
     * Starts false, so check boxes stay hidden until setMode(true).
     */
    private boolean mode = false;

    public PageListAdapter(Context context, List<LectureItem> list, String classkey, boolean isCde) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.classkey = classkey;
        this.isCde = isCde;
    }

    /** true for download mode. */
    public void setMode(boolean mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.page_chkitem, parent, false);
            // The check box is stored on the new row so that each later bind reads it from the tag
            // instead of searching for it again.
            convertView.setTag(R.id.chk_item, convertView.findViewById(R.id.chk_item));
        }
        LectureItem item = list.get(position);

        ((TextView) convertView.findViewById(R.id.tv_subject)).setText(item.getSubject());

        CheckBox checkbox = (CheckBox) convertView.getTag(R.id.chk_item);
        checkbox.setVisibility(mode && item.getMovieurl().length() > 0 ? View.VISIBLE : View.GONE);
        // Set on every bind, so a recycled row never shows the check state of the lecture it
        // showed before.
        checkbox.setChecked(item.isSelected());

        // Example: classkey "C1", part "2" and page "3" look for "C1_2_3.mp4".
        File file = new File(Util.getDownloadPath(classkey + "_" + item.getPart() + "_" + item.getPage() + ".mp4"));
        // When isCde is true the mark is always hidden, whether or not the file exists.
        convertView.findViewById(R.id.iv_down).setVisibility(!isCde && file.exists() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
