public final class Guard
{
	// Nothing in this program stops a sprite load or a paint part-way, so neither ever answers true.
	static boolean shouldAbort()
	{
		return false;
	}

	static boolean shouldSkip()
	{
		return false;
	}
}
