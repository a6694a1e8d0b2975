// Stand-in for IndexableRecyclerView's IndexableEntity (me.yokeyword.indexablerv), which no registry
// serves here: an item that an IndexableLayout sorts and groups by one of its text fields.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the item is sorted and grouped by (its first letter picks the group). */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Given the sort key worked out for the item. */
    void setFieldPinyinIndexBy(String pinyin);
}
