/*
 * Wraps a required name string as a value object whose equality, hash code and text form all
 * depend only on that name.
 */
package unnamed;

public final class Encoding
{
	public final String name;

	@Override
	public final boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		} else if (!(obj instanceof Encoding)) {
			return false;
		} else {
			String name = ((Encoding) obj).name;
			String ownName = this.name;
			return ownName.equals(name);
		}
	}

	@Override
	public final int hashCode()
	{
		// Equal names give equal string hashes, so the result agrees with equals.
		return this.name.hashCode() ^ 1000003;
	}

	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder("Encoding{name=\"");
		String name = this.name;
		builder.append(name);
		builder.append("\"}");

		return builder.toString();
	}

	public Encoding(String name)
	{
		super();

		if (name == null) {
			ThrowHelper.throwNullPointer("name is null");
			// Ends this branch for the compiler, so the final field is provably assigned on every
			// path that returns normally.
			throw null;
		} else {
			this.name = name;
		}
	}
}
