/*
 * Wraps an array of tokens with bounds-checked access and maps the second token to a direction
 * code.
 */
package navbuilder.sdk;

public final class TokenList
{
	private String[] values;

	public TokenList(String[] tokens)
	{
		this.values = tokens;
	}

	public final String getArg(int index)
	{
		// An index past the end gives null; a negative index still throws.
		if (this.values.length <= index)
			return null;
		return this.values[index];
	}

	public final int getDirectionType()
	{
		int direction = 0;
		// Case-insensitive codes: N 1, S 2, M 3, R 4, P 5; any other letter, or fewer than two
		// tokens, gives 0. Example: ["x","s"] returns 2.
		if (this.values.length >= 2)
		{
			String data = this.values[1];
			if (data.equalsIgnoreCase("N"))
				direction = 1;
			else if (data.equalsIgnoreCase("S"))
				direction = 2;
			else if (data.equalsIgnoreCase("M"))
				direction = 3;
			else if (data.equalsIgnoreCase("R"))
				direction = 4;
			else if (data.equalsIgnoreCase("P"))
				direction = 5;
		}

		return direction;
	}
}
