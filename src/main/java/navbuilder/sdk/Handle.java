package navbuilder.sdk;

/**
 * Gives access to a session, profile, state and active flag, and can be destroyed.
 */
public interface Handle {

   GridCell getSession();

   CellTowerInfo getProfile();

   int getState();

   boolean isActive();

   void destroy();
}
