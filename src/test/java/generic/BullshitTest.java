package generic;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Gui;

public class BullshitTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsMatchesOfTheJoinedLinesUpToEnd() throws Exception
	{
		// Lines join with no separator, so the match spans the first two; four capitals do not match.
		String out = Gui.run(tmp.newFolder(), "1ABC\ndEFG2 ABCDeFGH \nend\n3XYZaXYZ4\n", bullshit.class);
		// The match after the end line is never printed, so only one match is expected.
		assertEquals("1ABCdEFG2", out.trim());
	}
}
