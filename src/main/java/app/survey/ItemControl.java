/*
 * Contract for an item that can be removed and enabled or disabled.
 */
package app.survey;

public interface ItemControl {
   public void remove();

   public void setEnabled(boolean enabled);
}
