/*
 * Holds a day, month and year that start at the current date and can be set directly, parsed from
 * text, copied or printed as year.month.day.
 */
package chess;

import java.util.Date;

/** GameDate represents a date of a chess game. GameDate
 *  can be set to today, or other dates, and also can be
 *  formatted as string.
 */
public final class GameDate {

	private int day;
	private int month;
	private int year;
	
	public GameDate(){
		super();
		setToToday();
	}

	public final int getDay() {
		return day;
	}

	public final int getMonth() {
		return month;
	}

	public final int getYear() {
		return year;
	}	
	
	/**
	 * Stores the values unchecked, unlike parseDate.
	 */
	public final void setDate(int day, int month, int year){
		this.day = day;
		this.month = month;
		this.year = year;
	}
	
	public final void parseDate(String s){
		// Any non-digit separates parts, which are read as year, month, day; an empty part, as
		// from a leading separator, makes Integer.valueOf throw NumberFormatException.
		String[] temp = s.split("\\D");
		if (temp.length == 3){
			int tempY = Integer.valueOf(temp[0]);
			int tempM = Integer.valueOf(temp[1]);
			int tempD = Integer.valueOf(temp[2]);
			// Out-of-range input leaves all three fields unchanged; the day is checked only
			// against 1 to 31.
			if (tempY >= 1500 && tempY <= 2100){
				if (tempD >= 1 && tempD <= 31){
					if (tempM >= 1 && tempM <= 12){
						day = tempD;
						month = tempM;
						year = tempY;
					}
				}
			}
		}
	}
	
	public final void setToToday(){
		Date today = new Date();
		// Date counts years from 1900 and months from 0.
		year  = today.getYear() + 1900;
		month = today.getMonth() + 1;
		day   = today.getDate();
	}
	
	public final String format(){
		StringBuffer buffer = new StringBuffer(12);
		buffer.append(year);
		buffer.append('.');
		// Month and day are zero-padded to two digits, so month 3 prints as "03"; the year is not
		// padded.
		if (month < 10){
			buffer.append('0');
		}
		buffer.append(month);
		buffer.append('.');
		if (day < 10){
			buffer.append('0');
		}
		buffer.append(day);
		return buffer.toString();
	}
	
	public GameDate(GameDate gd){
		this.day = gd.day;
		this.month = gd.month;
		this.year = gd.year;
	}
	
}
