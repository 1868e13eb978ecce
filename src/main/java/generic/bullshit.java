/*
 * Joins standard input lines with no separators until input ends or a line reads "end". It then
 * prints each non-overlapping match of three capitals, a lowercase letter and three capitals,
 * including the non-capital character on each side.
 */
package generic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class bullshit
{
	public static void main(String ... args) throws IOException
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		
		String totalInput = "";
		String input = "";
		
		do
		{
			totalInput += input;
			input = br.readLine();
		} while(input != null && !input.equals("end"));
		
		Pattern p = Pattern.compile("[^A-Z][A-Z]{3}[a-z][A-Z]{3}[^A-Z]");
		Matcher m = p.matcher(totalInput);
		
		while (m.find())
		{
			System.out.println(m.group());
		}
	}
}
