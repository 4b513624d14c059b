/*
 * Maps each report context to the reasons it offers, in the order ReportDialog lays them out.
 */
package app.ui.dialog.report;

import com.badlogic.gdx.utils.Array;

import app.ui.dialog.report.ReportDialog.ReportReason;

public enum ReportCategory {
    OTHER(ReportReason.BEHAVIOR, ReportReason.NICKNAME, ReportReason.VINYL),
    RACE(ReportReason.VINYL),
    VINYL_MARKET(ReportReason.PLAGIARISM, ReportReason.OFFENSIVE_IMAGE, ReportReason.TAG),
    TOP(ReportReason.NICKNAME, ReportReason.BEHAVIOR);

    private final Array<ReportReason> reasons;

    ReportCategory(ReportReason... reasons) {
        this.reasons = new Array<ReportReason>(reasons);
    }

    /**
     * Returns the enum's own array, so changing it changes the reasons for every later dialog of
     * that category.
     */
    public Array<ReportReason> getReasons() {
        return reasons;
    }
}
