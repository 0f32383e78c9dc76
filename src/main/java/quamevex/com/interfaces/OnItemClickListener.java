package quamevex.com.interfaces;

import android.view.View;

/**
 * item is untyped, so each receiver must cast it to the model type its adapter holds.
 */
public interface OnItemClickListener {
    void onItemClick(View view, Object item, int position);

}
