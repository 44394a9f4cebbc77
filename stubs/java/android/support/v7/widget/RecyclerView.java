// Small stand-in for the support library's RecyclerView, written for this app (not the real
// library). The layout manager puts a framework ListView or GridView inside this frame, and the
// adapter is bridged to it through a BaseAdapter, so rows inflate, bind, show and scroll.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class RecyclerView extends FrameLayout {
    private LayoutManager layoutManager;
    private a_2 adapter;
    private final ArrayList<m> scrollListeners = new ArrayList<m>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager manager) {
        if (layoutManager != null && layoutManager.list != null) {
            removeView(layoutManager.list);
            layoutManager.list = null;
        }
        layoutManager = manager;
        if (manager == null) {
            return;
        }
        AbsListView list = manager.createList(getContext());
        manager.list = list;
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter != null) {
            list.setAdapter(adapter.list);
        }
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (m listener : new ArrayList<m>(scrollListeners)) {
                    listener.a(RecyclerView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (m listener : new ArrayList<m>(scrollListeners)) {
                    listener.a(RecyclerView.this, 0, 0);
                }
            }
        });
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setItemAnimator(DefaultItemAnimator animator) {
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        if (layoutManager != null && layoutManager.list != null) {
            layoutManager.list.setAdapter(adapter == null ? null : adapter.list);
        }
    }

    // Add a scroll listener.
    public void a(m listener) {
        scrollListeners.add(listener);
    }

    public void clearOnScrollListeners() {
        scrollListeners.clear();
    }

    // Layout manager: owns the framework list that shows the rows.
    public abstract static class LayoutManager {
        AbsListView list;

        abstract AbsListView createList(Context context);
    }

    // Adapter. Views are not recycled: each framework getView makes and binds a new holder.
    public abstract static class a_2<VH extends w> {
        private final BaseAdapter list = new BaseAdapter() {
            @Override
            public int getCount() {
                return a_2.this.a();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                VH holder = a_2.this.a(parent, a_2.this.a(position));
                ((w) holder).position = position;
                a_2.this.a(holder, position);
                return holder.a;
            }
        };

        // Item count.
        public abstract int a();

        // Create a holder.
        public abstract VH a(ViewGroup parent, int viewType);

        // Bind a holder.
        public abstract void a(VH holder, int position);

        // View type of a position.
        public int a(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            list.notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            list.notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            list.notifyDataSetChanged();
        }
    }

    // View holder.
    public abstract static class w {
        public final View a;
        private int position = -1;

        public w(View itemView) {
            a = itemView;
        }

        // Adapter position of the row this holder was bound to.
        public int e() {
            return position;
        }
    }

    // Scroll listener.
    public abstract static class m {
        public void a(RecyclerView recyclerView, int newState) {
        }

        public void a(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
