package navbuilder.sdk;

/**
 * Status of a service.
 */
public interface ServiceStatus {
    
    /**
     * Is the service active. 
     *
     * @return - true if yes, false otherwise.    
     */
   public boolean isActive();
   
   /**
    * Is QA logging enabled.
    *
    * @return - true if enabled, false otherwise.
    */
   public boolean isQalogEnabled();
   
   /**
    * Is the service available.
    *
    * @return - true if yes, false otherwise.    
    */
   public boolean isServiceAvailable();
   
    
}
