/*
 * Runnable that performs one deferred action on a DesktopPager: type 0 applies page transforms
 * with true, and any other type refreshes the pager's current screen.
 */
package unnamed;

public final class DelayedActionTask implements Runnable
{
    public DelayedActionTask(DesktopPager desktopPager, int type)
    {
        taskType = type;
        pager = desktopPager;
    }
    
    @Override public void run()
    {
        switch (taskType)
        {
            case 0:
            {
                pager.applyPageTransforms(true);
                return;
            }
            
            // Every non-zero type lands here, not only 1.
            default:
            {
                DesktopPager.refreshCurrentScreen(pager);
                return;
            }
        }
    }
    
    public final int taskType;
    
    public final DesktopPager pager;
}
