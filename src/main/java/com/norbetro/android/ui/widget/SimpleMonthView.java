/*
 * Draws one calendar month as a grid of day numbers, with an optional month title and week-day
 * header, and turns taps into day selections. setMonth loads a Calendar and works out the
 * first-day column, the month length and today's day, then requests layout and a redraw. onMeasure
 * sizes the view from the header height and the week count, and onDraw paints the titles and days
 * using the same first-day offset. Taps go through a GestureDetector to getDayAt, which reverses
 * the drawing geometry, and then to onDayTapped, which notifies the listener and marks the
 * selection. setMonth must run before a month title is drawn, a tap is hit-tested or the month is
 * stepped, since only setMonth assigns the calendar.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norbetro.android.R;
import com.norbetro.android.util.DateUtils2;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class SimpleMonthView extends View{

    public static final String VIEW_PARAMS_NUM_DAYS = "num_days";

    public static final String VIEW_PARAMS_FOCUS_MONTH = "focus_month";

    public static final String VIEW_PARAMS_SHOW_WK_NUM = "show_wk_num";
    
    
    protected static final int MAX_WEEKS = 6;
    
	/**
	 * This and the other static sizes below are shared by every SimpleMonthView, and each init or
	 * title setter rewrites them for all instances. It holds the week header height plus the month
	 * title height, which is the y where the first day row starts.
	 */
	protected static int headerHeight;
	
	/** 绘制星期字行的高度 */
	protected static  int weekHeaderHeight ;

    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so index 0 is
     * left empty.
     */
    public static final String[] WEEK_DAY_LABELS = { "", "日", "一", "二", "三", "四", "五", "六" };
    
    /**绘制月份标题的高度*/
    protected static int titleHeight;
    
    /** 标题的内边距 */
    protected static int titlePadding;
    
    /**
     * Starting rowHeight in pixels; init replaces it with the styled or resource row height.
     */
    protected static int DEFAULT_ROW_HEIGHT = 32;
    
    /** 默认绘制文字的偏移高度. */
    protected static int TEXT_BASELINE_OFFSET = 1;
  
    /** 选定日期圆圈的半径 */
    protected static int selectCircleRadius;
    
    /** 签到圆点的半径 */
    protected int signSpotRadius;
    
    /** 签到圆点的颜色 */
    protected int signSpotColor;
	
	/** 最小行高. */
	protected static int MIN_ROW_HEIGHT = 10;
	
	/** 左右两侧的间隔*/
	protected  int sidePadding = 0;
	
	/** 浮点型默认*/
	protected static float  defaultFloat = 0f;

	private static final int ALPHA_OPAQUE = 255;
	
	/**
	 * Text colour of the selected day number, drawn over its circle.
	 */
	protected int selectedTextColor;
	
	/** 选定日期圆圈的颜色 */
	protected int selectedCircleColor;
	
	/** 周标题字的颜色  */
	protected int weekTitleColor;
	
	/** 日字的颜色  */
	protected int normalTextColor;
	
	/** 当天字的颜色*/
	protected int todayTextColor;
	
	/** 选中日期的颜色. */
	protected int circleColor;
	
	/** 周标题字的大小 */
	protected int weekTitleTextSize;
	
	/** 日字大小  */
	protected int dayTextSize;
	
	/** 月份标题字的大小*/
	protected int titleTextSize;
	
	/** 月份标题的画笔 */
	protected Paint titlePaint;

	protected int previousSelectedDay = -1;
	protected int previousToday = -1;
	protected int pressedDay = -1;
	/** 当前选中的日期. */
	protected int selectedDay = -1;
	/** The day that today falls on. */
	protected int today = -1;

    /**
     * Holds the Calendar.MONTH value, which is zero-based, and is compared with DayInfo.month and
     * Time.month.
     */
    protected int year;

    protected int month;

	/** 一周的第一天. */
	protected int firstDayOfWeek = Calendar.SUNDAY;


	/** 一周的总天数. */
	protected int daysPerWeek = 7;
	/** 当前月总天数. */
	protected int daysInMonth = daysPerWeek;
	protected int pendingDay = -1;
	/** A pending month to be set. */
	protected int pendingMonth = -1;

	private StringBuilder formatBuilder ;
	private Formatter formatter;
	
	/** 选定日期圆圈的画笔 */
	protected Paint selectCirclePaint;
	/**
	 * Holds the Calendar.DAY_OF_WEEK of the month's first day (1 to 7), set by setMonth;
	 * calculateFirstDayOffset turns it into a column index.
	 */
	private int firstDayOffset = 0;
	
	/** 签到圆点的paint*/
	protected Paint signPaint;
	

	protected int rowHeight = DEFAULT_ROW_HEIGHT;
	/**
	 * Day numbers of the current month that get a spot drawn under them; after setSignedDays this
	 * can be the caller's own list.
	 */
	private List<Integer> signedDays = new ArrayList<>();
	private GestureDetector gestureDetector;
	private DateFormatSymbols symbols = new DateFormatSymbols();
	/**
	 * The Calendar passed to setMonth, kept by reference and pinned to day 1; nextMonth and
	 * previousMonth move it in place.
	 */
	private Calendar calendar;
	/**
	 * Scratch calendar, used only to map a column's weekday to its label.
	 */
	private Calendar weekdayCalendar;

	/**
	 * True only when the shown month contains today's date, whose day number is then held in
	 * today.
	 */
	protected boolean hasToday = false;
	/** 单元格的宽度. */
	protected int cellWidth;
	/**
	 * Width from the last onSizeChanged; drawing and hit testing use it, so it is 0 until the view
	 * is first sized.
	 */
	protected int viewWidth;

	protected boolean showWeekTitle = true;
	protected boolean showMonthTitle = false;

	public SimpleMonthView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public SimpleMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public SimpleMonthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	/**
	 * Reads colours and sizes by index from the SimpleMonthView styleable and falls back to
	 * resource values when an attribute is absent, then builds the paints and the tap detector.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		Resources res = context.getResources();
		weekdayCalendar = Calendar.getInstance();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleMonthView, defStyle, 0);

		normalTextColor = a.getColor(0, res.getColor(R.color.grey));
		todayTextColor = a.getColor(1, res.getColor(R.color.theme_color));
		weekTitleColor = a.getColor(2, res.getColor(R.color.grey));
		signSpotColor = a.getColor(6, res.getColor(R.color.theme_color));
		circleColor = a.getColor(4, res.getColor(R.color.theme_color));
		selectedTextColor = a.getColor(3, res.getColor(R.color.white));
		selectedCircleColor = a.getColor(5, res.getColor(R.color.theme_color));

		rowHeight = a.getDimensionPixelOffset(7, res.getDimensionPixelOffset(R.dimen.default_rowheight));
		weekTitleTextSize = a.getDimensionPixelOffset(9, res.getDimensionPixelOffset(R.dimen.week_title_text_size));
		dayTextSize = a.getDimensionPixelOffset(8, res.getDimensionPixelOffset(R.dimen.month_day_text_size));
		selectCircleRadius =  a.getDimensionPixelOffset(10, res.getDimensionPixelOffset(R.dimen.day_number_select_circle_radius));
		signSpotRadius = a.getDimensionPixelOffset(11, res.getDimensionPixelOffset(R.dimen.signed_spot_radius));
		titleTextSize = a.getDimensionPixelOffset(13, res.getDimensionPixelSize(R.dimen.month_title_text_size));
		titlePadding = res.getDimensionPixelOffset(R.dimen.title_text_padding);

		// These are first computed from the flags' initial values (week title shown, month title
		// hidden); the title setters recompute them. For example, text size 14 and padding 8 give
		// weekHeaderHeight 30, titleHeight 0 and headerHeight 30.
		weekHeaderHeight = (showWeekTitle)? weekTitleTextSize + (titlePadding *2) : 0;
		titleHeight = (showMonthTitle) ? titleTextSize + (titlePadding * 2) : 0;
		headerHeight = weekHeaderHeight + titleHeight;
		
		// Recycled only after every attribute has been read; the TypedArray must not be used after
		// this.
		a.recycle();

		formatBuilder = new StringBuilder(50);
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		initPaints();
		
		gestureDetector = new GestureDetector(context, tapListener);
	}
	
	/**
	 * Counts the rows the month needs: leading blank cells plus days, rounded up to whole weeks.
	 * For example, a 31-day month whose first day sits in column 3 gives (31 + 3) / 7 = 4 full
	 * rows, plus one more for the remainder of 6, so 5.
	 */
	private int calculateWeekCount() {
		int x = calculateFirstDayOffset();
		int num = (daysInMonth + x) / daysPerWeek;
		num = num + ((x + daysInMonth) % daysPerWeek > 0 ? 1 : 0);
		return num ;
	}
	
    /**
     * Returns the first day's column, counted from firstDayOfWeek and wrapped into 0 to 6. With
     * Sunday first, a month starting on Wednesday (4) gives 4 - 1 = 3. With Monday (2) first, a
     * month starting on Sunday (1) wraps to 1 + 7 - 2 = 6.
     */
    private int calculateFirstDayOffset() {
        int firstDay = this.firstDayOffset;
        if (firstDay < this.firstDayOfWeek) {
            firstDay += daysPerWeek;
        }

        return firstDay - this.firstDayOfWeek;
    }
    
    /**
     *获取对应日期标题的时间
     */
    public String getTitle(){
    	formatBuilder.setLength(0);
    	long millis = calendar.getTimeInMillis();
    	// Start and end are the same instant, the month's first day; the flags keep the month and
    	// year and drop the day, so the result is a month-year title.
    	return DateUtils.formatDateRange(getContext(), millis, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
    }
	
	private OnDayClickListener dayClickListener;
	private OnMonthChangeListener monthChangeListener;

	/**
	 * Called once a tap resolves to a day of this month, before the selection changes.
	 */
	public interface OnDayClickListener {
		public void onDayClick(SimpleMonthView view, DayInfo dayInfo);
	}
	
	public void setOnDayClickListener(OnDayClickListener listener) {
		this.dayClickListener = listener;
	}
	
	public void setOnMonthChangeListener(OnMonthChangeListener listener) {
	    this.monthChangeListener = listener;
	}

	/**
	 * Notifies the listener first, so inside onDayClick selectedDay still holds the previous
	 * selection; then it marks the tapped day and redraws.
	 */
	private void onDayTapped(DayInfo day) {
		if (dayClickListener != null) {
			dayClickListener.onDayClick(this, day);
		}
		selectedDay = day.day;
		this.invalidate();
	}

	/**
	 * 判断是否是今天
	 */
	private boolean isToday(int day, Time today) {
		// Time.month is zero-based like Calendar.MONTH, so the two compare directly.
		return this.year == today.year
				&& this.month == today.month
				&& day == today.monthDay;
	}
	
	
	/**
	 * Handles taps only; scrolls and flings keep SimpleOnGestureListener's defaults.
	 */
	private GestureDetector.OnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					if (e.getAction() == MotionEvent.ACTION_UP) {

						// Returns true only when the tap lands on a real day; taps on the padding,
						// the header or blank cells are ignored.
						DayInfo day = getDayAt(e.getX(), e.getY());
						if (day != null) {
							onDayTapped(day);
							return true;
						}
					}
					return false;
				}
		};


	/**
	 * 根据绝对的坐标获取日期
	 */
	public DayInfo getDayAt(float x, float y) {
		if (x < this.sidePadding || x > viewWidth - sidePadding) {
			// no day for the padding or the row headers
			return null;
		}
		// Flooring gives a negative row for any y above the grid, so no day is found there.
		int row = (int)Math.floor((y - headerHeight) / rowHeight);
		
		float contentWidth = (viewWidth - sidePadding - sidePadding);
		float offsetX = (x - sidePadding) * daysPerWeek;
		// The column is (x - sidePadding) * 7 / contentWidth, truncated. Subtracting the first-day
		// offset and adding one gives the day in row 0, and each row adds 7. With offset 3, a tap
		// in column 5 of row 1 gives 5 - 3 + 1 + 7 = 10.
		int day = (int)(offsetX / contentWidth) - calculateFirstDayOffset() + 1 + (row * daysPerWeek);//将前后差去掉不看
		// Blank cells before day 1 give 0 or less, and cells after the last day exceed the month
		// length, so both return null; this relies on setMonth having set the calendar.
		if (day <= 0 || day > calendar.getActualMaximum(Calendar.DATE)) return null;

		return new DayInfo(this.year, this.month, day);
	}
	
	/**
	 * Besides creating the paints, this makes the view clickable. dayPaint gets no colour here
	 * because drawDays sets it for each day.
	 */
	protected void initPaints() {
		setClickable(true);
		
		titlePaint = new Paint();
		titlePaint.setFakeBoldText(true);
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(titleTextSize);
		titlePaint.setColor(normalTextColor);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setStyle(Paint.Style.FILL);

		selectCirclePaint = new Paint();
		selectCirclePaint.setFakeBoldText(true);
		selectCirclePaint.setAntiAlias(true);
		selectCirclePaint.setColor(circleColor);
		selectCirclePaint.setTextAlign(Paint.Align.CENTER);
		selectCirclePaint.setStyle(Paint.Style.FILL);
		selectCirclePaint.setAlpha(ALPHA_OPAQUE);
		
		signPaint = new Paint();
		signPaint.setFakeBoldText(true);
		signPaint.setAntiAlias(true);
		signPaint.setColor(signSpotColor);
		signPaint.setTextAlign(Paint.Align.CENTER);
		signPaint.setStyle(Paint.Style.FILL);
		signPaint.setAlpha(ALPHA_OPAQUE);
		

		weekPaint = new Paint();
		weekPaint.setAntiAlias(true);
		weekPaint.setTextSize(weekTitleTextSize);
		weekPaint.setColor(weekTitleColor);
		weekPaint.setStyle(Paint.Style.FILL);
		weekPaint.setTextAlign(Paint.Align.CENTER);
		weekPaint.setFakeBoldText(true);

		dayPaint = new Paint();
		dayPaint.setAntiAlias(true);
		dayPaint.setTextSize(dayTextSize);
		dayPaint.setStyle(Paint.Style.FILL);
		dayPaint.setTextAlign(Paint.Align.CENTER);
		dayPaint.setFakeBoldText(false);
		
	}

	protected Paint weekPaint, dayPaint;

	/**
	 * 绘制周标题
	 *
	 * @param canvas The Canvas to draw on
	 */
	private void drawWeekTitles(Canvas canvas) {
		// The baseline sits one padding plus the text size below the top of the week header, which
		// itself lies below the month title when that is shown.
		int y = titleHeight + weekTitleTextSize;
		y += titlePadding;
		// This is half a column width: each column spans two of these, and x below is the column
		// centre. With 700 px of content, cellWidth is 50 and column 2 centres at sidePadding +
		// 250.
		int cellWidth = (viewWidth - sidePadding - sidePadding) / (daysPerWeek *2);
	    for (int i = 0; i < this.daysPerWeek; i++) {
	        // Rotates the header so its first column shows firstDayOfWeek.
	        int day = (i + firstDayOfWeek) % daysPerWeek;
	        int x = sidePadding + i*2*(cellWidth) + cellWidth;
	        weekdayCalendar.set(Calendar.DAY_OF_WEEK, day);
	        canvas.drawText(WEEK_DAY_LABELS[weekdayCalendar.get(Calendar.DAY_OF_WEEK)].toUpperCase(Locale.getDefault()), x, y, weekPaint);
	    }
	    
	}
	
	/**
	 * 绘制月份标题
	 */
	private void drawMonthTitle(Canvas canvas) {
	    // x and y are the baseline anchor; titlePaint's CENTER alignment centres the text on x.
	    int x = (viewWidth + sidePadding + sidePadding) / 2;
	    int y = titleTextSize + titlePadding;
	    canvas.drawText(getTitle(), x, y, titlePaint);
	}

	/**
	 * 绘制日期
	 */
	protected void drawDays(Canvas canvas) {
		// Sets the first baseline below the header near mid-row. For example, rowHeight 40 and
		// text size 14 give (40 + 14) / 2 - 1 = 26 px below the header.
		int y = headerHeight + ((rowHeight + dayTextSize) / 2 - TEXT_BASELINE_OFFSET);
		int cellWidth = (viewWidth - sidePadding - sidePadding) / (daysPerWeek *2);
		// Drawing starts at the first day's column, the same offset that getDayAt subtracts, so
		// the drawn numbers and tap positions line up.
		int dayOffset = calculateFirstDayOffset();
		
		for (int day = 1; day <= daysInMonth; day++) {
			int x = sidePadding + 2 * dayOffset * (cellWidth) + cellWidth;
			// The colour is reset for each day. Today's colour wins over the selection colour
			// unless the day is both, in which case the selected text colour and
			// selectedCircleColor are used.
			dayPaint.setColor(normalTextColor);
			
			if (selectedDay == day) {
			    dayPaint.setColor(selectedTextColor);
			}
			if (hasToday && today == day) {
			    dayPaint.setColor(todayTextColor);
			}
			if (selectedDay == day && hasToday && today == day){
				dayPaint.setColor(selectedTextColor);
				selectCirclePaint.setColor(selectedCircleColor);
			}
			else selectCirclePaint.setColor(circleColor);

			// Only the selected day gets a circle, raised by a third of the text size so it sits
			// around the glyphs rather than on the baseline.
			if (selectedDay == day) {
				canvas.drawCircle(x , y - dayTextSize/3, selectCircleRadius, selectCirclePaint);
			}
	
			
			canvas.drawText(String.format("%d", day), x, y, dayPaint);

			// Signed days get a small spot half a text size below the baseline.
			if(signedDays.contains(day)){
					canvas.drawCircle(x, y + dayTextSize/2, signSpotRadius, signPaint);
					Log.i("sign", "has signday"+day);
			}
			
			// After the last column the offset wraps to 0 and the baseline moves down one row.
			dayOffset++;
			if (dayOffset == daysPerWeek) {
				dayOffset = 0;
				y += rowHeight;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the month title, then the week header, then the days; each title is drawn only
		// when its flag is set.
		if (showMonthTitle) drawMonthTitle(canvas);
		if (showWeekTitle) drawWeekTitles(canvas);
		drawDays(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height ignores heightMeasureSpec: it is the header plus one rowHeight per week plus
		// half the selection circle radius. The width takes the spec's size whatever its mode.
		final int height = headerHeight + (rowHeight * calculateWeekCount()) + (selectCircleRadius / 2) ;
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only the width is kept; the height always comes from onMeasure.
		viewWidth = w;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always consumes the event, so the view keeps getting the rest of each gesture and the
		// detector sees the ACTION_UP that taps need.
		gestureDetector.onTouchEvent(event);
		return true;
	}
	
	private int weekCount = MAX_WEEKS;
	
	public void resetWeekCount() {
		weekCount = MAX_WEEKS;
		this.requestLayout();
	}

	/**
	 * Moves the given Calendar to day 1 and keeps a reference to it, not a copy.
	 */
	public void setMonth(Calendar calendar) {
        calendar.set(Calendar.DATE, 1);
        this.calendar = calendar;
        this.month = this.calendar.get(Calendar.MONTH);
        this.year= this.calendar.get(Calendar.YEAR);
        
        this.firstDayOffset = this.calendar.get(Calendar.DAY_OF_WEEK);
        this.daysInMonth = DateUtils2.getDaysInMonth(month, year);

        // Replaces any value set through setFirstDayOfWeek with the calendar's own, so the column
        // layout follows the Calendar's locale.
        this.firstDayOfWeek = this.calendar.getFirstDayOfWeek();

	    // Scans the month for today's date; hasToday is reset first, so a month without today
	    // shows no highlight.
	    Time today = new Time(Time.getCurrentTimezone());
	    today.setToNow();
	    this.hasToday = false;
	    
		for (int i = 0; i < daysInMonth; i++) {
            int day = i+1;
            if (isToday(day, today)) {
                this.hasToday = true;
                this.today = day;
            }
        }
	    
		weekCount = calculateWeekCount();
		// The selection is cleared on every month change. requestLayout follows because the week
		// count, and with it the height, may differ.
		selectedDay = -1;
		this.requestLayout();
		this.invalidate();
		// The listener is told last, once every field describes the new month.
		if (monthChangeListener != null) monthChangeListener.onMonthChanged(this.calendar);
	}
	
	/**
	 * date.day is overwritten because setMonth pins the calendar to day 1; the view shows the
	 * whole month with nothing selected.
	 */
	public void setDate(DayInfo date) {
	    Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, date.year);
        calendar.set(Calendar.MONTH, date.month);
        calendar.set(Calendar.DAY_OF_MONTH, date.day);
	    setMonth(calendar);
	}

	/**
	 * Lasts only until the next setMonth, which replaces it with the calendar's first day of the
	 * week.
	 */
	public void setFirstDayOfWeek(int dayOfWeek) {
		firstDayOfWeek = dayOfWeek;
	}

	
	/**
	 * Clamps the height to at least MIN_ROW_HEIGHT; the new height is used from the next measure
	 * and draw.
	 */
	public void setRowHeight(int height) {
		if (height < MIN_ROW_HEIGHT) {
			rowHeight = MIN_ROW_HEIGHT;
		} else {
			rowHeight = height;
		}
	}

	public void setSelectedDay(int day) {
		selectedDay = day;
		this.invalidate();
	}

	/**
	 * Holds a year, a zero-based Calendar month and a day of the month; the constructors and
	 * setters store the values without checking them.
	 */
	public static class DayInfo {
		private Calendar calendar;
		
		public int day;
		public int month;
		public int year;

		/**
		 * Uses the current time, read through Calendar.getInstance in the default time zone.
		 */
		public DayInfo() {
		    setFromMillis(System.currentTimeMillis());
		}
		
		public DayInfo(int year, int month, int day) {
		   set(year, month, day);
		}
		
		public DayInfo(long millis) {
		    setFromMillis(millis);
		}
		
		public DayInfo(Calendar cd) {
			this.year = cd.get(Calendar.YEAR);
			this.month = cd.get(Calendar.MONTH);
			this.day = cd.get(Calendar.DATE);
		}

		/**
		 * Creates the Calendar only on first use and reuses it for later conversions.
		 */
		private void setFromMillis(long millis) {
		    if (calendar == null) calendar = Calendar.getInstance();
		    calendar.setTimeInMillis(millis);
		    month = calendar.get(Calendar.MONTH);
	        year = calendar.get(Calendar.YEAR);
	        day = calendar.get(Calendar.DATE);
		}

		public void copyFrom(DayInfo date) {
			this.year = date.year;
			this.month = date.month;
			this.day = date.day;
		}
		
		public void set(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

	}
	
	/**
	 * A non-empty list is stored as given, not copied; a null or empty one clears the current
	 * list.
	 */
	public void setSignedDays(List<Integer> signDays){
		if(signDays == null || signDays.size() ==0)signedDays.clear();
		else{
			this.signedDays = signDays;
		}
		this.invalidate();
	}
	
	/**
	 * Keeps only dates in this view's year and month, so setMonth must come first; the previous
	 * spots are cleared in every case.
	 */
	public void setSignedDates(List<DayInfo> signDates){
		signedDays.clear();
		if(signDates==null || signDates.size()== 0) return;
		
		for(int i = 0; i < signDates.size(); i++){
			if(year == signDates.get(i).year && month == signDates.get(i).month){
				signedDays.add(signDates.get(i).day);
			}
		}
		
		this.invalidate();
	}
	
	/**
	 * Ignores null; a date in another month clears the selection instead.
	 */
	public void selectDate(DayInfo date) {
		if (date == null) return;
		
		if (year == date.year && month == date.month) {
			setSelectedDay(date.day);
		} else {
			setSelectedDay(-1);
		}
	}
	
	/**
	 * Recomputes the shared header heights, then requests layout because the view's height changes
	 * with them.
	 */
	public void setShowWeekTitle(boolean showTitle) {
		this.showWeekTitle = showTitle;
		weekHeaderHeight = (showWeekTitle)? weekTitleTextSize + (titlePadding *2) : 0;
		headerHeight = weekHeaderHeight + titleHeight;
		this.requestLayout();
		this.invalidate();
	}
	
	/**
	 * Works like setShowWeekTitle for the month title row; the title text comes from getTitle, so
	 * setMonth must run before the title is drawn.
	 */
	public void setShowMonthTitle(boolean showTitle) {
	    this.showMonthTitle = showTitle;
	    titleHeight = (showMonthTitle) ? titleTextSize + (titlePadding * 2) : 0;
	    headerHeight = weekHeaderHeight + titleHeight;
	    this.requestLayout();
	    this.invalidate();
	}
	
	public static interface OnMonthChangeListener {
	    void onMonthChanged(Calendar cd);
	}
	
	/**
	 * Because setMonth keeps the calendar on day 1, adding a month never clamps the day: 1 January
	 * becomes 1 February.
	 */
	public void nextMonth() {
	    calendar.add(Calendar.MONTH, 1);
	    setMonth(calendar);
	}
	
	/**
	 * Steps back the same way; from 1 January it gives 1 December of the year before.
	 */
	public void previousMonth() {
	    calendar.add(Calendar.MONTH, -1);
        setMonth(calendar);
	}
}
