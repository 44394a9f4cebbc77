// Small stand-in for the support library's GridLayoutManager, written for this app (not the real
// library). It shows the rows in a framework GridView with spanCount columns.
package android.support.v7.widget;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    @Override
    AbsListView createList(Context context) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(spanCount);
        return gridView;
    }
}
