// Stand-in for IndexableRecyclerView's EntityWrapper (me.yokeyword.indexablerv), which no registry
// serves here: one row of an IndexableLayout, either a letter title or an item of the adapter.
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {
    static final int TYPE_TITLE = Integer.MAX_VALUE;
    static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    final int itemType;
    /** The group letter ("A".."Z", or "#" for anything else). */
    final String indexTitle;
    /** The item, or null for a title row. */
    final T data;
    /** Index of the item in the list given to setDatas, or -1 for a title row. */
    final int originalPosition;

    EntityWrapper(int itemType, String indexTitle, T data, int originalPosition) {
        this.itemType = itemType;
        this.indexTitle = indexTitle;
        this.data = data;
        this.originalPosition = originalPosition;
    }

    public boolean isTitle() {
        return itemType == TYPE_TITLE;
    }

    public boolean isContent() {
        return itemType == TYPE_CONTENT;
    }

    public T getData() {
        return data;
    }
}
