package app.contract.panel;

/**
 * Tabs of ContractPanel, which starts on RULES.
 */
public enum ContractTab {
    TASKS, REWARDS, RULES
}
