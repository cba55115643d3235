/*
 * FilterSet whose label is set to "all" when constructed.
 */
package navbuilder.sdk;

public final class AllTypesFilter extends FilterSet {

   public AllTypesFilter() {
      this.label = "all";
   }
}
