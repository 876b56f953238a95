/*
 * Stand-in for android-lockpattern's LockPatternView (com.haibison.android.lockpattern.widget).
 * Draws a 3x3 grid of dots; the user draws a pattern by dragging over them. Cells are reported to
 * the OnPatternListener as they are added and, on release, as the whole pattern. The drawn pattern
 * stays on screen until clearPattern().
 */
package com.haibison.android.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {

    /** One dot of the grid. */
    public static class Cell {
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** row * 3 + column, 0 to 8. */
        public int getId() {
            return row * 3 + column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final Cell[] CELLS = new Cell[9];

    static {
        for (int i = 0; i < 9; i++) {
            CELLS[i] = new Cell(i / 3, i % 3);
        }
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener onPatternListener;
    private boolean inProgress;
    private float fingerX;
    private float fingerY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.LTGRAY);
        linePaint.setColor(Color.rgb(0x2e, 0x8b, 0xef));
        linePaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        onPatternListener = listener;
    }

    /** Removes the drawn pattern from the grid. */
    public void clearPattern() {
        pattern.clear();
        inProgress = false;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(Cell cell) {
        return getPaddingLeft() + (cell.column + 0.5f) * cellWidth();
    }

    private float centerY(Cell cell) {
        return getPaddingTop() + (cell.row + 0.5f) * cellHeight();
    }

    /** The cell whose dot lies under the point (within a third of a cell), or null. */
    private Cell cellAt(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (Cell cell : CELLS) {
            if (Math.abs(x - centerX(cell)) <= radius && Math.abs(y - centerY(cell)) <= radius) {
                return cell;
            }
        }
        return null;
    }

    /** Adds the cell under the point, and first a skipped cell lying halfway to it. */
    private void addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        if (cell == null || pattern.contains(cell)) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rowSum = last.row + cell.row;
            int columnSum = last.column + cell.column;
            if (rowSum % 2 == 0 && columnSum % 2 == 0) {
                Cell middle = CELLS[rowSum / 2 * 3 + columnSum / 2];
                if (!pattern.contains(middle)) {
                    pattern.add(middle);
                    notifyCellAdded();
                }
            }
        }
        pattern.add(cell);
        notifyCellAdded();
    }

    private void notifyCellAdded() {
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                inProgress = true;
                if (onPatternListener != null) {
                    // This stub reports onPatternStart on every press, even one that lands on no
                    // dot; the library's view reports it only once a dot is hit.
                    onPatternListener.onPatternStart();
                }
                addCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                // On a release with no dots drawn, this stub reports onPatternCleared; the
                // library's view reports nothing on such a release.
                if (pattern.isEmpty()) {
                    if (onPatternListener != null) {
                        onPatternListener.onPatternCleared();
                    }
                } else if (onPatternListener != null) {
                    onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dotRadius = Math.min(cellWidth(), cellHeight()) / 8f;
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        for (Cell cell : CELLS) {
            canvas.drawCircle(centerX(cell), centerY(cell), dotRadius,
                    pattern.contains(cell) ? linePaint : dotPaint);
        }
    }
}
