/*
 * Abstract subclass of SharedLayoutBase that adds no members of its own.
 */
package unnamed;

public abstract class AbstractEntry extends SharedLayoutBase
{
}
