// Stand-in for Branch (not served): the standard event names the app logs.
package io.branch.referral.util;

public enum BRANCH_STANDARD_EVENT {
    LOGIN, COMPLETE_REGISTRATION;

    public String getName() { return name(); }
}
