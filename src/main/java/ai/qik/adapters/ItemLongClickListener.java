/*
 * Asks the adapter to confirm deleting the long-pressed row, which it looks up by the holder's
 * current position.
 */
package ai.qik.adapters;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final RecordRecyclerAdapter.RowViewHolder holder;
    final RecordRecyclerAdapter adapter;

    ItemLongClickListener(RecordRecyclerAdapter.RowViewHolder holder, RecordRecyclerAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.requestDelete(holder.getAdapterPosition());
        // Returning true consumes the press, so no normal click follows.
        return true;
    }
}
