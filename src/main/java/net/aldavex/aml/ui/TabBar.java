/*
 * Builds one inflated child view per tab description and ties each child to an activity switch on
 * click; select then highlights the tab for the current activity. The chosen index is stored per
 * layout id in TabRegistry's static map, so it carries over between bar instances that share a
 * layout. setTabs must run first, because select reads tabInfos and the child positions.
 */
package net.aldavex.aml.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import net.aldavex.aml.R;
import net.aldavex.aml.common.ActivitySwitcher;

public class TabBar extends LinearLayout {
    public TabInfo[] tabInfos;
    private int layout;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabs(TabInfo[] tabInfos) {
        this.setTabs(tabInfos, R.layout.tab, null);
    }
    public void setTabs(TabInfo[] tabInfos, int layout, Map<String, Object> options) {
        this.tabInfos = tabInfos;
        this.layout = layout;

        removeAllViews();

        for (TabInfo tabInfo : tabInfos) {
            inflate(getContext(), layout, this);
            // Inflating with this bar as root appends the view, so the newest child is the last
            // one.
            View v = getChildAt(getChildCount() - 1);

            ImageView iconView = (ImageView) v.findViewById(R.id.tabIcon);

            Resources res = getContext().getResources();

            // An id of 0 means there is no selected icon; otherwise a StateListDrawable swaps
            // icons with the selected state.
            if (tabInfo.iconSelectedResId == 0) {
                iconView.setImageDrawable(res.getDrawable(tabInfo.iconResId));
            } else {
                StateListDrawable states = new StateListDrawable();

                states.addState(new int[] { android.R.attr.state_selected }, res.getDrawable(tabInfo.iconSelectedResId));
                states.addState(new int[] { -android.R.attr.state_selected }, res.getDrawable(tabInfo.iconResId));

                iconView.setImageDrawable(states);
            }

            TextView textView = (TextView) v.findViewById(R.id.tabText);
            textView.setText(tabInfo.title);

            // The context must be an Activity, or this cast throws.
            v.setOnClickListener(new ActivitySwitcher((Activity) getContext(), tabInfo.clazz, options));
        }

        this.invalidate();
    }
    /**
     * Stores the index of the last tab whose class equals the activity's class, then selects the
     * stored index, or 0 if none is stored. For example, after B was chosen, a call from an
     * unlisted activity keeps B selected.
     */
    public void select(Activity activity) {
        for (int i = 0; i < tabInfos.length; i++) {
            this.getChildAt(i).setSelected(false);
            if (tabInfos[i].clazz.equals(activity.getClass())) {
                TabRegistry.currentIndex.put(layout, i);
            }
        }

        Integer index = TabRegistry.currentIndex.get(layout);

        if (index == null) {
            index = 0;
        }

        this.getChildAt(index).setSelected(true);
    }
}
