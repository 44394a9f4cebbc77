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

/**
 * Hosts the framework list that the layout manager creates and feeds it the adapter through a
 * BaseAdapter, forwarding that list's scroll events to the registered listeners. Unlike the
 * library, this view does no recycling or animation of its own.
 */
public class RecyclerView extends FrameLayout {
    private LayoutManager layoutManager;
    private Adapter adapter;
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();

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
                for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
                    listener.onScrollStateChanged(RecyclerView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
                    // Both deltas are always 0 here, unlike RecyclerView, which passes the
                    // horizontal and vertical distance scrolled.
                    listener.onScrolled(RecyclerView.this, 0, 0);
                }
            }
        });
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * The animator is ignored here, while RecyclerView uses it to animate item changes.
     */
    public void setItemAnimator(DefaultItemAnimator animator) {
    }

    /**
     * The flag has no effect in this stub, unlike RecyclerView.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (layoutManager != null && layoutManager.list != null) {
            layoutManager.list.setAdapter(adapter == null ? null : adapter.list);
        }
    }

    public void addOnScrollListener(OnScrollListener listener) {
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

    // Views are not recycled: each framework getView makes and binds a new holder.
    public abstract static class Adapter<VH extends ViewHolder> {
        private final BaseAdapter list = new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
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
                VH holder = onCreateViewHolder(parent, getItemViewType(position));
                ((ViewHolder) holder).position = position;
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            list.notifyDataSetChanged();
        }

        /**
         * Refreshes every row with no insertion animation, unlike RecyclerView, which updates just
         * the inserted item; notifyItemRemoved does the same.
         */
        public final void notifyItemInserted(int position) {
            list.notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            list.notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        // Adapter position of the row this holder was bound to.
        public int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
