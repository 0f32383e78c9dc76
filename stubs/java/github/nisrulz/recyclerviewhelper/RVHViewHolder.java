/*
 * Stand-in for the recyclerviewhelper library's RVHViewHolder (not served by any registry): what
 * a drag-and-swipe touch helper calls on the row being dragged or swiped.
 */
package github.nisrulz.recyclerviewhelper;

public interface RVHViewHolder {

    void onItemSelected(int actionstate);

    void onItemClear();
}
