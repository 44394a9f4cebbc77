// Small stand-in for the support library's LinearLayoutManager, written for this app (not the
// real library). It shows the rows in a framework ListView.
package android.support.v7.widget;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    AbsListView createList(Context context) {
        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        return listView;
    }

    public int getItemCount() {
        ListAdapter adapter = list == null ? null : list.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public int findLastVisibleItemPosition() {
        return list == null ? -1 : list.getLastVisiblePosition();
    }
}
