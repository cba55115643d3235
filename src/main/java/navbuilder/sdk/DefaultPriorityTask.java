/*
 * IntBox created holding the value 1.
 */
package navbuilder.sdk;

final class DefaultPriorityTask extends IntBox {

   DefaultPriorityTask() {
      super(1);
   }
}
