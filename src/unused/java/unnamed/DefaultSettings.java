/*
 * Static initializers expose the shared DefaultDispatcher instance as DEFAULT_MODE and read
 * LayoutDefaults.VALUE at class load.
 */
package unnamed;

public abstract class DefaultSettings
{

    public static final DefaultDispatcher DEFAULT_MODE;

    static 
    {
        DEFAULT_MODE = DefaultDispatcher.instance;
    }

    static 
    {
        int value = LayoutDefaults.VALUE;
    }
}
