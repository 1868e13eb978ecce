package RALRIVIA;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexTest {

	public static void main(String[] args) {
		String testString = "This is, the best test. //OH NO A COMMENT!;WAAAA";
		testString = "idphfwoieanof //COMMENT HERE ;ALSO A COMMENT";
		// Groups: text before any // part, an optional // part (comment1), an optional ; part.
		Pattern pattern = Pattern.compile("(^.*?)(?<comment1>//.*)?(;.*)?$");
		Matcher matcher = pattern.matcher(testString);
		matcher.find();
		System.out.println(matcher.group("comment1"));
		System.out.println(matcher.pattern().toString());
	}
}
