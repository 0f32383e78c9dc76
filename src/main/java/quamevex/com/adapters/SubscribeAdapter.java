/*
 * Shows a list of categories, one row each with a name and an on/off switch that reflects whether
 * the category is subscribed. The adapter holds the list and an optional click listener.
 * onBindViewHolder hands each model and the current listener to its ViewHolder, which fills the
 * row and passes switch taps on with the model and the row's adapter position.
 */
package quamevex.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import quamevex.com.R;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.SubscribeModel;

public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<SubscribeModel> catList;
    Context context;

    /**
     * The list is kept by reference, not copied, and must be non-null because getItemCount calls
     * size on it.
     */
    public SubscribeAdapter(Context context, List<SubscribeModel> catList) {
        this.catList = catList;
        this.context = context;
    }

    /**
     * Rows that are already bound keep the listener they received in bind, so a listener set later
     * only reaches rows bound after that.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_subscribe_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.bind(catList.get(i), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return catList.size();
    }

    //region === ViewHolder ===========
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCatName;
        private Switch switchSubscribe;
        public ViewHolder(View itemView) {
            super(itemView);
            txtCatName =  itemView.findViewById(R.id.txtCatName);
            switchSubscribe = itemView.findViewById(R.id.switchSubscribe);
        }
        public void bind(final SubscribeModel item, final OnItemClickListener mOnItemClickListener) {
            txtCatName.setText(item.getCategoryName());
            // Only the value 1 counts as subscribed; 0 or any other number leaves the switch off.
            if (item.getSubscribed() == 1) {
                switchSubscribe.setChecked(true);
            } else {
                switchSubscribe.setChecked(false);
            }
            // This is a click listener rather than a checked-change listener, so the setChecked
            // calls above never trigger the callback, whether a row is bound for the first time or
            // rebound after recycling.
            switchSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, item, getAdapterPosition());
                    }
                }
            });
        }
    }
    //endregion === ViewHolder ===========
}
