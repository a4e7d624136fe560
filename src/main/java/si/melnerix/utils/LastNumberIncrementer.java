/*
 * Increments the last run of digits in a string, and appends "0" when no number is found or it
 * cannot be parsed.
 */
package si.melnerix.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LastNumberIncrementer {

	/**
	 * Matches digits that have no digit anywhere after them, which is the final number.
	 */
	final static Pattern lastNumberPattern = Pattern.compile("(\\d+)(?!.*\\d)");

	public static String incrementLastNumber(String in){
		Matcher matcher = lastNumberPattern.matcher(in);
		if(matcher.find()){
			String lastNumberStr = matcher.group(1);
			try{
				int lastNumber = Integer.parseInt(lastNumberStr);
				// Parsing drops leading zeros, so A007 gives A008 but A009 gives A0010.
				return replaceLast(in,String.valueOf(lastNumber),String.valueOf(lastNumber+1));
			}
			catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		return in+"0";
	}

	static String replaceLast(String text, String target, String replacement) {
		int lastIndex = text.lastIndexOf(target);
		if (lastIndex == -1) {
			return text;
		}
		return text.substring(0, lastIndex) + replacement + text.substring(lastIndex + target.length());
	}
}
