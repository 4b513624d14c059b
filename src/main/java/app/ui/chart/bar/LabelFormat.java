/*
 * Picks a bar label's text: compact whole number or fixed decimals.
 */
package app.ui.chart.bar;

public enum LabelFormat {
	SHORT,
	LONG
}
