/*
 * Shows the bookmarked articles stored in DBHandler in a RecyclerView built in code, with no
 * layout file. onCreateView makes the list, gives newsList to BookmarkAdapter, and attaches a
 * touch helper that passes drags to the adapter's onItemMove and swipes to its onItemDismiss.
 * onResume then refills newsList from the database and tells the adapter to redraw. db and adapter
 * are set in onCreateView, so onResume depends on the fragment lifecycle having made the view
 * first.
 */
package quamevex.com.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import github.nisrulz.recyclerviewhelper.RVHViewHolder;

import java.util.ArrayList;
import java.util.List;

import quamevex.com.DBHandler;
import quamevex.com.activities.NewsDetailActivity;
import quamevex.com.adapters.BookmarkAdapter;
import quamevex.com.models.NewsModel;

/**
 * The bookmarked articles: a tap opens one, a drag reorders the list, a swipe removes the bookmark.
 */
public class BookmarksFragment extends Fragment {

    /**
     * Final: onResume changes its contents in place rather than swapping in a new list object.
     */
    private final List<NewsModel> newsList = new ArrayList<>();
    private BookmarkAdapter adapter;
    private DBHandler db;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db = new DBHandler(inflater.getContext());
        RecyclerView rvBookmarks = new RecyclerView(inflater.getContext());
        rvBookmarks.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BookmarkAdapter(inflater.getContext(), newsList);
        rvBookmarks.setAdapter(adapter);

        // obj arrives as Object and is cast, so every row the adapter reports must hold a
        // NewsModel. The five extras are all the detail screen gets from here.
        adapter.setOnItemClickListener((view, obj, position) -> {
            NewsModel news = (NewsModel) obj;
            startActivity(new Intent(getContext(), NewsDetailActivity.class)
                    .putExtra("newsId", news.getNewsId())
                    .putExtra("newsType", news.getNewsType())
                    .putExtra("newsTitle", news.getNewsTitle())
                    .putExtra("newsDate", news.getNewsDate())
                    .putExtra("newsCatName", news.getNewsCatName()));
        });

        // The first flag set sets the drag directions, so rows are reordered vertically. The
        // second sets the swipe directions, so a swipe to either side removes a row.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder,
                                  @NonNull RecyclerView.ViewHolder target) {
                // Returning true tells the helper the move was accepted, so it keeps following the
                // drag from the new position.
                adapter.onItemMove(holder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                // The direction, LEFT or RIGHT, is passed on unchanged, so the adapter can tell
                // which side the row was swiped to.
                adapter.onItemDismiss(holder.getAdapterPosition(), direction);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                // Only RVHViewHolder rows get the selected and cleared callbacks. The instanceof
                // check skips any other holder instead of failing the cast.
                if (holder instanceof RVHViewHolder) ((RVHViewHolder) holder).onItemSelected(actionState);
            }

            @Override
            public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                if (holder instanceof RVHViewHolder) ((RVHViewHolder) holder).onItemClear();
            }
        }).attachToRecyclerView(rvBookmarks);

        return rvBookmarks;
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloaded on each return, as an opened article may have changed its bookmark
        newsList.clear();
        // The database result replaces the whole list, so a bookmark removed from an opened
        // article is gone when the user comes back.
        newsList.addAll(db.getBookmarkedNews());
        adapter.notifyDataSetChanged();
    }
}
