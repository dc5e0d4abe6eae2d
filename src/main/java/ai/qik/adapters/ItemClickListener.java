/*
 * Opens the record form for a tapped row, reading the holder's position at tap time so that rows
 * moved by deletions still open the right record.
 */
package ai.qik.adapters;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final RecordRecyclerAdapter.RowViewHolder holder;
    final RecordRecyclerAdapter adapter;

    ItemClickListener(RecordRecyclerAdapter.RowViewHolder holder, RecordRecyclerAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.openForm(holder.getAdapterPosition());
    }
}
