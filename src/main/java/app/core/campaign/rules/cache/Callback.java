/*
 * Defines a single-method action that takes no arguments and returns nothing.
 */
package app.core.campaign.rules.cache;

public interface Callback {
   /**
    * What running it does is decided entirely by each implementation.
    */
   void  invoke();

}
