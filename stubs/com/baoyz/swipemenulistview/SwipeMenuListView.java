/*
 * Stand-in for com.baoyz.swipemenulistview (not served): a ListView where a swipe on a row, in the
 * set direction, shows that row's menu buttons beside it; a button calls the listener with the row
 * position and the button index, then the menu closes.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView
{
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener
    {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private int direction = DIRECTION_LEFT;
    private int openPosition = INVALID_POSITION;
    private int downPosition;
    private float downX;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        // Each row is the adapter's view, followed by the menu buttons when that row is open
        super.setAdapter(new BaseAdapter() {
            public int getCount() {
                return adapter.getCount();
            }

            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            public View getView(final int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                row.addView(adapter.getView(position, null, row), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                if (position != openPosition) return row;
                final SwipeMenu menu = new SwipeMenu();
                creator.create(menu);
                for (int i = 0; i < menu.items.size(); i++) {
                    final int index = i;
                    SwipeMenuItem item = menu.items.get(i);
                    ImageView button = new ImageView(getContext());
                    button.setImageResource(item.icon);
                    button.setBackground(item.background);
                    button.setScaleType(ImageView.ScaleType.CENTER);
                    button.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            openPosition = INVALID_POSITION;
                            // The listener's boolean result is ignored and the menu always closes;
                            // in the library, a listener that returns true keeps the menu open,
                            // and only false closes it.
                            listener.onMenuItemClick(position, menu, index);
                            notifyDataSetChanged();
                        }
                    });
                    row.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                }
                return row;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && (downX - ev.getX()) * direction > getWidth() / 4) {
            // A swipe opens the menu of the row it started on, and is not a click
            openPosition = downPosition;
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(ev);
    }
}
