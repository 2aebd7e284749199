/*
 * Base adapter for grids whose items are grouped under full-width header rows. Subclasses supply
 * the data count, a header id for each data index and the holders. changeData turns these into two
 * parallel lists that give each grid position its type and its data index. The lists are rebuilt
 * only when notifyDataSetChanged fires while the adapter is attached, so callers must call it
 * after attaching and after each data change.
 */
package com.altavan.driverecorder.ui.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class HGridAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return _onCreateHeaderViewHolder(parent, viewType);
        } else {
            return _onCreateViewHolder(parent, viewType);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // pos is the data index behind this grid row, and a header row maps to the first item of
        // its group.
        int pos = mItemIds.get(position);
        if (getItemViewType(position) == ITEM_TYPE_HEADER) {
            _onBindHeaderViewHolder(holder, pos);
        } else {
            _onBindViewHolder(holder, pos);
        }

    }

    @Override
    public int getItemCount() {
        // The grid has one row per data item plus one row per distinct header id.
        return _getItemCount() + headerCount;
    }

    protected abstract int _getItemCount();

    public int getItemViewType(int position) {
        // Positions past the built lists count as normal items.
        return position >= mHeaderTypes.size() ? ITEM_TYPE_NORMOL : mHeaderTypes.get(position) != null ? mHeaderTypes.get(position) : ITEM_TYPE_NORMOL;
    }

    protected abstract RecyclerView.ViewHolder _onCreateViewHolder(ViewGroup parent, int type);

    protected abstract void _onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder _onCreateHeaderViewHolder(ViewGroup parent, int type);

    protected abstract void _onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract long _getHeaderId(int position);

    private List<Integer> mHeaderTypes = new ArrayList<>();
    private List<Integer> mItemIds     =new ArrayList<>();
    private int headerCount;

    /**
     * Returns the data indexes of the rows after a header, up to the next header. For example, the
     * header at 0 in the changeData example gives [0, 1], and a non-header position returns null.
     */
    public List<Integer> getHeaderChildItems(int position) {
        if (mHeaderTypes.get(position) == ITEM_TYPE_HEADER) {
            List<Integer> mChildIds = new ArrayList<>();
            int i = position + 1;
            while ((i < mHeaderTypes.size()) && (mHeaderTypes.get(i) != ITEM_TYPE_HEADER)) {
                mChildIds.add(mItemIds.get(i));
                i++;
            }
            return mChildIds;
        }
        return null;
    }

    protected static final int ITEM_TYPE_HEADER = 1;
    protected static final int ITEM_TYPE_NORMOL = 2;

    /**
     * Example: header ids A, A, B give types H, N, N, H, N, data indexes 0, 0, 1, 2, 2 and
     * headerCount 2, so getItemCount is 5. A header is added only where an id first appears, so
     * items with the same id are grouped only when they are adjacent in the data.
     */
    private void changeData() {
        mItemIds.clear();
        headerCount = 0;
        mHeaderTypes.clear();
        List<Long> headerIds = new ArrayList<>();

        Log.d("46531233132", "changeData:  -----------------   " + _getItemCount());
        for (int i = 0; i < _getItemCount(); i++) {
            long headerId = _getHeaderId(i);
            if (!headerIds.contains(headerId)) {
                headerIds.add(headerId);
                mItemIds.add(i);
                headerCount++;
                mHeaderTypes.add(ITEM_TYPE_HEADER);
            }
            mItemIds.add(i);
            mHeaderTypes.add(ITEM_TYPE_NORMOL);
        }
        if (mRecyclerView != null) {
            RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gManager = (GridLayoutManager) manager;
                final int spanCount = gManager.getSpanCount();
                // Headers span the whole row and items take one column each. The lookup is
                // replaced on each rebuild.
                gManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return getItemViewType(position) == ITEM_TYPE_HEADER ? spanCount : 1;
                    }
                });
            }
        }
    }


    private RecyclerView           mRecyclerView;
    /**
     * Only onChanged is handled, so item-level notifications such as notifyItemChanged leave the
     * position map as it is.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            changeData();
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView mRecyclerView) {
        super.onAttachedToRecyclerView(mRecyclerView);
        this.mRecyclerView = mRecyclerView;
        registerAdapterDataObserver(adapterObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView mRecyclerView) {
        super.onDetachedFromRecyclerView(mRecyclerView);
        unregisterAdapterDataObserver(adapterObserver);
    }
}
