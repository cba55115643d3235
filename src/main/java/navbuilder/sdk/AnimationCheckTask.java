package navbuilder.sdk;

/**
 * Requests a redraw when an animation is pending but no longer running.
 */
final class AnimationCheckTask implements Runnable
{
	private MapEngine owner;
	
	AnimationCheckTask(MapEngine owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
    {
        // A redraw is requested only when an animation is pending and the animator has stopped.
        if(owner.pendingAnimation != null && !owner.animator.isAnimating())
        {
            owner.setRedrawRequested(true);
        }
    }
}
