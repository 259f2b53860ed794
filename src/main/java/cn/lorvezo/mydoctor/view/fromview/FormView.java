/*
 * Draws a shift table on a fixed 8 by 8 grid: two half-height header rows labeled from list, then
 * square rows 2 to 7 whose first column names the shift and whose other cells are outlined and,
 * when dataMap holds their index, filled and labeled. type hides rows through isRestDay and moves
 * rows 4 and later up one cell through isAfternoonRow, while workTime sets the measured height.
 * handleTouch maps a tap back to the same index drawGrid uses as the dataMap key and hands it to
 * the listener.
 */
package cn.lorvezo.mydoctor.view.fromview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import cn.lorvezo.mydoctor.R;

/**
 * A grid view showing work shifts per day; cells with data are filled and labeled.
 */
public class FormView extends View {

    /** The HashMap that contains data in each cell **/
    public HashMap<String, String> dataMap;

    /**
     * Both are added to the width before dividing by columns; being 0, cells are simply width / 8.
     */
    public final int firstValue = 0;
    public final int secondValue = 0;
    public final int thirdValue = 5;

    /** The width of the table **/
    private int viewWidth = 0;

    /** The left space **/
    private int gridLeft = 0;

    /** The top space **/
    private int gridTop = 5;

    /** Left of the header labels after the first column */
    private int labelLeft = 0;

    /** Top of the second header row */
    private int labelTop = 0;

    /** Number of columns **/
    private int columns = 8;

    /** Number of rows **/
    private int rows = 8;

    /** The cell's width of the table **/
    private int cellWidth = 0;

    /** The cell's height of the table **/
    private int cellHeight = 0;

    /** The layout type; decides which rows are hidden */
    private int type = 1;

    /** The labels of the header columns **/
    public ArrayList<String> list;

    /** Decides the measured height of the view **/
    public int workTime;

    /** The listener notified when a cell is touched **/
    FormListener listener;

    public FormListener getFormListener() {
        return listener;
    }

    public void setFormListener(FormListener listener) {
        this.listener = listener;
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dataMap = new HashMap<String, String>();
        this.list = new ArrayList<String>();
    }

    /**
     * Keys are cell indexes as strings, (j - 2) * 8 + i for data row j and column i; nothing is
     * invalidated here, so the change shows on the next draw.
     */
    public void setDataMap(HashMap dataMap) {
        this.dataMap = dataMap;
    }

    /**
     * drawGrid reads list.get(i) for every column i from 0 to 7, so list needs at least 8 entries;
     * a label shows only if it holds a comma, the part before it on the first header row and the
     * part after on the second.
     */
    public void setList(ArrayList<String> labelList) {
        this.list = labelList;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Values 1 to 4 give 3, 4 or 7 cell widths of height, the row counts isRestDay leaves for
     * types 1, 2 and 3, and 4; requestLayout makes onMeasure run again.
     */
    public void setWorkTime(int type) {
        this.workTime = type;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For width 800 and workTime 1, height is 10 + 100 * 3 = 310; any workTime outside 1 to 4
        // leaves 10.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 10;
        switch (workTime){
            case 1:
                height = (int)(10+((float)width/columns)*3);
                break;
            case 2:
            case 3:
                height = (int)(10+((float)width/columns)*4);
                break;
            case 4:
                height = (int)(10+((float)width/columns)*7);
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing, not even the grid lines, is drawn until list has labels.
        if (list == null || list.isEmpty())
            return;

        viewWidth = getWidth();
        cellWidth = (viewWidth + firstValue + secondValue) / columns;
        // Header rows are half as tall as wide; drawGrid later sets cellHeight to the full width,
        // and that last value is what handleTouch uses.
        cellHeight = cellWidth/2;
        labelLeft = gridLeft + cellWidth;
        labelTop = gridTop + cellHeight;
        drawGrid(canvas);
    }

    /**
     * Draw the labels and the table
     * @param canvas The canvas to draw labels and the table grid
     */
    @SuppressLint("ResourceAsColor")
    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(getResources().getColor(R.color.form_color));
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                int left, top, right, bottom;
                int position;
                int shiftIndex;
                if(j == 0||j ==1){
                    // Reset for each header cell because data cells earlier in the loop set it to
                    // cellWidth.
                    cellHeight = cellWidth/2;
                    // First column
                    if (i == 0) {
                        left = gridLeft + i * cellWidth;
                        top = gridTop + j * cellHeight;
                        right = gridLeft + (i + 1) * cellWidth;
                        bottom = gridTop + (j + 1) * cellHeight;
                    } else {
                        left = labelLeft + (i - 1) * cellWidth;
                        top = labelTop + (j - 1) * cellHeight;
                        right = labelLeft + i * cellWidth;
                        bottom = labelTop + j * cellHeight;
                    }

                    if(j == 0){
                        // The outline on the first header row spans both header rows, so the two
                        // label lines share one box.
                        canvas.drawRect(left, top, right, bottom + cellHeight, paint);
                    }
                    fillCell(canvas, left, top, right, bottom, getResources().getColor(R.color.form_title_bg_color));

                    // Only the top-left cell gets empty text; the second header row of column 0
                    // still reads list.get(0).
                    if(j * columns + i == 0)
                        drawCellText(canvas, left, top, right, bottom, "", 0);
                    else{
                        String labelContent = list.get(i);
                        if(labelContent.contains(",")){
                            String[] label = labelContent.split(",");
                            if(j == 0)
                                drawCellText(canvas,left,top,right,bottom,label[0],0);
                            else
                                drawCellText(canvas,left,top,right,bottom,label[1],1);
                        }
                    }
                }else {
                    cellHeight = cellWidth;
                    position = j * columns + i;
                    // shiftIndex equals j and dataPosition is (j - 2) * 8 + i, so dataPosition %
                    // columns is 0 exactly in column 0.
                    shiftIndex = position / columns;
                    int dataPosition = position -16;
                    if (!isRestDay(shiftIndex)) {
                        // From row 4 on, cells are drawn one line higher (except for type 4)
                        if (isAfternoonRow(j)) {
                            // For types 1 to 3 row 3 is always hidden, so this closes its gap.
                            left = gridLeft + i * cellWidth;
                            top = gridTop + (j - 2) * cellHeight;
                            right = gridLeft + (i + 1) * cellWidth;
                            bottom = gridTop + (j - 1) * cellHeight;
                        } else {
                            // Rows 2 and 3 start one cell down, below the header whose two half
                            // rows total one cell.
                            left = gridLeft + i * cellWidth;
                            top = gridTop + (j -1)* cellHeight;
                            right = gridLeft + (i + 1) * cellWidth;
                            bottom = gridTop + j * cellHeight;
                        }
                        if (dataPosition%columns != 0) {
                            canvas.drawRect(left, top, right, bottom, paint);
                            // Example: j 4, i 3 gives key "19"; the cell is filled and its value
                            // written inside.
                            if (dataMap.containsKey(String.valueOf(dataPosition))) {
                                int color=getResources().getColor(R.color.cell_withcolor);
                                fillCell(canvas, left, top, right, bottom, color);
                                String data = dataMap.get(String.valueOf(dataPosition)).toString();
                                color=getResources().getColor(R.color.cell_withcolor_text);
                                drawColoredText(canvas, left, top, right, bottom, color, data);
                            }
                        } else {
                            // Row 6's outline runs one cell down and row 7 gets none, so their
                            // single characters share one box; of types 1 to 4, only type 4 shows
                            // those rows.
                            drawShiftCode(canvas, left, top, right, bottom, shiftIndex);
                            if (shiftIndex == 6) {
                                canvas.drawRect(left, top, right, bottom + cellHeight, paint);
                            } else if (shiftIndex != 7)
                                canvas.drawRect(left, top, right, bottom, paint);
                        }
                    }
                }
            }
        }
    }
    private boolean isAfternoonRow(int row) {
        return type != 4 && row >= 4;
    }

    private boolean isRestDay(int index) {
        switch (type) {
            case 1:
                return index == 3 || index == 5 || index == 6 || index == 7;
            case 2:
            case 3:
                return index == 3 || index == 6 || index == 7;
            default:
                return false;
        }
    }

    /**
     * drawGrid passes only row numbers 2 to 7; rows 6 and 7 start further right by an eighth of
     * the cell height.
     */
    private void drawShiftCode(Canvas canvas, int left, int top, int right, int bottom, int code) {
        switch (code) {
            case 2:
                drawColoredText(canvas, left, top, right, bottom, getResources().getColor(R.color.math_font_color), "上午");
                break;
            case 3:
                drawColoredText(canvas, left, top, right, bottom, getResources().getColor(R.color.math_font_color), "中午");
                break;
            case 4:
                drawColoredText(canvas, left, top, right, bottom, getResources().getColor(R.color.math_font_color), "下午");
                break;
            case 5:
                drawColoredText(canvas, left, top, right, bottom, getResources().getColor(R.color.math_font_color), "晚班");
                break;
            case 6:
                drawColoredText(canvas, left + (bottom - top) / 8, top, right, bottom, getResources().getColor(R.color.math_font_color), "夜");
                break;
            case 7:
                drawColoredText(canvas, left + (bottom - top) / 8, top, right, bottom, getResources().getColor(R.color.math_font_color), "班");
                break;
            default:
                drawColoredText(canvas, left, top, right, bottom, getResources().getColor(R.color.math_font_color), code + "");
                break;
        }
    }

    /**
     * Text size is a quarter of the cell width; row 1 starts a fifth in with its baseline at
     * mid-height, other rows a quarter in with the baseline a sixth above the bottom, so a 100 by
     * 50 cell gives size 25 and, for row 0, baseline bottom - 8.
     */
    private void drawCellText(Canvas canvas, int left, int top, int right, int bottom, String text, int row) {
        Paint paint2 = new Paint();
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        int textColor = getResources().getColor(R.color.form_color_number);
        paint2.setColor(textColor);
        int textSize = (right - left) / 4;
        int textStartLeft = left + (right - left) / 4;
        int textStartBottom = bottom - (bottom - top) / 6;
        if(row == 1){
            textStartLeft = left + (right - left) / 5;
            textStartBottom = bottom - (bottom - top) / 2;
        }
        paint2.setTextSize(textSize);
        canvas.drawText(text, textStartLeft, textStartBottom, paint2);
    }

    /**
     * Draw text in the given color inside a cell
     */
    @SuppressLint("ResourceAsColor")
    private void drawColoredText(Canvas canvas, int left, int top, int right, int bottom, int color, String text) {
        Paint paint2 = new Paint();
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(color);
        paint2.setTextSize((bottom - top) / 4);
        canvas.drawText(text, left + (right - left) / 4, bottom - (bottom - top) / 3, paint2);
    }

    /**
     * Fill a cell with a solid color
     */
    private void fillCell(Canvas canvas, int left, int top, int right, int bottom, int color) {
        Paint paint2 = new Paint();
        paint2.setColor(color);
        paint2.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event reaches handleTouch; the return value comes from View's own
            // handling, not from handleTouch.
            handleTouch(x, y);
        }

        return super.onTouchEvent(event);
    }

    public boolean handleTouch(float x, float y) {
        boolean isHandled = false;

        // Before the first draw cellWidth and cellHeight are 0, so no tap passes; afterwards
        // cellHeight is the full square size, making screen row 0 the header and row 1 the first
        // data row.
        if (x > gridLeft && y > gridTop && x < gridLeft + cellWidth + cellWidth * columns && y < gridTop + cellHeight * rows) {
            int row = (int) ((y - gridTop) / cellHeight);
            // Undoes drawGrid's upward move: for types other than 4, screen rows 2 and later map
            // one row lower, past the hidden row 3.
            if (isAfternoonRow(row + 2)) {
                row++;
            }
            int column = 0;
            if (x - gridLeft - cellWidth > 0) {
                column = (int) ((x - gridLeft - cellWidth) / cellWidth + 1);
            }
            // Example with cellWidth 100 and type 1: a tap at (350, 250) gives row 2, raised to 3,
            // and column 3, so index 3 + 24 - 8 = 19, the key drawGrid used for j 4, i 3. Header
            // taps give negative indexes.
            String index = "" + (column + row * columns - 8);
            String value = "";
            if (dataMap.containsKey(index)) {
                value = dataMap.get(index);
            }

            // listener must be set before any tap lands inside the grid; value stays empty when
            // the cell has no entry.
            listener.onValueChanged(index, value);
            isHandled = true;
        }

        return isHandled;
    }

    /**
     *  Get the index of the cell at column i and row j for the current type
     * @return the index
     */
    public int getCellIndex(int i, int j) {
        // Types 1 to 3 give i + 1 + 8 * j, except row 1 which gives i + 1; type 4 gives i + 1 + 8
        // * (j - 1); other types give 0. Example: type 1, i 2, j 3 gives 27.
        int index = 0;
        switch (type) {
            case 1:
            case 2:
            case 3:
                if(j==1){
                    index = 1 * i + 1 + (j - 1) * 8;
                }else {
                    index = 1 * i + 1 + (j - 0) * 8;
                }
                break;
            case 4:
                index = 1 * i + 1 + (j - 1) * 8;
                break;
        }
        return index;
    }
}
