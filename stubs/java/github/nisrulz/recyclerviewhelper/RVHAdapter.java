/*
 * Stand-in for the recyclerviewhelper library's RVHAdapter (not served by any registry): what a
 * drag-and-swipe touch helper calls on the adapter.
 */
package github.nisrulz.recyclerviewhelper;

public interface RVHAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position, int direction);
}
