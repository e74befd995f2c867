/*
 * Holds a zero flags constant; class initialization reads SharedInstance.INSTANCE.
 */
package unnamed;

public abstract class ScreenConstants
{
    public static final int DEFAULT_FLAGS = 0;
    
    static {
        SharedInstance instance = SharedInstance.INSTANCE;
    }
}
