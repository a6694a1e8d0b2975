// Stand-in for IndexableRecyclerView's IndexableLayout (me.yokeyword.indexablerv), which no registry
// serves here: a RecyclerView of the adapter's items sorted and grouped under a title per first letter
// of getFieldIndexBy(), a side bar of those letters to jump by, and item click reports.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexableLayout extends FrameLayout {

    /** Group of the items whose text starts with anything but a letter A-Z; it comes last. */
    private static final String OTHERS = "#";

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private TextView overlay;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams(dp(24), LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        adapter.layout = this;
        recyclerView.setAdapter(new RowAdapter<>(adapter));
        showDatas(adapter);
    }

    /**
     * While a letter of the side bar is touched, shows it in a circle of the given colour in the
     * middle of the layout.
     */
    public void setOverlayStyle_MaterialDesign(int color) {
        if (overlay == null) {
            overlay = new TextView(getContext());
            overlay.setGravity(Gravity.CENTER);
            overlay.setTextColor(0xFFFFFFFF);
            overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            overlay.setVisibility(GONE);
            addView(overlay, new LayoutParams(dp(64), dp(64), Gravity.CENTER));
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        overlay.setBackground(circle);
    }

    /** Sorts and groups the adapter's items, shows them and hands them to a waiting callback. */
    <T extends IndexableEntity> void showDatas(IndexableAdapter<T> adapter) {
        if (!(recyclerView.getAdapter() instanceof RowAdapter)
                || ((RowAdapter<?>) recyclerView.getAdapter()).adapter != adapter) {
            return;
        }
        RowAdapter<T> rowAdapter = (RowAdapter<T>) recyclerView.getAdapter();
        rowAdapter.rows = group(adapter.items);
        rowAdapter.notifyDataSetChanged();
        indexBar.setRows(rowAdapter.rows);
        IndexableAdapter.IndexCallback<T> callback = adapter.pendingCallback;
        adapter.pendingCallback = null;
        if (callback != null) {
            callback.onFinished(rowAdapter.rows);
        }
    }

    /**
     * Rows in shown order: items sorted by letter group (A to Z, then "#") and within a group by
     * their text ignoring case, each group led by a title row.
     */
    private static <T extends IndexableEntity> ArrayList<EntityWrapper<T>> group(final List<T> items) {
        final int size = items.size();
        final String[] keys = new String[size];
        final String[] letters = new String[size];
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String field = items.get(i).getFieldIndexBy();
            keys[i] = field == null ? "" : field.trim();
            // A key starting with a Chinese character falls into the "#" group in this stub, and
            // the sort key given to setFieldPinyinIndexBy on the next line is only the trimmed
            // text; the library itself converts Chinese characters to pinyin, so such items sort
            // and group under the first letter of their pinyin.
            letters[i] = letterOf(keys[i]);
            items.get(i).setFieldPinyinIndexBy(keys[i]);
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                boolean otherA = OTHERS.equals(letters[a]);
                boolean otherB = OTHERS.equals(letters[b]);
                if (otherA != otherB) {
                    return otherA ? 1 : -1;
                }
                int byLetter = letters[a].compareTo(letters[b]);
                return byLetter != 0 ? byLetter : keys[a].compareToIgnoreCase(keys[b]);
            }
        });
        ArrayList<EntityWrapper<T>> rows = new ArrayList<>();
        String current = null;
        for (int i : order) {
            if (!letters[i].equals(current)) {
                current = letters[i];
                rows.add(new EntityWrapper<T>(EntityWrapper.TYPE_TITLE, current, null, -1));
            }
            rows.add(new EntityWrapper<>(EntityWrapper.TYPE_CONTENT, current, items.get(i), i));
        }
        return rows;
    }

    /** The upper-case first letter without its accent ("Åland" gives "A"), or "#". */
    private static String letterOf(String key) {
        if (key.isEmpty()) {
            return OTHERS;
        }
        char c = Character.toUpperCase(Normalizer.normalize(key.substring(0, 1), Normalizer.Form.NFD).charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : OTHERS;
    }

    private void scrollToRow(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The list's rows, made and bound by the IndexableAdapter. */
    private static class RowAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final IndexableAdapter<T> adapter;
        ArrayList<EntityWrapper<T>> rows = new ArrayList<>();

        RowAdapter(IndexableAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).itemType;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == EntityWrapper.TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && adapter.itemContentClickListener != null) {
                        EntityWrapper<T> row = rows.get(position);
                        adapter.itemContentClickListener.onItemClick(v, row.originalPosition, position, row.data);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EntityWrapper<T> row = rows.get(position);
            if (row.isTitle()) {
                adapter.onBindTitleViewHolder(holder, row.indexTitle);
            } else {
                adapter.onBindContentViewHolder(holder, position, row.data, rows);
            }
        }
    }

    /** The column of group letters; touching a letter scrolls its title to the top. */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> letters = new ArrayList<>();
        private final List<Integer> titlePositions = new ArrayList<>();
        private final int letterHeight;

        IndexBar(Context context) {
            super(context);
            paint.setColor(0xFF666666);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    getResources().getDisplayMetrics()));
            letterHeight = dp(16);
        }

        void setRows(List<? extends EntityWrapper<?>> rows) {
            letters.clear();
            titlePositions.clear();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).isTitle()) {
                    letters.add(rows.get(i).indexTitle);
                    titlePositions.add(i);
                }
            }
            setVisibility(letters.isEmpty() ? GONE : VISIBLE);
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = letters.size() * letterHeight + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (letters.isEmpty()) {
                return;
            }
            float slot = (float) getHeight() / letters.size();
            float baseline = (slot - paint.ascent() - paint.descent()) / 2;
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i), getWidth() / 2f, i * slot + baseline, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (letters.isEmpty()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int index = (int) (event.getY() / ((float) getHeight() / letters.size()));
                    index = Math.max(0, Math.min(letters.size() - 1, index));
                    scrollToRow(titlePositions.get(index));
                    if (overlay != null) {
                        overlay.setText(letters.get(index));
                        overlay.setVisibility(VISIBLE);
                    }
                    return true;
                default:
                    if (overlay != null) {
                        overlay.setVisibility(GONE);
                    }
                    return true;
            }
        }
    }
}
