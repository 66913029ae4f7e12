package com.talnemex.smartphone.screens.blocks.banners;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollLayoutManager;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * Presents the wrapped adapter as an endless list. It reports Integer.MAX_VALUE items (none while
 * the wrapped adapter is empty), starts in the middle, and maps every position back to a real item
 * by modulo. It works only inside a DiscreteScrollView.
 */
public class InfinityAdapterWithNotifyRange<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
        implements DiscreteScrollLayoutManager.InitialPositionProvider {
    private RecyclerView.Adapter<T> wrapped;

    private DiscreteScrollLayoutManager layoutManager;

    // The item count reported at the last change of the wrapped data.
    private int notifiedItemCount;

    public InfinityAdapterWithNotifyRange(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        // A change in the wrapped data of an endless list is forwarded as a range refresh around
        // the current position.
        wrapped.registerAdapterDataObserver(new DataSetChangeDelegate());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrapped.onAttachedToRecyclerView(recyclerView);
        // The layout manager is needed to read the current position and to jump back to the
        // middle.
        if (recyclerView instanceof DiscreteScrollView) {
            layoutManager = (DiscreteScrollLayoutManager) recyclerView.getLayoutManager();
        } else throw new RuntimeException("msg");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
        layoutManager = null;
    }

    @Override
    public T onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return wrapped.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(T viewHolder, int position) {
        // Within 100 positions of either end, the view is moved back to the middle on the same
        // real item instead of being bound.
        if (isResetRequired(position)) {
            setPosition(mapPositionToReal(layoutManager.getCurrentPosition()) + Integer.MAX_VALUE / 2);
        } else {
            wrapped.onBindViewHolder(viewHolder, mapPositionToReal(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(mapPositionToReal(position));
    }

    @Override
    public int getItemCount() {
        return isInfinite() && wrapped.getItemCount() > 0 ? Integer.MAX_VALUE : wrapped.getItemCount();
    }

    //////////////////////////////////////////////////////////
    /*
     * Maps an adapter position to a wrapped position, counting from the middle position
     * */
    private int mapPositionToReal(int position) {
        // Example with 3 wrapped items, where MAX_VALUE / 2 = 1073741823: that position maps to 0,
        // one before it to 2, and four after it to 1.
        if (position < Integer.MAX_VALUE / 2) {
            int offset = (Integer.MAX_VALUE / 2 - position) % wrapped.getItemCount();
            return offset == 0 ? 0 : wrapped.getItemCount() - offset;
        } else {
            return (position - Integer.MAX_VALUE / 2) % wrapped.getItemCount();
        }
    }

    private boolean isResetRequired(int position) {
        return isInfinite() && (position <= 100 || position >= Integer.MAX_VALUE - 100);
    }

    //////////////////////////////////////////////////////////

    private boolean isInfinite() {
        // With exactly one item the list is not looped: it reports 1 item and starts at 0.
        return wrapped.getItemCount() != 1;
    }

    @Override
    public int getInitialPosition() {
        return isInfinite() ? Integer.MAX_VALUE / 2 : 0;
    }

    //////////////////////////////////////////////////////////

    private void setPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    //////////////////////////////////////////////////////////

    private class DataSetChangeDelegate extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            int itemCount = getItemCount();
            // Before attachment, while the list is not endless, or when the reported count changes
            // (none, one or endless), the whole data set is refreshed.
            if (layoutManager == null || itemCount != Integer.MAX_VALUE || itemCount != notifiedItemCount) {
                notifiedItemCount = itemCount;
                notifyDataSetChanged();
                return;
            }
            int cur = layoutManager.getCurrentPosition();
            // Refreshes 2 × count positions starting count before the current one, so every real
            // item is covered on both sides. Example: count 5, current 1000 gives 995..1004.
            notifyItemRangeChanged(cur - wrapped.getItemCount(), wrapped.getItemCount() * 2);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }
    }

}
