/*
 * Fills the scrolling breaking-news strip using the library's single-layout quick adapter, and
 * sets each row's text to the news title.
 */
package quamevex.com.adapters;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import quamevex.com.R;
import quamevex.com.models.NewsModel;

public class ScrollStockAdapter extends BaseQuickAdapter<NewsModel, BaseViewHolder> {


    public ScrollStockAdapter(@Nullable List<NewsModel> data) {
        super(R.layout.layout_scroll_stock, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsModel item) {
        // Only the title is bound; the model's other fields are not shown in this strip.
        helper.setText(R.id.txtBreakingNews, item.getNewsTitle());
    }
}
