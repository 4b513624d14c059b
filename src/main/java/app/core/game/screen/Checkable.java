/*
 * Contract for items that can be checked, carry an index and belong to a ChoiceGroup.
 */
package app.core.game.screen;

public interface Checkable
{
	boolean isChecked();
	int getIndex();
	
	void setChecked(boolean checked);
	void setGroup(ChoiceGroup<?> group);
	void setIndex(int index);
	
	boolean isInSameGroupAs(Checkable checkable);
}
