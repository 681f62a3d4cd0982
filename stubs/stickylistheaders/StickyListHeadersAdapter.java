/* Stand-in for StickyListHeaders (package stickylistheaders, not served by any registry): a ListAdapter that also gives a section header per row; rows with equal header ids form one section. */
package stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
