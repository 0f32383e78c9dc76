/*
 * Base for recycler row holders: bind stores the row position, then runs the subclass's clear hook
 * before the subclass fills in new data.
 */
package quamevex.com.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract public class BaseViewHolder extends RecyclerView.ViewHolder {

    private int mCurrentPosition;

    protected abstract void clear();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Subclass bind overloads call this first, so clear runs before any new values are set.
     */
    public void bind(int position) {
        mCurrentPosition = position;
        // Clear previous data
        clear();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
