/*
 * Enumerates three contract periods: daily, weekly and monthly.
 */
package app.contract.task.ui;

public enum ContractPeriod {
	DAILY, WEEKLY, MONTHLY
}
