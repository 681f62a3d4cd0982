/* Stand-in for StickyListHeaders (package stickylistheaders, not served by any registry): a FrameLayout holding a ListView; a header row is put before the first row of each section, and the header of the topmost section stays pinned at the top while scrolling, pushed up by the next section's header. */
package stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the topmost section's header pinned over a wrapped ListView and lets the next header row
 * push it up; unlike the public StickyListHeaders library, which wraps each item view together
 * with its header so that ListView positions equal adapter positions, this stub puts each header
 * in a separate list row of its own, so ListView row numbers differ from the app adapter's
 * positions once any header is present.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private final SectionedAdapter mSectioned = new SectionedAdapter();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mSectioned.rebuild();
            mSectioned.notifyDataSetChanged();
            resetSticky();
        }

        @Override
        public void onInvalidated() {
            mSectioned.rebuild();
            mSectioned.notifyDataSetInvalidated();
            resetSticky();
        }
    };

    private View mStickyHeader;
    private int mStickyPosition = -1;
    private long mStickyHeaderId;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mList = new ListView(context);
        mList.setVerticalFadingEdgeEnabled(false);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateSticky(firstVisibleItem);
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mSectioned.rebuild();
        mList.setAdapter(adapter == null ? null : mSectioned);
        resetSticky();
    }

    private void resetSticky() {
        mStickyPosition = -1;
        post(new Runnable() {
            @Override
            public void run() {
                updateSticky(mList.getFirstVisiblePosition());
            }
        });
    }

    /** Pins the header of the section that holds the topmost visible row. */
    private void updateSticky(int firstVisibleRow) {
        if (mAdapter == null || mSectioned.getCount() == 0 || mList.getChildCount() == 0) {
            if (mStickyHeader != null) {
                mStickyHeader.setVisibility(GONE);
            }
            return;
        }
        int row = Math.max(0, Math.min(firstVisibleRow, mSectioned.getCount() - 1));
        int position = mSectioned.positionOfRow(row);
        long headerId = mAdapter.getHeaderId(position);
        if (mStickyHeader == null || mStickyPosition < 0 || headerId != mStickyHeaderId
                || mStickyHeader.getVisibility() != VISIBLE) {
            int first = mSectioned.firstPositionOfSection(row);
            View header = mAdapter.getHeaderView(first, mStickyHeader, this);
            if (header != mStickyHeader) {
                if (mStickyHeader != null) {
                    removeView(mStickyHeader);
                }
                mStickyHeader = header;
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mStickyHeader.setVisibility(VISIBLE);
            mStickyPosition = first;
            mStickyHeaderId = headerId;
        }

        // The next section's header row pushes the pinned one up as it reaches it.
        float offset = 0;
        int stickyHeight = mStickyHeader.getHeight();
        for (int i = 0; i < mList.getChildCount(); i++) {
            int r = firstVisibleRow + i;
            if (r > row && r < mSectioned.getCount() && mSectioned.isHeaderRow(r)) {
                int top = mList.getChildAt(i).getTop();
                if (top < stickyHeight) {
                    offset = top - stickyHeight;
                }
                break;
            }
        }
        mStickyHeader.setTranslationY(offset);
    }

    /** The app adapter's rows with a header row before the first row of each section. */
    private class SectionedAdapter extends BaseAdapter {

        /** For each list row: the app position, negated minus one for header rows. */
        private final List<Integer> mRows = new ArrayList<Integer>();

        void rebuild() {
            mRows.clear();
            if (mAdapter == null) {
                return;
            }
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
                    mRows.add(-i - 1);
                }
                mRows.add(i);
            }
        }

        boolean isHeaderRow(int row) {
            return mRows.get(row) < 0;
        }

        int positionOfRow(int row) {
            int v = mRows.get(row);
            return v < 0 ? -v - 1 : v;
        }

        int firstPositionOfSection(int row) {
            for (int r = row; r >= 0; r--) {
                if (isHeaderRow(r)) {
                    return positionOfRow(r);
                }
            }
            return positionOfRow(row);
        }

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int row) {
            return isHeaderRow(row) ? null : mAdapter.getItem(positionOfRow(row));
        }

        @Override
        public long getItemId(int row) {
            return isHeaderRow(row) ? -1 : mAdapter.getItemId(positionOfRow(row));
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int row) {
            if (isHeaderRow(row)) {
                return mAdapter.getViewTypeCount();
            }
            return mAdapter.getItemViewType(positionOfRow(row));
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            return !isHeaderRow(row) && mAdapter.isEnabled(positionOfRow(row));
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            if (isHeaderRow(row)) {
                return mAdapter.getHeaderView(positionOfRow(row), convertView, parent);
            }
            return mAdapter.getView(positionOfRow(row), convertView, parent);
        }
    }
}
